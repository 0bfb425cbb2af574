/*
 * Long-click listener that returns true for every press, consuming it so no default long-press
 * action runs.
 */
package jp.dranelio.jp_barcodereader.web;

import android.view.View;

final class NoLongClickListener implements View.OnLongClickListener {
    final WebViewUI ui;
    NoLongClickListener(WebViewUI webviewui) {
        ui = webviewui;
    }

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
