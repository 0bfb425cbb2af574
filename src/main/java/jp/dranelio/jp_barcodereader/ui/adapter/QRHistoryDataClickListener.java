/*
 * Reports the bound QR history entry to the adapter's listener when its delete button is tapped;
 * nothing happens if no listener is set when the tap happens.
 */
package jp.dranelio.jp_barcodereader.ui.adapter;

import android.view.View;

import jp.dranelio.jp_barcodereader.model.qr.QRHistoryData;

final class QRHistoryDataClickListener implements View.OnClickListener {
	final QRHistoryDataAdapter adapter;

	private final QRHistoryData data;

	QRHistoryDataClickListener(QRHistoryDataAdapter adapter, QRHistoryData data) {
		this.adapter = adapter;
		this.data = data;
	}

   @Override
   public void onClick(final View v) {
      if (adapter.listener != null) {
         adapter.listener.onDataSelected(data);
      }
   }
}
