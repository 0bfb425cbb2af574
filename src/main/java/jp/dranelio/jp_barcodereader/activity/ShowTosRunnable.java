/*
 * Puts the text from tosResponse into TOSActivity's tos_text view, shows and enables the to_main
 * button, then asks the activity to show its preinstall dialog. tosResponse must already be set
 * before this runs.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.dranelio.jp_barcodereader.R;

final class ShowTosRunnable implements Runnable {
    final TOSActivity activity;

    ShowTosRunnable(TOSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((TextView) this.activity.rootView.findViewById(R.id.tos_text)).setText(this.activity.tosResponse.getTos());
        ((Button) this.activity.rootView.findViewById(R.id.to_main_button)).setVisibility(View.VISIBLE);
        ((Button) this.activity.rootView.findViewById(R.id.to_main_button)).setEnabled(true);
        this.activity.showPreinstallDialog();
    }
}
