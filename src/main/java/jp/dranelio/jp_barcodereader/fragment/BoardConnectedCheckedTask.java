/*
 * Runnable that restores the board toolbar once a connection result arrives, but only while the
 * fragment's adapter exists. It hides the toolbar spinner and re-enables the reload and help
 * icons. For an API4_BOARD client it also swaps the list, progress bar and status text for the
 * reload button.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;
import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.ConnectType;

final class BoardConnectedCheckedTask implements Runnable {
    private final ConnectClient client;
    final BoardFragment fragment;

    BoardConnectedCheckedTask(BoardFragment fragment, ConnectClient connectClient) {
        this.fragment = fragment;
        this.client = connectClient;
    }

    public final void run() {
        try {
            if (this.fragment.adapter != null) {
                this.fragment.toolbarProgress.setVisibility(View.GONE);
                this.fragment.reloadIcon.setEnabled(true);
                this.fragment.helpIcon.setEnabled(true);
                // Only API4_BOARD clients get the list hidden and the reload button shown; other
                // types keep the current list state.
                if (this.client.getType().equals(ConnectType.API4_BOARD)) {
                    this.fragment.listView.setVisibility(View.GONE);
                    this.fragment.progressBar.setVisibility(View.GONE);
                    this.fragment.statusText.setVisibility(View.GONE);
                    this.fragment.reloadButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Any failure while touching the views is printed and dropped, so it never reaches the
            // code that posted this task.
            e.printStackTrace();
        }
    }
}
