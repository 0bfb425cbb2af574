/*
 * Shows a long toast asking the user to close the app after an error. It uses the application
 * instance as its context rather than the activity.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.widget.Toast;

import jp.dranelio.jp_barcodereader.MyApplication;

final class ErrorToastRunnable implements Runnable {
    final BaseFragmentActivity activity;

    ErrorToastRunnable(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Toast.makeText(MyApplication.getInstance(), "エラーが発生しました。アプリを終了してください", Toast.LENGTH_LONG).show();
    }
}
