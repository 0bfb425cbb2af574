/*
 * Opens HelpActivity from MainActivity with request code 1002 and two boolean extras, then sets
 * firstLocoboShown in SettingsV4.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.Activity;
import android.content.Intent;

import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;

final class ShowHelpRunnable implements Runnable {
    final MainActivity activity;

    ShowHelpRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Activity host = this.activity;
        try {
            Intent intent = new Intent(host, HelpActivity.class);
            intent.putExtra("locobo", true);
            intent.putExtra("threadHelp", false);
            host.startActivityForResult(intent, 1002);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line runs even when starting the activity fails, so the flag is set either way.
        SettingsV4.getInstance().setFirstLocoboShown(true);
    }
}
