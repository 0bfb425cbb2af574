package jp.dranelio.jp_barcodereader.activity;

import android.content.DialogInterface;

import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;

/**
 * Records the agreement to the carrier's additional terms shown by the preinstall dialog.
 */
final class PreinstallAgreeListener implements DialogInterface.OnClickListener {
    final TOSActivity activity;

    PreinstallAgreeListener(TOSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingsV4.getInstance().setKddiAgree(true);
        // A failed save is ignored; the flag is saved again with the next settings save.
        try {
            SettingsV4.getInstance().save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
