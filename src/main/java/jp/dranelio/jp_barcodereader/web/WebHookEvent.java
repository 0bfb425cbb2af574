/*
 * Decides whether a web view load may start at once or is first held by the in-app billing flow.
 * checkBilling returns true for support pages, non-Japanese locales, javascript URLs, and ordinary
 * pages once billing is bound. When the billing service is unbound it binds it, and on icon pages
 * it starts an UpdateItemsRunnable. In both of those cases it hands the caller's task to a
 * ManagedItemsCheckTask and returns false, so the caller does not run the task itself.
 */
package jp.dranelio.jp_barcodereader.web;

import android.os.Bundle;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.billing.BillingManager;
import jp.dranelio.jp_barcodereader.connect.ConnectConfig;
import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;
import jp.dranelio.jp_barcodereader.model.basic.ThreadPoolManager;
import jp.dranelio.jp_barcodereader.model.client.ClientInfo;
import jp.dranelio.jp_barcodereader.model.device.DeviceInfo;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.DialogUtils;

public class WebHookEvent {

	public static int counter = 0;

	/** メッセージダイアログを表示する */
	static ModalDialogFragment showBillingDialog(
			ModalDialogFragment dialog,
			WebViewStatus status,
			ArrayList items,
			Runnable task,
			Runnable afterTask) {
		// Casts the fragment's host to BaseFragmentActivity, so status must already be bound to an
		// attached fragment.
		BaseFragmentActivity activity = (BaseFragmentActivity) status.fragment.getActivity();
		Bundle args = new Bundle();
		args.putString("message", MyApplication.getResourceString(R.string.purchase_in_progress));
		dialog.setArguments(args);
		dialog.setListener(new PurchaseLoopListener(items, dialog, status, activity, task, afterTask));
		DialogUtils.showDialogFragment(activity, dialog);
		return dialog;
	}

	public static boolean runBillingCheck(
		final WebViewStatus status,
		final Runnable task,
		String url
	) {
		// Same result as checkBilling; loadPost calls this name while loadUrl calls checkBilling.
		return checkBilling(status, task, url);
	}

	public static boolean checkBilling(
			final WebViewStatus status,
			final Runnable task,
			String url) {

		// 問い合わせページなので、そのままWebView表示する
		if (ConnectConfig.isSupportUrl(url)) {
			DebugLog.printDebug("お問い合わせページの為、課金は干渉しません。");
			return true;
		}


		// Read only for the debug log in the non-Japanese branch.
		DeviceInfo deviceInfo = ClientInfo.getInstance().getDeviceInfo();

		// 日本ロケールじゃなければ素通り
		if (!ActionUtil.isJapaneseLocale()) {
			DebugLog.printDebug(deviceInfo.getLocale());
			DebugLog.printDebug("日本じゃないため、課金は干渉しません。");
			return true;
		}

		// ロードURLがjavascriptで始まる場合、素通り
		if (url.startsWith("javascript")) {
			return true;
		}

		ManagedItemsCheckTask managedTask = new ManagedItemsCheckTask(status, task);

		// 未バインドの場合はバインドさせるので、trueは返さない。
		if (!BillingManager.getInstance().hasService()) {
			BillingManager.getInstance().bind(
				status.fragment.getActivity(),
				managedTask
			);
			// Returning false tells the caller to hold its task, which now sits inside
			// managedTask.
			return false;
		}

		// アイコンページの場合の処理
		if (ConnectConfig.isIconPageUrl(url)) {
			ThreadPoolManager.getInstance().allocate(new UpdateItemsRunnable(managedTask, status)).start();
			return false;
		}

		return true;
	}
}
