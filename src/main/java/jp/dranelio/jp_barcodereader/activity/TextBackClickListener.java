/*
 * Click handler that makes its view act as a back button for TextActivity by calling onBackPressed
 * on each tap.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

final class TextBackClickListener implements View.OnClickListener {
    final TextActivity activity;

    TextBackClickListener(TextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
