package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;

/**
 * Lets the user mix a color with red, green and blue seek bars. The fragment keeps the current
 * channel values and the preview and value views in package-private fields. The per-channel
 * listener objects update these fields, and the OK and Cancel listeners read them, so they can
 * report the result to colorListener and close the dialog.
 */
public class ColorPickerDialogFragment extends BaseDialogFragment {
	private SeekBar redSeekBar;
	private SeekBar greenSeekBar;
	private SeekBar blueSeekBar;
	ImageView previewView;
	TextView redValueView;
	TextView greenValueView;
	TextView blueValueView;
	int red;
	int green;
	int blue;
	ColorPickerListener colorListener;

	public interface ColorPickerListener {
		void onColorPicked(int color);
	}

	public final void setColorListener(ColorPickerListener colorListener) {
		this.colorListener = colorListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(),
						android.R.style.Theme_Holo_Dialog));

		// Each time the dialog is built, the channels start at 255, which is white, whatever was
		// picked before.
		red = 255;
		green = 255;
		blue = 255;

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.colorpicker, null);
		this.redSeekBar = (SeekBar) view
				.findViewById(R.id.colorPickerRedSeekBar);
		this.redSeekBar
				.setOnSeekBarChangeListener(new ColorPickerRedListener(this));
		this.greenSeekBar = (SeekBar) view
				.findViewById(R.id.colorPickerGreenSeekBar);
		this.greenSeekBar
				.setOnSeekBarChangeListener(new ColorPickerGreenListener(this));
		this.blueSeekBar = (SeekBar) view
				.findViewById(R.id.colorPickerBlueSeekBar);
		this.blueSeekBar
				.setOnSeekBarChangeListener(new ColorPickerBlueListener(this));
		this.previewView = (ImageView)view.findViewById(R.id.colorPickerPreviewImage);
		this.redValueView = (TextView) view.findViewById(R.id.colorPickerRedValue);
		this.greenValueView = (TextView) view.findViewById(R.id.colorPickerGreenValue);
		this.blueValueView = (TextView) view.findViewById(R.id.colorPickerBlueValue);
		builder.setView(view);
		builder.setTitle(MyApplication.getResourceString(R.string.colorpicker_title));
		// The dialog is created before the OK and Cancel buttons are wired, because their
		// listeners need the AlertDialog instance to close it.
		final AlertDialog dialog = builder.create();
		view.findViewById(R.id.colorPickerOk).setOnClickListener(
				new ColorPickerOkListener(this, dialog));
		view.findViewById(R.id.colorPickerCancel).setOnClickListener(
				new ColorPickerCancelListener(this, dialog));

		view.setPadding(30, 30, 30, 30);
		return dialog;
	}

}
