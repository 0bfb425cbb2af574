/*
 * Toggles the lock flag of one QR history entry when its lock container is tapped. It swaps the
 * lock icon in the same row at once, without the adapter rebinding. The holder is the one passed
 * at bind time, so the icon it changes belongs to the row that showed this entry then.
 */
package jp.dranelio.jp_barcodereader.ui.adapter;

import android.view.View;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryData;

final class QRHistoryLockClickListener implements View.OnClickListener {
	final QRHistoryDataAdapter adapter;

	private final QRHistoryData data;
	private final QRHistoryDataAdapter.QRHistoryDataViewHolder holder;

	QRHistoryLockClickListener(QRHistoryDataAdapter adapter, QRHistoryData data, QRHistoryDataAdapter.QRHistoryDataViewHolder holder) {
		this.adapter = adapter;
		this.data = data;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (data.isLock()) {
			data.setLock(false);
			holder.lockIcon.setImageResource(R.drawable.qr_history_unlock);
		} else {
			data.setLock(true);
			holder.lockIcon.setImageResource(R.drawable.qr_history_lock);
		}
	}
}
