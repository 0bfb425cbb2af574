/*
 * Builds an action menu for scanned data and holds the static actions that a menu choice can run.
 * onCreateDialog reads a BaseAction under "function" and shows a no-data error dialog when that
 * action or its params are null. Otherwise it lists copy and share, then other for non-JAN
 * sources, web search for PlainText icons, and the external app when one is configured.
 * FunctionActionClickListener receives the fragment, the item array, the params and both display
 * titles. Each static helper takes the fragment and the params and reads the fragment's activity,
 * so it must run while the fragment is attached.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.fragment.QRDisplayFragment;
import jp.dranelio.jp_barcodereader.model.icon.BaseAction;
import jp.dranelio.jp_barcodereader.model.icon.Params;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryData;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryManager;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.util.DateUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;

public class FunctionActionDialogFragment extends BaseDialogFragment {
	/**
	 * Message-only dialog whose OK button has no listener and just closes it; used when there is
	 * nothing to act on.
	 */
	private AlertDialog createErrorDialog() {
		Activity activity = this.getActivity();
		Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.alert_nodata);
        builder.setPositiveButton(R.string.dialog_ok, null);
        return builder.create();
	}

	// データをクリップボードにコピー
	static void copyToClipboard(FunctionActionDialogFragment fragment, Params params) {
		ClipboardManager clipboard = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		String data = params.getData();
		ClipData.Item item = new ClipData.Item(data);
		String[] mimeTypes = {"text/plain"};
		// The clip is labelled "text_data", has a single text/plain MIME type and carries
		// params.getData() as its only item.
		clipboard.setPrimaryClip(new ClipData(new ClipDescription("text_data", mimeTypes), item));
		Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.toast_copied_clipboard, Toast.LENGTH_SHORT).show();
	}

	// データを他のアプリに共有
	static void shareText(FunctionActionDialogFragment fragment, Params params) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, params.getData());
		try {
			// A null chooser title leaves the system default; if no activity can take the intent,
			// the no-data toast is shown instead.
			fragment.startActivity(Intent.createChooser(intent, null));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(fragment.getActivity().getApplicationContext(),
					MyApplication.getResourceString(R.string.alert_nodata), Toast.LENGTH_SHORT).show();
		}
	}

	// 元データをQRコードとして表示し、履歴に追加
	static void showQRCode(FunctionActionDialogFragment fragment, Params params) {
		QRDisplayFragment displayFragment = new QRDisplayFragment();
		Bundle bundle = new Bundle();
		String sourceRawdata = params.getSourceRawdata();
		bundle.putString("caption", sourceRawdata);
		bundle.putString("freetext", sourceRawdata);
		// The source raw data is used for caption, freetext and both text fields of the history
		// entry, and the entry is added before save() is called.
		QRHistoryManager.getInstance()
				.addData(new QRHistoryData(3, DateUtil.currentIsoTimestamp(), sourceRawdata, sourceRawdata));
		try {
			QRHistoryManager.getInstance().save();
		} catch (Exception e) {
			// 履歴の保存に失敗しても表示は続ける
		}
		((BaseFragmentActivity) fragment.getActivity()).openFragment(displayFragment, "test", true, bundle);
	}

	// 設定されたWeb検索でデータを検索
	static void webSearch(FunctionActionDialogFragment fragment, Params params) {
		try {
			String data = params.getData();
			DebugLog.printDebug("websearch param = "
					+ SettingsV4.getInstance().getWebSearch().getParam());
			// Every "%s" in the configured template is replaced by the UTF-8 URL-encoded data,
			// e.g. data "a b&c" with template "search?q=%s" gives "search?q=a+b%26c"; any
			// exception, including an unset template or no handler, ends in the no-data toast.
			fragment.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(SettingsV4.getInstance().getWebSearch().getParam()
					.replace("%s", URLEncoder.encode(data, "UTF-8")))));
		} catch (Exception e) {
			Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.alert_nodata, Toast.LENGTH_SHORT).show();
		}
	}

	// 設定された外部アプリにデータを渡して起動
	static void launchExternalApp(FunctionActionDialogFragment fragment, Params params) {
		try {
			// Logs the encoded form only; the intent below encodes the data again from
			// params.getData().
			DebugLog.printDebug(URLEncoder.encode(params.getData(), "UTF-8"));
			String data = params.getData();
			// Same substitution as webSearch, but with the external app template from settings.
			fragment.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(SettingsV4.getInstance().getExternalApp().getParam()
					.replace("%s", URLEncoder.encode(data, "UTF-8")))));
		} catch (Exception e) {
			Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.alert_nodata, Toast.LENGTH_SHORT).show();
		}
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args       = getArguments();
        BaseAction data   = (BaseAction)args.getSerializable("function");
        AlertDialog ret = null;
        if(null == data){
        	ret = createErrorDialog();
        } else {
	        Params params = data.getParams();
	        if(null == params){
	        	ret = createErrorDialog();
	        } else {
		    	//外部アプリの名前
		    	String strExternal = SettingsV4.getInstance().getExternalApp().getTitle();
		    	// A null or empty configured title falls back to the default resource label; the
		    	// web search title below follows the same rule.
		    	if(strExternal == null || strExternal.length() == 0){
		    		strExternal = MyApplication.getResourceString(R.string.dialog_external);
		    	} else {
		    		strExternal = SettingsV4.getInstance().getExternalApp().getTitle();
		    	}

		    	//Web検索の名前
		    	String strWebSearch = SettingsV4.getInstance().getWebSearch().getTitle();
		    	if(strWebSearch == null || strWebSearch.length() == 0){
		    		strWebSearch = MyApplication.getResourceString(R.string.dialog_website_search);
		    	} else {
		    		strWebSearch = SettingsV4.getInstance().getWebSearch().getTitle();
		    	}

	            //選択ダイアログで表示する用の一覧
	            ArrayList<CharSequence> containers = new ArrayList<CharSequence>();

	            containers.add(MyApplication.getResourceString(R.string.dialog_copy));
	            containers.add(MyApplication.getResourceString(R.string.dialog_share));
	            // getSourceType() and getIconType() must be non-null, because equals is called on
	            // them.
	            if(!params.getSourceType().equals("JAN")){
	            	//JANではない場合は その他を追加
	            	containers.add(MyApplication.getResourceString(R.string.dialog_other));
	            }
	            /**
	             * プレーンテキストの場合はWeb検索を追加
	             */
	            if(params.getIconType().equals("PlainText")){
	                containers.add(strWebSearch);
	            }
	            /**
	             * 外部アプリの設定がある場合は外部アプリのタイトルを表示
	             */
	            if(SettingsV4.getInstance().getExternalApp().isSettings()){
	                containers.add(strExternal);
	            }

	            //ダイアログに表示する項目
	            CharSequence[] items = containers.toArray(new CharSequence[containers.size()]);
	            Activity activity = this.getActivity();
	            Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog);
	            AlertDialog.Builder builder = new AlertDialog.Builder(context);
	            builder.setItems(items, new FunctionActionClickListener(this, items, params, strWebSearch, strExternal));
	            builder.setTitle(MyApplication.getResourceString(R.string.dialog_title_action_select));
	            ret = builder.create();
	        }
        }
        // Every branch assigns ret, so the result is never null.
        return ret;
    }
}
