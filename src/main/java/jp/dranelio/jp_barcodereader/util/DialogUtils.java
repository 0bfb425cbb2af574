/*
 * Factory methods for the app's dialogs: a date picker, a simple OK alert, a spinner progress
 * dialog, a server-info message and a restartable detail dialog, plus a helper that shows a
 * DialogFragment. Button, key and toggle behaviour comes from small listener classes in this
 * package, so each builder only wires views, texts and themes. None of the create methods shows
 * its dialog; the caller does.
 */
package jp.dranelio.jp_barcodereader.util;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.activity.FragmentActivity;
import jp.dranelio.jp_barcodereader.model.server.ServerInfo;

public final class DialogUtils {

	/**
	 * Receives the picked date when the date dialog's set button is clicked; monthOfYear is
	 * zero-based, as DatePicker reports it.
	 */
	public static interface DateSetListener {
		public void onDateSet(int year, int monthOfYear, int dayOfMonth);
	}

	/**
	 * month is zero-based, as DatePicker.init expects. minDate and maxDate are date strings for
	 * DateUtil.parseDate, and null means no bound; a null title selects the default picker title.
	 */
	public static final class DatePickerParams {
		public String title;
		public int year;
		public int month;
		public int day;
		public String minDate;
		public String maxDate;
	}

	public static AlertDialog createDatePickerDialog(Context context,
			DatePickerParams params, DateSetListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		DatePicker view = new DatePicker(context);
		// Changes made while picking are ignored here, because the date is read only when the set
		// button is pressed.
		view.init(params.year, params.month, params.day,
				new NoOpDateChangedListener());

		if (params.minDate != null) {
			view.setMinDate(DateUtil.parseDate(params.minDate)
					.getTimeInMillis());
		}
		if (params.maxDate != null) {
			view.setMaxDate(DateUtil.parseDate(params.maxDate)
					.getTimeInMillis());
		}
		builder.setView(view);
		if (params.title == null) {
			builder.setTitle(R.string.date_picker_title);
		} else {
			builder.setTitle(params.title);
		}
		builder.setPositiveButton(R.string.date_picker_set,
				new DatePickerClickListener(view, listener));

		AlertDialog alertDialog = builder.create();
		// A touch outside closes the dialog without calling the listener.
		alertDialog.setCanceledOnTouchOutside(true);
		return alertDialog;
	}

	public static AlertDialog createAlertDialog(Context context, String title,
			String message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.popup_ok, listener);
		// Because it is not cancelable, back leaves it open, so only OK closes it.
		builder.setCancelable(false);
		return builder.create();
	}

	public static ProgressDialog createProgressDialog(Context context,
			int messageId) {
		ProgressDialog dialog;
		// API 11 and newer get the themed dialog with a forced inverse background.
		if (Build.VERSION.SDK_INT > 10) {
			dialog = new ProgressDialog(context, R.style.DialogTheme);
			dialog.setInverseBackgroundForced(true);
		} else {
			dialog = new ProgressDialog(context);
		}
		// A messageId of 0 leaves the dialog without a message.
		if (messageId != 0) {
			dialog.setMessage(MyApplication.getResourceString(messageId));
		}
		dialog.setIndeterminate(true);
		// The spinner can be dismissed with back.
		dialog.setCancelable(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		return dialog;
	}

	public static AlertDialog createServerInfoDialog(ServerInfo serverInfo,
			BaseFragmentActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(activity, R.style.DialogTheme));
		builder.setMessage(serverInfo.getMessage());
		DebugLog.printDebug("---------------");
		DebugLog.printDebug(serverInfo.getMessage());
		DebugLog.printDebug("---------------");
		builder.setPositiveButton("OK",
				new ActivityClickListener(activity));
		builder.setCancelable(false);
		return builder.create();
	}

	public static AlertDialog createDetailDialog(BaseFragmentActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(activity, R.style.DialogTheme));

		// A null listener makes the close button only dismiss, while the restart button restarts
		// the app.
		builder.setPositiveButton(R.string.detail_dialog_close, null);
		builder.setNegativeButton(R.string.detail_dialog_restart, new ExitClickListener());

		LayoutInflater inflater = activity.getLayoutInflater();
		View content = inflater.inflate(R.layout.dialog_detail, null);

		final ViewGroup elementContainer = (ViewGroup) content
				.findViewById(R.id.detail_body);
		final ImageView disclosureImage = (ImageView) content
				.findViewById(R.id.detail_arrow);
		final TextView textViewDetail = (TextView) content
				.findViewById(R.id.detail_toggle_text);

		ViewGroup detailTouchContainer = (ViewGroup) content
				.findViewById(R.id.detail_toggle);
		detailTouchContainer.setOnClickListener(new ToggleClickListener(
				elementContainer, disclosureImage, textViewDetail));

		builder.setView(content);

		AlertDialog dialog = builder.create();

		// Together these three settings leave the buttons as the only way out: no cancel, every
		// key swallowed, and outside touches ignored.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new BlockBackKeyListener());
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	public static void showDialogFragment(FragmentActivity activity,
			DialogFragment dialogFragment) {
		// The fragment is added with no container or tag. commitAllowingStateLoss avoids an
		// exception when this is called after the activity has saved its state, but the add may
		// then be lost if that state is restored.
		FragmentTransaction transaction = activity.fragmentManager()
				.beginTransaction();
		transaction.add(dialogFragment, null);
		transaction.commitAllowingStateLoss();
	}
}
