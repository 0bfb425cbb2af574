/*
 * Tracks the green seek bar of a color picker fragment: the label shows "G:" plus the progress,
 * the shared green field takes the progress, and the preview is repainted from all three fields.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.graphics.Color;
import android.widget.SeekBar;

final class ColorPickerGreenListener implements
														SeekBar.OnSeekBarChangeListener {
														final ColorPickerDialogFragment owner;
														ColorPickerGreenListener(ColorPickerDialogFragment owner) {
														this.owner = owner;
														}
														@Override
	public final void onProgressChanged(SeekBar seekBar,
			int progress, boolean fromUser) {
		owner.greenValueView.setText("G:" + progress);
		owner.green = progress;
		// Color.rgb builds an opaque color, e.g. red 0, green 255, blue 0 gives 0xFF00FF00;
		// components are expected in 0..255 and the progress is passed unscaled.
		owner.previewView.setBackgroundColor(Color.rgb(owner.red,
				owner.green, owner.blue));
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {

	}
}
