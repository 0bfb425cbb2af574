/*
 * Runnable with the same view changes as the adapter-checked variant, but with no adapter test, so
 * it acts whenever it runs. It hides the toolbar spinner and re-enables the reload and help icons.
 * For an API4_BOARD client it also replaces the list, progress bar and status text with the reload
 * button.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;
import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.ConnectType;

final class BoardConnectedTask implements Runnable {
    private final ConnectClient client;
    final BoardFragment fragment;

    BoardConnectedTask(BoardFragment fragment, ConnectClient connectClient) {
        this.fragment = fragment;
        this.client = connectClient;
    }

    public final void run() {
        try {
            this.fragment.toolbarProgress.setVisibility(View.GONE);
            this.fragment.reloadIcon.setEnabled(true);
            this.fragment.helpIcon.setEnabled(true);
            // Any other client type leaves the list, progress bar and status text as they are.
            if (this.client.getType().equals(ConnectType.API4_BOARD)) {
                this.fragment.listView.setVisibility(View.GONE);
                this.fragment.progressBar.setVisibility(View.GONE);
                this.fragment.statusText.setVisibility(View.GONE);
                this.fragment.reloadButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
