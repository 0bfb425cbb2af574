/*
 * Click handler that forwards every tap on its view to MainActivity.openAppDetailsSettings, with
 * no checks of its own.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

final class OpenSettingsClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        this.activity.openAppDetailsSettings();
    }
}
