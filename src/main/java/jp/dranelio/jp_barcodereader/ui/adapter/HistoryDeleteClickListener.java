/*
 * Passes the bound history icon to the adapter's delete event when the row's delete button is
 * tapped; the event is read when the tap happens, and nothing happens if none is set.
 */
package jp.dranelio.jp_barcodereader.ui.adapter;

import android.view.View;

import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;

final class HistoryDeleteClickListener implements View.OnClickListener {
	final HistoryAdapter adapter;

	private final BaseIconV4 icon;

	HistoryDeleteClickListener(HistoryAdapter adapter, BaseIconV4 icon) {
		this.adapter = adapter;
		this.icon = icon;
	}

	@Override
	public void onClick(View v) {
		if (adapter.deleteEvent != null) {
			adapter.deleteEvent.onItemDelete(icon);
		}
	}
}
