package jp.dranelio.jp_barcodereader.activity;

import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;

/**
 * Shows the not-agreed toast and finishes only if terms are not agreed.
 */
final class ExitAfterAgreeRunnable implements Runnable {
    final TOSActivity activity;

    ExitAfterAgreeRunnable(TOSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(this.activity, R.string.terms_not_agreed_exit_app_message, Toast.LENGTH_LONG).show();
        // When isAgree() is false, the toast is shown and the activity is finished.
        if (!SettingsV4.getInstance().isAgree()) {
            this.activity.finish();
        }
    }
}
