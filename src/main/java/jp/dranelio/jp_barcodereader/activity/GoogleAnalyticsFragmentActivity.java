/*
 * Reports activity start and stop to Google Analytics, only for screens that
 * TrackerApplication.isTrackedScreen accepts. The check uses the runtime subclass's simple name,
 * so every subclass is tracked or skipped by its own class name.
 */
package jp.dranelio.jp_barcodereader.activity;

import com.google.android.gms.analytics.GoogleAnalytics;

import jp.dranelio.jp_barcodereader.TrackerApplication;
import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * FragmentActivity that reports activity start and stop to Google Analytics
 */
public class GoogleAnalyticsFragmentActivity extends FragmentActivity {

    @Override
    protected void onStart() {

        super.onStart();

        // getClass() resolves to the concrete subclass, so the check and log use names such as
        // HelpActivity.
        if (TrackerApplication.isTrackedScreen(this.getClass().getSimpleName())) {
            GoogleAnalytics.getInstance(this).reportActivityStart(this);

            DebugLog.printDebug(this.getClass().getSimpleName() + "::onStart() / tracking");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Mirrors onStart with the same name check, so each reported start has a matching stop.
        if (TrackerApplication.isTrackedScreen(this.getClass().getSimpleName())) {
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
            DebugLog.printDebug(this.getClass().getSimpleName() + "::onStop() / tracking");
        }

    }
}
