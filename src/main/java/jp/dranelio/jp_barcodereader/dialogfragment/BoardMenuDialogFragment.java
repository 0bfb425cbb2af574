package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.json.BoardMessage;

/**
 * Shows a board message's title in a dialog with a single "report" item, OK and Cancel. The
 * message must be in the arguments under "boardmsg". OK passes it to BoardMessageActionListener;
 * the registered ReportMessageListener is kept on the fragment for the click listeners to use.
 */
public class BoardMenuDialogFragment extends BaseDialogFragment {
	ReportMessageListener reportListener;
	
	public interface ReportMessageListener {
		void onReport(BoardMessage msg);
	}
	
	public final void setReportListener(ReportMessageListener reportListener) {
		this.reportListener = reportListener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Precondition: arguments are set and hold a BoardMessage; a missing entry makes msg.title
		// below throw.
		BoardMessage msg = (BoardMessage) (getArguments().getSerializable("boardmsg"));
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog));
		final CharSequence[] items = {
				MyApplication.getResourceString(R.string.popup_boardmsg_menu_report),
		};
		// The item has no click listener, so it only shows the available action; the buttons do
		// the work.
		builder.setItems(items, null);
		builder.setNegativeButton(R.string.popup_cancel, new BoardMenuClickListener(this));
		builder.setPositiveButton(R.string.popup_ok, new BoardMessageActionListener(this, msg));
		builder.setTitle(msg.title);
		return builder.create();
	}
}
