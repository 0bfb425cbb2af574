/*
 * Shows a short toast (duration 0 is Toast.LENGTH_SHORT) with a fixed string resource id, the same
 * id ShowToastOneRunnable uses. Any Throwable is swallowed.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.widget.Toast;

final class ShowToastThreeRunnable implements Runnable {
    final MainActivity activity;

    ShowToastThreeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Toast.makeText(this.activity.getApplicationContext(), 2131230793, 0).show();
        } catch (Throwable t) {
        }
    }
}
