/*
 * Shows an upload dialog with a title, a message, cancel and confirm buttons and a progress bar,
 * and reports to an UploadDialogListener. onCreateDialog starts in state 0 and posts
 * UploadStartRunnable so onStart arrives after the dialog is created. The caller then drives
 * setState and setProgress, and button clicks return through onClick as onCancel or onConfirm. The
 * listener must be set before the posted start runs, or onStart is skipped.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.dranelio.jp_barcodereader.R;

public class UploadDialogFragment extends BaseDialogFragment implements
		View.OnClickListener {

	private TextView titleView;
	private TextView messageView;
	private Button cancelButton;
	private Button confirmButton;
	private ProgressBar progressBar;

	public interface UploadDialogListener {
		public void onStart(UploadDialogFragment dialog);

		public void onConfirm(UploadDialogFragment dialog);

		public void onCancel();
	}

	/**
	 * Package-private so UploadStartRunnable can read it.
	 */
	UploadDialogListener listener;

	private void setConfirmVisible(boolean visible) {
		if (visible) {
			confirmButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's space in the layout, so switching states does not shift
			// the other views.
			confirmButton.setVisibility(View.INVISIBLE);
		}
	}

	private void setProgressVisible(boolean visible) {
		if (visible) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * @return listener
	 */
	public final UploadDialogListener getListener() {
		return this.listener;
	}

	/**
	 * @param progress
	 *            セットする progress
	 */
	public final void setProgress(int progress) {
		// The views exist only after onCreateDialog, so an earlier call throws
		// NullPointerException; the maximum is 100, so pass a percentage.
		progressBar.setProgress(progress);
	}

	public final void setListener(UploadDialogListener listener) {
		this.listener = listener;
	}

	public final void setState(int state) {
		// State 0 shows confirm and hides progress, state 1 the reverse; any other value leaves
		// visibility unchanged.
		switch (state) {
		case 0:
			setProgressVisible(false);
			setConfirmVisible(true);
			break;
		case 1:
			setConfirmVisible(false);
			setProgressVisible(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.dialog_btn_cancel:
			if (listener != null) {
				listener.onCancel();
			}
			break;
		case R.id.dialog_btn_confirm:
			if (listener != null) {
				listener.onConfirm(this);
			}
			break;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A missing "title" or "message" key keeps the layout's own text, but a null Bundle throws
		// here.
		Bundle args = getArguments();
		String title = args.getString("title");
		String message = args.getString("message");

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity(), R.style.Theme_iOS7Progress_Theme);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_upload, null);

		titleView = (TextView) view.findViewById(R.id.dialog_title);
		if (title != null) {
			titleView.setText(title);
		}
		messageView = (TextView) view.findViewById(R.id.dialog_message);
		if (message != null) {
			messageView.setText(message);
		}

		cancelButton = (Button) view.findViewById(R.id.dialog_btn_cancel);
		cancelButton.setOnClickListener(this);

		confirmButton = (Button) view.findViewById(R.id.dialog_btn_confirm);
		confirmButton.setOnClickListener(this);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		progressBar.setMax(100);

		setProgress(0);
		setState(0);

		builder.setView(view);

		// The new Handler posts to the current thread's looper, so onStart runs on a later pass of
		// that loop, after this method has returned.
		new Handler().post(new UploadStartRunnable(this));

		return builder.create();
	}
}
