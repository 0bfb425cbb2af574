/*
 * Mute toggle that sets the fragment's volume to 1.0 when checked and 0.0 when unchecked, and
 * applies it to the player if one exists.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.widget.CompoundButton;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class VolumeToggleListener implements CompoundButton.OnCheckedChangeListener {

    final IconDetailNewDecodeResultFragment fragment;

    VolumeToggleListener(IconDetailNewDecodeResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The log shows the volume from before this change.
        DebugLog.printDebug("onclick: " + fragment.volume);
        // val is 1 or 0 and widens to the float that setVolume takes, matching the stored volume.
        int val = isChecked ? 1 : 0;
        if (isChecked) {
            fragment.volume = 1.0F;
        } else {
            fragment.volume = 0.0F;
        }
        // Without a player only the stored volume changes.
        if (fragment.mediaPlayer != null) {
            fragment.mediaPlayer.setVolume(val, val);
        }
    }
}
