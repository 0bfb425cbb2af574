/*
 * Provides a modal dialog that cannot be cancelled, with a title, a message, a progress bar and
 * one action button; setState switches it between button mode and progress mode. onCreateDialog
 * inflates dialog_modal, fills text from the "title" and "message" arguments, and wires
 * ModalKeyListener and ModalCancelClickListener to this fragment. dialogShown is true from
 * onCreateDialog until onDestroyView, where the listener's onDismiss runs first.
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

public class ModalDialogFragment extends BaseDialogFragment {
	public interface ModalDialogListener {
		void onShow();
		void onDismiss();
		void onCancel();
	}

	private boolean dialogShown = false;

	private AlertDialog dialog;
	private TextView titleView;
	private TextView messageView;
	private ProgressBar progressBar;
	private Button actionButton;
	/**
	 * Must be set before onCreateDialog runs for the deferred ModalDismissRunnable to be posted;
	 * it is also read in onDestroyView.
	 */
	ModalDialogListener listener;

	public final boolean isDialogShown() {
		return dialogShown;
	}

	public final ModalDialogListener getListener() {
		return listener;
	}

	public final void setListener(ModalDialogListener listener) {
		this.listener = listener;
	}

	// ボタン表示・非表示切り替え
	private void setButtonVisible(boolean visible) {
		if(visible) {
			actionButton.setVisibility(View.VISIBLE);
		} else {
			actionButton.setVisibility(View.GONE);
		}
	}

	// ProgressBar表示・非表示切り替え
	private void setProgressVisible(boolean visible) {
		if(visible) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}

	}

	// 状態を変更（0: ボタン表示、1: ProgressBar表示）
	public final void setState(int state) {
		// The views must already exist, so call this only after onCreateDialog; values other than
		// 0 and 1 leave visibility unchanged.
		switch(state){
		case 0:
			setProgressVisible(false);
			setButtonVisible(true);
			break;
		case 1:
			setButtonVisible(false);
			setProgressVisible(true);
			break;
		default:
			break;
		}
	}

	// メッセージを変更
	public final void setMessage(String message){
		// Before onCreateDialog the view is null and the text is dropped.
		if(messageView != null){
			messageView.setText(message);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// argumentsからタイトル・文言を取得
		String message = null;
		String title = null;
		Bundle args = getArguments();
		if(args != null){
			title = args.getString("title");
			message = args.getString("message");
		}

        dialog = new AlertDialog.Builder(this.getActivity(), R.style.Translucent_Dialog).create();
        // Touches outside the dialog do not dismiss it, and key events are routed to
        // ModalKeyListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false); //戻るボタンで消せない
        dialog.setOnKeyListener(new ModalKeyListener(this));

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_modal, null);

		dialog.setView(layout);
		titleView = (TextView)layout.findViewById(R.id.modal_dialog_title);
		messageView = (TextView)layout.findViewById(R.id.modal_dialog_message);
		if(title != null && titleView != null){
			titleView.setText(title);
		}
		if(message != null){
			setMessage(message);
		}

		progressBar = (ProgressBar)layout.findViewById(R.id.modal_dialog_progress_bar);
		// The layout must contain this button; its clicks go to ModalCancelClickListener.
		actionButton = (Button)layout.findViewById(R.id.button_add_cancel);
		actionButton.setOnClickListener(new ModalCancelClickListener(this));

		if(listener != null){
			// show時に呼び出すイベントがある場合はHandler経由で後から呼び出す
			Handler handler = new Handler();
			// A zero delay still defers the runnable to a later pass of the current thread's
			// message loop, after onCreateDialog has returned the dialog.
			handler.postDelayed(new ModalDismissRunnable(this), 0);
		}
		dialogShown =  true;
		return dialog;
    }

    @Override
    public void onDestroyView() {

    	if(listener != null){
        	// リスナが設定されている場合はそのメソッドを実行。
        	listener.onDismiss();
    	}
    	dialogShown =  false;
    	super.onDestroyView();
    }

}
