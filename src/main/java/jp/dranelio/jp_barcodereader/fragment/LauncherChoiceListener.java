/*
 * Applies the choice picked in the launcher dialog. It updates the settings row's label, stores
 * the matching launcher type in SettingsV4, and then saves.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.content.DialogInterface;
import android.widget.TextView;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;

final class LauncherChoiceListener implements DialogInterface.OnClickListener {
    final AppSettingsFragment settingsFragment;

    LauncherChoiceListener(AppSettingsFragment f) {
        settingsFragment = f;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Stays 0 for any index other than 0 or 1, and in that case the label is left unchanged.
        int type = 0;
        switch(which) {
            case 0:
                ((TextView)settingsFragment.container.findViewById(R.id.settings_launcher).findViewById(R.id.settings_launcher_text)).setText(R.string.settings_launcher_next_camera);
                type = 0;
                break;
            case 1:
                // The second item maps to type 2, not 1, so the dialog index and the stored type
                // differ.
                type = 2;
                ((TextView)settingsFragment.container.findViewById(R.id.settings_launcher).findViewById(R.id.settings_launcher_text)).setText(R.string.settings_launcher_next_sheet);
                break;
            default:
                break;
        }

        SettingsV4.getInstance().setLauncher(type);

        try {
            // A failed save is ignored; by this point the type has already been set on the
            // instance.
            SettingsV4.getInstance().save();
        } catch(Exception e) {
            //do nothing
        }
    }
}
