/*
 * Handles a tap on a row's type icon by passing the bound message to onOpenClick, the same call
 * the title uses; it does nothing while clicks are disabled or no listener is set.
 */
package jp.dranelio.jp_barcodereader.ui.adapter;

import android.view.View;

import jp.dranelio.jp_barcodereader.model.json.BoardMessage;

final class BoardMessageIconClickListener implements View.OnClickListener {
	private final BoardMessage message;

	final BoardMessageAdapter adapter;

	BoardMessageIconClickListener(BoardMessageAdapter adapter, BoardMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		if (adapter.clickDisabled) return;
		if (adapter.clickListener == null) return;
		adapter.clickListener.onOpenClick(message);
	}
}
