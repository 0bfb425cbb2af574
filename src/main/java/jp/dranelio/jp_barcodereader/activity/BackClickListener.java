/*
 * Click handler that forwards each tap on its view to TOSActivity.onBackPressed, so the view acts
 * like the system back key.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final TOSActivity activity;

    BackClickListener(TOSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
