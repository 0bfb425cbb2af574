/*
 * Touch listener that returns true for every event, consuming all touches so the view's own touch
 * handling never runs.
 */
package jp.dranelio.jp_barcodereader.web;

import android.view.MotionEvent;
import android.view.View;

final class NoTouchListener implements View.OnTouchListener{
    final WebViewUI ui;
    NoTouchListener(WebViewUI webviewui) {
        ui = webviewui;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        return true;
    }
}
