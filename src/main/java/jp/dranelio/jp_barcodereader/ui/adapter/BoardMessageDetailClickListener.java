/*
 * Handles a tap on a row's detail image by passing the bound message to onDetailClick; it does
 * nothing while clicks are disabled or no listener is set, and both are read when the tap happens.
 */
package jp.dranelio.jp_barcodereader.ui.adapter;

import android.view.View;

import jp.dranelio.jp_barcodereader.model.json.BoardMessage;

final class BoardMessageDetailClickListener implements View.OnClickListener {

	final BoardMessageAdapter adapter;

	private final BoardMessage message;

	BoardMessageDetailClickListener(BoardMessageAdapter adapter, BoardMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		if (adapter.clickDisabled) return;
		if(adapter.clickListener == null) return;
		adapter.clickListener.onDetailClick(message);
	}
}
