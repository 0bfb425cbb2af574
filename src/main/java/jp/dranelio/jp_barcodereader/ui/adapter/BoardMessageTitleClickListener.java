/*
 * Handles a tap on a row's underlined title by passing the bound message to onOpenClick, as the
 * icon does; it does nothing while clicks are disabled or no listener is set.
 */
package jp.dranelio.jp_barcodereader.ui.adapter;

import android.view.View;

import jp.dranelio.jp_barcodereader.model.json.BoardMessage;

final class BoardMessageTitleClickListener implements View.OnClickListener {
	private final BoardMessage message;

	final BoardMessageAdapter adapter;

	BoardMessageTitleClickListener(BoardMessageAdapter adapter , BoardMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		if (adapter.clickDisabled) return;
		if(adapter.clickListener == null) return;
		adapter.clickListener.onOpenClick(message);
	}

}
