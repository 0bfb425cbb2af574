/*
 * Runnable that hides the board toolbar spinner and then shows the given text as a short toast on
 * the stored activity. Any exception is printed and dropped, and a failure while hiding the
 * spinner also skips the toast.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

final class ToastMessageTask implements Runnable {
    private final Activity activity;
    private final String message;
    final BoardFragment fragment;

    ToastMessageTask(BoardFragment fragment, Activity activity, String message) {
        this.fragment = fragment;
        this.activity = activity;
        this.message = message;
    }

    public final void run() {
        try {
            this.fragment.toolbarProgress.setVisibility(View.GONE);
            Toast.makeText(this.activity, this.message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
