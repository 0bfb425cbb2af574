package jp.dranelio.jp_barcodereader.fragment;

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
            // Unlike BoardConnectedTask, this does nothing once the adapter is null.
            if (this.fragment.adapter != null) {
                this.fragment.toolbarProgress.setVisibility(8);
                this.fragment.reloadIcon.setEnabled(true);
                this.fragment.helpIcon.setEnabled(true);
                // For API4_BOARD, the list, spinner and status are hidden and only the reload
                // button is left visible.
                if (this.client.getType().equals(ConnectType.API4_BOARD)) {
                    this.fragment.listView.setVisibility(8);
                    this.fragment.progressBar.setVisibility(8);
                    this.fragment.statusText.setVisibility(8);
                    this.fragment.reloadButton.setVisibility(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
