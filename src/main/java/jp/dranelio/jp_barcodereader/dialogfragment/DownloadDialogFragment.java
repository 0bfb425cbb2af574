/*
 * Shows a download progress dialog with a title, a message, a 0 to 100 progress bar and a cancel
 * button. The fragment is its own click listener and forwards cancel presses to downloadListener.
 * A DownloadCancelRunnable is posted to run after the dialog has been built.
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

public class DownloadDialogFragment extends BaseDialogFragment implements
		View.OnClickListener {
	private TextView titleView;

	private TextView messageView;

	private Button cancelButton;

	private ProgressBar progressBar;

	DownloadDialogListener downloadListener;

	public interface DownloadDialogListener {
		void onDownloadStart();
		void onDownloadCancel();
	}

	@Override
	public void onClick(View v) {
		// Only the left button is wired to this listener; clicks on any other view are ignored.
		switch (v.getId()) {
		case R.id.dialog_left_button:
			if (downloadListener != null) {
				downloadListener.onDownloadCancel();
			}
			break;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		String title = args.getString("title");
		String message = args.getString("message");
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity(), R.style.DownloadDialogTheme);
		final LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.download, null);
		titleView = (TextView) view.findViewById(R.id.dialog_title);
		if (title != null) {
			titleView.setText(title);
		}
		messageView = (TextView) view.findViewById(R.id.dialog_download_text);
		if (message != null) {
			messageView.setText(message);
		}
		cancelButton = (Button) view.findViewById(R.id.dialog_left_button);
		cancelButton.setOnClickListener(this);
		progressBar = (ProgressBar) view
				.findViewById(R.id.dialog_bornetti_progress);
		// The progress range is fixed at 0 to 100, so progress values are percentages.
		progressBar.setMax(100);
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
		builder.setView(view);
		// The Handler is bound to the calling thread's Looper. The posted runnable therefore runs
		// only after onCreateDialog has returned and the dialog exists.
		final Handler handler = new Handler();
		handler.post(new DownloadCancelRunnable(this));
		return builder.create();

	}
}
