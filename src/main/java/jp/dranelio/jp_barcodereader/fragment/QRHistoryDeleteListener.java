/*
 * Adapter callback that deletes the chosen history entry, saves the history and refreshes the
 * history screen.
 */
package jp.dranelio.jp_barcodereader.fragment;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryData;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryManager;
import jp.dranelio.jp_barcodereader.ui.adapter.QRHistoryDataAdapter;

final class QRHistoryDeleteListener implements QRHistoryDataAdapter.QRHistoryDataListener {
    final QRHistoryFragment fragment;

    QRHistoryDeleteListener(QRHistoryFragment qrhistoryfragment) {
        super();
        fragment = qrhistoryfragment;
    }

    @Override
    public final void onDataSelected(QRHistoryData qrhistorydata) {
        QRHistoryManager.getInstance().removeData(qrhistorydata);
        try {
            // A failed save is ignored. The entry stays removed in memory, and the list is still
            // updated.
            QRHistoryManager.getInstance().save();
        } catch (Exception exception) {
        }
        fragment.updateEmptyState();
        // A null or empty history counts as empty. In that case onHistoryEmpty runs and the
        // activity's action button text is set to the edit string.
        if (QRHistoryManager.getInstance().getHitoryDatas() == null
                || QRHistoryManager.getInstance().getHitoryDatas().size() == 0) {
            fragment.onHistoryEmpty();
            ((BaseFragmentActivity) fragment.getActivity()).getActionButton().setText(
                    R.string.edit);
        }
        // The list is refreshed last, after any change to the empty state.
        fragment.refreshList();
    }
}
