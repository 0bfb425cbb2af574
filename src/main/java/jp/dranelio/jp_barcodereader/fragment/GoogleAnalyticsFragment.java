/*
 * Reports screen shows and closes for Fragment subclasses through the application's tracking
 * calls. onStart looks up a screen label by the runtime class's simple name. When one exists, it
 * sends a screen event whose action is "Show" plus any "From_*" label from the arguments. onStop
 * sends a matching "Close" event with the same label and category.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Fragment;
import android.os.Bundle;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.TrackerApplication;
import jp.dranelio.jp_barcodereader.util.DebugLog;

/** GoogleAnalyticsの計測をするためクラス */
public class GoogleAnalyticsFragment extends Fragment {

    /** 画面のタグ */
    private String trackerTag;

    /** タブ画面か？ */
    private boolean isTabTracking;

    @Override
    public void onStart() {
        super.onStart();

        // トラッカーの開始
        DebugLog.printDebug("GoogleAnalytics::Fragment::onStart / tracking start");

        // Null means the subclass is not tracked, and both onStart and onStop then send nothing.
        trackerTag = TrackerApplication.getScreenLabel(this.getClass().getSimpleName());
        if (trackerTag != null) {
            String action = "Show";

            String labelFrom = null;
            Bundle bundle = getArguments();
            if (bundle != null) {
                labelFrom = getArguments().getString("_intent_labbel_from");
            }

            if (labelFrom != null) {
                // For example, From_History gives "Show_From_History". The argument is then
                // overwritten, so the next onStart on the same instance reports
                // "Show_From_ReStart".
                action += "_" + labelFrom;
                bundle = getArguments();
                if (bundle != null) {
                    // 再表示時は“From_ReStart”とする
                    getArguments().putString("_intent_labbel_from", "From_ReStart");
                }
            }

            // The category is "Tab" for main tabs and "Fragment" otherwise; onStop reuses this
            // value.
            isTabTracking = TrackerApplication.isMainTab(this.getClass().getSimpleName());

            MyApplication.getInstance().trackScreen(trackerTag, isTabTracking ? "Tab" : "Fragment", action, labelFrom);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (trackerTag != null) {
            MyApplication.getInstance().trackEvent(trackerTag, isTabTracking ? "Tab" : "Fragment", "Close");
        }
        // トラッカーの停止
        DebugLog.printDebug("GoogleAnalytics::Fragment::onStop / tracking stop");
    }
}
