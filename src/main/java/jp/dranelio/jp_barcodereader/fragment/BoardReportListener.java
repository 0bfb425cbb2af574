/*
 * Menu listener that reports a board message. It shows the toolbar spinner, binds the fragment's
 * connection and then sends the message id, so the connection is bound before the report call is
 * made.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;
import jp.dranelio.jp_barcodereader.dialogfragment.BoardMenuDialogFragment;
import jp.dranelio.jp_barcodereader.model.json.BoardMessage;

final class BoardReportListener implements BoardMenuDialogFragment.ReportMessageListener {
    final BoardFragment fragment;

    BoardReportListener(BoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReport(BoardMessage boardMessage) {
        this.fragment.toolbarProgress.setVisibility(View.VISIBLE);
        this.fragment.bindConnection();
        this.fragment.reportBoardMessage(boardMessage.messageId);
    }
}
