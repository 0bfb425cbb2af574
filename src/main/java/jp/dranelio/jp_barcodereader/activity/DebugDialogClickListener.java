/*
 * Click handler that opens MainActivity's debug menu by calling showDebugMenu each time the
 * attached view is tapped.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

final class DebugDialogClickListener implements View.OnClickListener {
    final MainActivity activity;

    DebugDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        this.activity.showDebugMenu();
    }
}
