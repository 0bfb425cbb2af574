/*
 * Click handler that starts notification registration on TOSActivity by calling
 * registerNotification each time the view is tapped.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

final class OptionClickListener implements View.OnClickListener {
    final TOSActivity activity;

    OptionClickListener(TOSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.registerNotification();
    }
}
