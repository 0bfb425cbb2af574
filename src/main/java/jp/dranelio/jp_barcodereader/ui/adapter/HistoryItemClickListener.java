/*
 * Passes the bound history icon to the adapter's click event when a row is tapped, unless delete
 * mode is on or no event is set; both are read when the tap happens.
 */
package jp.dranelio.jp_barcodereader.ui.adapter;

import android.view.View;

import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;

final class HistoryItemClickListener implements View.OnClickListener {
    final HistoryAdapter adapter;

    private final BaseIconV4 icon;

    HistoryItemClickListener(HistoryAdapter adapter, BaseIconV4 icon) {
        this.adapter = adapter;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        if (adapter.clickEvent != null && !adapter.deleteMode) {
            adapter.clickEvent.onIconClick(icon);
        }
    }
}
