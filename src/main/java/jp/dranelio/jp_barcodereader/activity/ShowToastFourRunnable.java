/*
 * Shows a short toast (duration 0 is Toast.LENGTH_SHORT) with a fixed string resource id, the same
 * id ShowToastTwoRunnable uses. Any Throwable is swallowed.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.widget.Toast;

final class ShowToastFourRunnable implements Runnable {
    final MainActivity activity;

    ShowToastFourRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Toast.makeText(this.activity.getApplicationContext(), 2131230794, 0).show();
        } catch (Throwable t) {
        }
    }
}
