/*
 * Turns command strings sent from the embedded web UI into native actions and reports results back
 * to the page. Each entry point wraps the raw command in a WebParam, reads named arguments from
 * it, and branches on the command name or a type argument. runWebCommand moves between pages in
 * the WebViewFragment's view stack. handleActionCommand builds an Action that ActionUtil runs.
 * executeCommand covers device features, account switches, ads, notifications and purchases, often
 * answering by running a "javascript:" call string through the WebViewStatus. Two static
 * timestamps throttle repeated taps, and many results arrive later through listener and runnable
 * objects that receive this instance.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

import jp.dranelio.jp_barcodereader.DisplayInfo;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.activity.BookViewerV4Activity;
import jp.dranelio.jp_barcodereader.activity.DataWebInputActivity;
import jp.dranelio.jp_barcodereader.activity.IconDetailNewDecodeResultActivity;
import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.activity.WebViewActivity;
import jp.dranelio.jp_barcodereader.billing.BillingManager;
import jp.dranelio.jp_barcodereader.billing.BillingServiceNotAvailableException;
import jp.dranelio.jp_barcodereader.connect.ConnectCameraGallery;
import jp.dranelio.jp_barcodereader.connect.ImageConnect;
import jp.dranelio.jp_barcodereader.connect.LocationConnect;
import jp.dranelio.jp_barcodereader.connect.WebUIConnector;
import jp.dranelio.jp_barcodereader.dialogfragment.CalendarDialogFragment;
import jp.dranelio.jp_barcodereader.dialogfragment.ModalDialogFragment;
import jp.dranelio.jp_barcodereader.fragment.IconDetailNewDecodeResultFragment;
import jp.dranelio.jp_barcodereader.fragment.WebViewFragment;
import jp.dranelio.jp_barcodereader.model.basic.ActivityInformation;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackIntent;
import jp.dranelio.jp_barcodereader.model.basic.Notification;
import jp.dranelio.jp_barcodereader.model.icon.Action;
import jp.dranelio.jp_barcodereader.model.icon.AppData;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.model.icon.Params;
import jp.dranelio.jp_barcodereader.model.icon.Source;
import jp.dranelio.jp_barcodereader.model.json.LocalNotificationsWrapper;
import jp.dranelio.jp_barcodereader.model.exception.DranelioParserException;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.notify.LocalNotifications;
import jp.dranelio.jp_barcodereader.notify.LocalNotificationsParam;
import jp.dranelio.jp_barcodereader.notify.NotificationList;
import jp.dranelio.jp_barcodereader.notify.NotificationScheduler;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.parser.ParseItem;
import jp.dranelio.jp_barcodereader.parser.ParseResult;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.util.AppDataManager;
import jp.dranelio.jp_barcodereader.util.BarcodeIconUtils;
import jp.dranelio.jp_barcodereader.util.DateUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.DialogUtils;
import jp.dranelio.jp_barcodereader.util.IniConfig;
import jp.dranelio.jp_barcodereader.util.LocalStorageV4;
import jp.dranelio.jp_barcodereader.a.AdComponent;
import jp.dranelio.jp_barcodereader.a.BannerAdProvider;
import jp.dranelio.jp_barcodereader.a.EmptyAdProvider;

import net.arnx.jsonic.JSON;
import net.nend.android.NendAdIconLoader;
import net.nend.android.NendAdIconView;

/**
 * Instances keep per-instance state only in locationConnect; the throttle timestamps are static,
 * so they are shared by every caller in the process.
 */
public class WebCommand {

	public static int pendingCount = 0;
	public static boolean isBusy = false;

	/**
	 * Time in milliseconds of the last action that reached ActionUtil; handleActionCommand ignores
	 * calls arriving within 300 ms of it, and resetClickTimes sets it back to zero.
	 */
	private static long lastClickTime;
	/**
	 * Written in the finally block of every executeCommand call that gets past parsing, including
	 * calls that were ignored, so a stream of taps keeps pushing the 500 ms window forward.
	 */
	private static long lastCommandTime;
	/**
	 * Created lazily by the first "getloc" command in auto mode and then reused by later ones;
	 * stopLocationUpdates is the only place here that stops it.
	 */
	LocationConnect locationConnect;

	public class GPSLocation {
	}

	/**
	 * Plain name/value pair; being a non-static inner class, it can only be created through a
	 * WebCommand instance.
	 */
	public class JSONLocation {
		public String name;
		public String value;

		public JSONLocation(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}

	/**
	 * 処理を実行している旨のプログレスダイアログを表示する
	 */
	final ProgressDialog showProgressDialog(WebViewStatus status) {
		// The fragment builds the dialog, but showing it is posted to the UI thread. The reference
		// is returned at once so callers can dismiss it later, as the account-deletion path does
		// when notifications are disabled.
		ProgressDialog progress = status.fragment.createProgressDialog(status.fragment.getActivity());
		status.fragment.getActivity().runOnUiThread(new ShowProgressTask(this, progress));
		return progress;
	}

	/**
	 * The argument is placed between single quotes exactly as given, e.g. ("done", "ok") yields
	 * javascript:done('ok');.
	 */
	public static String buildJsCall(String callback, String arg) {
		return "javascript:" + callback + "('" + arg + "');";
	}

	/**
	 * Each argument is single-quoted and separated by commas, e.g. ("f", {"a","b"}) yields
	 * javascript:f('a','b'); and an empty array yields javascript:f();.
	 */
	public static String buildJsCallWithArray(String callback, String[] args) {
		String command = "javascript:" + callback + "(";
		for (int i = 0; i < args.length; i++) {
			command += "'" + args[i] + "'";
			// A comma goes after every item except the last, so no trailing separator appears.
			if (i+1 < args.length) {
				command += ",";
			}
		}
		command += ");";
		return command;
	}

	/**
	 * Unlike buildJsCall, the argument is not quoted, so callers pass a JSON literal the page
	 * receives as an object; an empty argument produces a call with no parameters.
	 */
	private static String buildJsCallback(String jsCall, String arg) {
		return "javascript:" + jsCall + "(" + arg + ");";
	}

	/**
	 * Does nothing if no location request was ever started on this instance.
	 */
	public final void stopLocationUpdates() {
		if (locationConnect != null) {
			locationConnect.stop();
		}
	}

	// ショートカット作成を UI スレッドで実行する
	static void createShortcut(WebCommand command, Activity activity, ImageConnect connect, WebParam param,
			DialogFragment fragment) throws DranelioParserException {
		// A null activity makes the call a no-op; the id is extracted from its encoded form before
		// being handed to the UI-thread task together with the command and fragment, which it
		// needs to report back.
		if (activity != null) {
			String type = param.findArgLowerValue("type");
			String caption = param.findArgLowerValue("caption");
			String id = DranelioParser.extractDranelioData(param.findArgLowerValue("id"));
			activity.runOnUiThread(new CreateShortcutTask(command, id, activity, type, connect, caption, fragment));
		}
	}

	final void requestAccountUpdate(WebViewStatus status, Activity activity, String id, String iconSheetRev, String noticeRev) {
		// The revisions travel inside the response handler so they can be applied once the upgrade
		// request answers.
		status.fragment.requestUpgrade(id, new UpgradeResponseHandler(this, id, status, iconSheetRev, noticeRev, activity));
	}

	/**
	 * Returns true only when a branch handled the command. Any exception is swallowed, and the
	 * method returns whatever result was set before the failure, which is false unless a branch
	 * had already finished.
	 */
	public static boolean runWebCommand(Activity activity, WebViewStatus status, String command) {
		boolean result = false;
		try {
			WebParam param;

			param = new WebParam(command);
			param.print();

			// The page name is dropped from the request parameters so that only the remaining
			// arguments are forwarded in the page requests built below.
			HashMap<String, Object> params = param.getRequestParams();
			params.remove("page");

			String cmd = param.getCmd();
			String page = param.findArgLowerValue("page");
			String id = param.findArgValue("dranelioId");

			DebugLog.logError("webui_run cmd = " + cmd);

			// The book page is checked before the command name, so any command carrying this page
			// opens the book viewer.
			if (page != null && page.length() > 0 && page.equals("icon/book/")) {
				DranelioStackIntent intent = DranelioStackIntent.createIntent(activity);
				intent.setCallActivity(new ActivityInformation(BookViewerV4Activity.class));
				intent.putExtra("webParam", param);
				intent.startActivity();
				result = true;
			} else if (cmd.equals("close")) {
				// With more than one stacked view, close pops the top one. With one or none, a
				// standalone WebViewActivity is finished, while other hosts stay open.
				if (status.fragment.onRefresh().getViews().size() > 1) { // Fragmentが二つ以上のとき
					status.fragment.onRefresh().removeTopView();
				} else { // Fragmentが一つの時か、Fragmentが無いとき
					if ((BaseFragmentActivity) status.fragment.getActivity() instanceof WebViewActivity) {
						status.fragment.getActivity().finish();
					} else {
						BaseFragmentActivity activityParent = (BaseFragmentActivity) status.fragment.getActivity();
						activityParent.isConnectable();
					}
				}
				result = true;
			} else if (cmd.equals("open")) {
				// open needs a page. It builds a new WebViewUI, pushes it onto the fragment's view
				// stack, and adds its root full-size to the container, so it sits over the current
				// page until close removes it.
				if (page != null && page.length() != 0) {
					WebUIConnector.WebUIRequest param2 = WebUIConnector.createPageRequest(id, page, params);
					Bundle b = new Bundle();
					b.putString("url", param2.url);
					b.putBoolean("nav", false);
					b.putBoolean("fromTab", true);
					b.putString("post", param2.post);

					WebViewUI webViewUI = new WebViewUI();
					webViewUI.initView((BaseFragmentActivity) status.fragment.getActivity(), status.fragment, null, b, null);

					status.fragment.onRefresh().addView(webViewUI);
					status.getContainer().addView(webViewUI.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					result = true;
				} else {
					result = false;
				}
			} else if (page != null && page.length() != 0) {
				// Any other command that carries a page navigates the current view instead of
				// stacking a new one, so back history is cleared first.
				status.webView.clearHistory();

				// The icon detail page needs a dranelioId; without one the method returns false.
				// With a single view the fragment is replaced, otherwise the detail fragment is
				// shown on top under a tag.
				if (page.equals("icon/detail/")) {
					WebViewFragment fragment = new WebViewFragment();

					if (id != null && id.length() != 0) {
						WebUIConnector.WebUIRequest param2 = WebUIConnector.createIconDetailRequest(id, params);
						Bundle b = new Bundle();
						b.putString("url", param2.url);
						b.putBoolean("nav", false);
						b.putBoolean("fromTab", true);
						b.putString("post", param2.post);

						if (status.fragment.onRefresh().getViews().size() == 1) {
							status.fragment.replaceFragment(fragment, b);
						} else {
							status.fragment.showFragmentWithTag(fragment, "test", b);
						}
					} else {
						return false;
					}
				} else {
					// Every other page is loaded into the top view as a POST of the encoded
					// request parameters.
					WebUIConnector.WebUIRequest param2 = WebUIConnector.createPageRequest(id, page, params);
					status.fragment.onRefresh().getTopView().loadPost(param2.url, param2.post.getBytes(), true);
				}
				result = true;
			} else {
				// No page and an unknown command means nothing was handled.
				return false;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Always returns true, so callers cannot tell success from failure here; outcomes reach the
	 * user through a toast, a dialog or the JavaScript callback held by PurchaseResultListener.
	 */
	private boolean purchaseItem(final Activity activity, final WebViewStatus status, WebParam param) {
		boolean result;

		if (!BillingManager.getInstance().hasService()) {
			Toast.makeText(status.fragment.getActivity().getApplicationContext(), "課金の接続に失敗しています", Toast.LENGTH_SHORT).show();
			result = true;
		} else {
			final String productId = param.findArgLowerValue("productId");
			final String token = param.findArgLowerValue("token");
			final String jsCallback = param.findArgLowerValue("callback");
			try {
				Handler handler = status.fragment.getHandler();
				// The one-shot result listener is registered before the purchase starts so that
				// the result of this purchase can reach it.
				BillingManager.getInstance().setOnceBillingResultListener(new PurchaseResultListener(activity, status, jsCallback, productId, handler));
				BillingManager.getInstance().easy_buy_item(activity, productId, token);
			} catch (BillingServiceNotAvailableException e) {
				// An unavailable billing service gets an error toast on the UI thread; any other
				// failure opens a modal dialog whose listener is given the product id.
				activity.runOnUiThread(new ShowCommandErrorToastTask(this, activity));
			} catch (Exception e) {
				ModalDialogFragment dialog = new ModalDialogFragment();
	
				Bundle args = new Bundle();
				args.putString("message", MyApplication.getResourceString(2131230964));
				dialog.setArguments(args);
				dialog.setListener(new UseItemDialogListener(this, dialog, activity, productId));
				DialogUtils.showDialogFragment((BaseFragmentActivity) status.fragment.getActivity(), dialog);
			}
			result = true;
		}
		return result;
	}

	/**
	 * Only a type of "plain", in any letter case, is handled. A missing type throws inside the
	 * try, which is logged, and the method returns false.
	 */
	public static boolean handlePlainIcon(WebViewStatus status, String command) {
		boolean result = false;
		WebParam param = new WebParam(command);
		try {
			param.print();

			if (param.hasArgs()) {
				String type = param.findArgLowerValue("type");

				if (type.toLowerCase().equals("plain")) {
					byte[] token = param.findArgLowerValue("rawdata").getBytes();
					ParseResult r = DranelioParser.parseBarcode(token);
					// The sourcetype match is exact and case-sensitive; only "JAN" sets symbol
					// type 4 on the parse result before the icon is built.
					if (param.findArgLowerValue("sourcetype").equals("JAN")) {
						r.setSymbolType(4);
					}
					BaseIconV4 plainIcon = BarcodeIconUtils.buildIcon(r);
					plainIcon.setTitle(param.findArgLowerValue("caption"));
					plainIcon.setOpTime(param.findArgLowerValue("time"));
					plainIcon.setSource(new Source(param.findArgLowerValue("sourcetype"), param.findArgLowerValue("rawdata")));
					plainIcon.setOnceImageURL(param.findArgLowerValue("iconurl"));

					// The icon goes to the detail activity in a Bundle, along with labels
					// recording that it came from the web UI.
					Bundle args = new Bundle();
					args.putSerializable("icon", plainIcon);
					args.putString("prev", "PlainIcon");
					args.putString("_intent_labbel_from", "From_WebUI");
					DranelioStackIntent intent = DranelioStackIntent.createIntent(status.fragment.getActivity());
					intent.setCallActivity(new ActivityInformation(IconDetailNewDecodeResultActivity.class));
					intent.putExtra("args", args);
					intent.startActivity();
					result = true;
				}
			}
		} catch (Exception e) {
			DebugLog.logError(e.toString());
		}
		return result;
	}

	/**
	 * Returns true when the command was consumed, including throttled calls, unsupported types and
	 * schedule requests. It returns false only when the command has no arguments or an exception
	 * occurs.
	 */
	public static boolean handleActionCommand(Activity activity, WebViewStatus status, String command) {
		boolean result = true;
		// Example: with lastClickTime at 1000, a call at 1250 is ignored since 1300 > 1250, while
		// a call at 1300 proceeds.
		if (lastClickTime + 300 > System.currentTimeMillis()) {
			DebugLog.printDebug("ignore click");
			return true;
		}
		WebParam param = new WebParam(command);
		Action action = new Action();
		Params data = new Params();
		try {
			param.print();
			if (param.hasArgs()) {
				// A missing type throws here, which the outer catch turns into false.
				String type = param.findArgLowerValue("type").toLowerCase();

				if (type.equals("url")) {
					action.setType("URL");
					// autoStart defaults to "off", and only the exact value "on" enables it.
					String arg = param.findArgValue("autoStart", "off");
					if (arg != null && arg.length() > 0) {
						if (arg.equals("on")) {
							action.autoStart = true;
						}
					}
					arg = param.findArgLowerValue("url");
					if (arg != null && arg.length() > 0) {
						data.setData(arg);
					}
					arg = param.findArgLowerValue("confirm");
					if (arg != null && arg.length() > 0) {
						data.setConfirm(arg);
					}
				} else if (type.equals("tel")) {
					action.setType("Tel");
					String arg = param.findArgLowerValue("num");
					if (arg != null && arg.length() > 0) {
						data.setData(arg);
					}
				} else if (type.equals("sms")) {
					action.setType("SMS");
					String arg = param.findArgLowerValue("to");
					if (arg != null && arg.length() > 0) {
						data.setAddress(arg);
					}
					arg = param.findArgLowerValue("body");
					if (arg != null && arg.length() > 0) {
						data.setBody(arg);
					}
				} else if (type.equals("mail")) {
					action.setType("Mail");
					String arg = param.findArgLowerValue("to");
					if (arg != null && arg.length() > 0) {
						data.setAddress(arg);
					}
					arg = param.findArgLowerValue("sub");
					if (arg != null && arg.length() > 0) {
						data.setSubject(arg);
					}
					arg = param.findArgLowerValue("body");
					if (arg != null && arg.length() > 0) {
						data.setBody(arg);
					}
				} else if (type.equals("text")) {
					action.setType("Text");
					String arg = param.findArgLowerValue("text");
					if (arg != null && arg.length() > 0) {
						data.setData(arg);
					}
					arg = param.findArgLowerValue("title");
					if (arg != null && arg.length() > 0) {
						data.setSubject(arg);
					}
				} else if (type.equals("image")) {
					action.setType("Image");
					String arg = param.findArgLowerValue("src");
					if (arg != null && arg.length() > 0) {
						if (!arg.startsWith("http")) {
							// A src that does not start with "http" is treated as relative and
							// gets a fixed media base URL prefixed; values starting with "https"
							// also pass unchanged.
							arg = "http://www.media-server.example/file/media/" + arg;
						}
						data.setData(arg);
					}
					arg = param.findArgLowerValue("url");
					if (arg != null && arg.length() > 0) {
						data.setUrl(arg);
					}
					// auth defaults to "false", and any letter case of "true" enables it.
					arg = param.findArgLowerValue("auth", "false");
					if (arg.toLowerCase().equals("true")) {
						data.setAuth(true);
					}
				} else if (type.equals("movie")) {
					action.setType("Movie");
					String arg = param.findArgLowerValue("src");
					if (arg != null && arg.length() > 0) {
						data.setData(arg);
					}
					arg = param.findArgLowerValue("url");
					if (arg != null && arg.length() > 0) {
						data.setUrl(arg);
					}
					arg = param.findArgLowerValue("auth", "false");
					if (arg.toLowerCase().equals("true")) {
						data.setAuth(true);
					}
				} else if (type.equals("appli")) {
					action.setType("Appli");
					// The app action carries a single Android entry whose package name and
					// fallback URL come from id and url.
					AppData app = new AppData();
					app.setType("Android");
					String arg = param.findArgLowerValue("id");
					if (arg != null && arg.length() > 0) {
						app.setPackageName(arg);
					}
					arg = param.findArgLowerValue("url");
					if (arg != null && arg.length() > 0) {
						app.setUrl(arg);
					}
					ArrayList<AppData> apps = new ArrayList<AppData>();
					apps.add(app);
					data.setPlatform(apps);
				} else if (type.equals("webview")) {
					action.setType("WebView");
					// nav is changed only when the argument is present; any value other than
					// "true" sets it to false.
					String arg = param.findArgLowerValue("nav");
					if (arg != null && arg.length() > 0) {
						if (arg.toLowerCase().equals("true")) {
							data.setNav(true);
						} else {
							data.setNav(false);
						}
					}
					arg = param.findArgLowerValue("url");
					if (arg != null && arg.length() > 0) {
						data.setData(arg);
					}

					// The top view is told before the web view action runs. A failure here is only
					// printed, so it never blocks the action.
					try {
						WebViewUI webViewUI = status.fragment.onRefresh().getTopView();
						if (webViewUI != null) {
							webViewUI.onBeforeOpenWebView();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (type.equals("addressbook")) {
					action.setType("AddressBook");
					String arg = param.findArgLowerValue("ln");
					if (arg != null && arg.length() > 0) {
						data.setLastName(arg);
					}
					arg = param.findArgLowerValue("fn");
					if (arg != null && arg.length() > 0) {
						data.setFirstName(arg);
					}
					arg = param.findArgLowerValue("tel");
					if (arg != null && arg.length() > 0) {
						// Comma-separated values become separate entries, e.g. "111,222" gives two
						// phone numbers; the same applies to email below.
						data.setTel(arg.split(","));
					}
					arg = param.findArgLowerValue("email");
					if (arg != null && arg.length() > 0) {
						data.setEmail(arg.split(","));
					}
				} else if (type.equals("place")) {
					action.setType("Map");
					String arg = param.findArgLowerValue("loc");
					if (arg != null && arg.length() > 0) {
						data.setData(arg);
					}
				} else if (type.equals("schedule")) {
					// Schedule requests skip ActionUtil: a calendar insert intent is started
					// directly and the method returns, so lastClickTime is not updated for them.
					String title = param.findArgLowerValue("title");
					String datetime = param.findArgLowerValue("datetime");
					String location = param.findArgLowerValue("loc");
					String note = param.findArgLowerValue("note");
					String freq = param.findArgLowerValue("freq");

					// Missing location, note or frequency become empty strings so the intent
					// extras never receive null for them.
					if (location == null) {
						location = "";
					}
					if (note == null) {
						note = "";
					}
					if (freq == null) {
						freq = "";
					}

					Context context = status.fragment.getActivity();
					try {
						// A datetime that cannot be parsed, or the absence of an app to handle the
						// insert, lands in the catch, which shows the no-app toast and still
						// returns true.
						Calendar calendar = DateUtil.parseDateTime(datetime);

						Intent intent = new Intent(Intent.ACTION_INSERT, Events.CONTENT_URI);
						intent.putExtra(Events.TITLE, title);
						intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendar.getTimeInMillis());
						intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0);
						intent.putExtra(Events.EVENT_LOCATION, location);
						intent.putExtra(Events.DESCRIPTION, note);
						intent.putExtra(Events.ACCESS_LEVEL, Events.ACCESS_DEFAULT);
						intent.putExtra(Events.AVAILABILITY, Events.AVAILABILITY_FREE);

						if (freq != null && freq.length() > 0) {
							freq = freq.toUpperCase();

							// DAILY gives the rule FREQ=DAILY; with no further parts.
							if (freq.equals("DAILY")) {
								String rule = "FREQ=";
								rule += freq + ";";
								intent.putExtra(Events.RRULE, rule);
							} else if (freq.equals("WEEKLY")) {
								// DAY_OF_WEEK runs 1 to 7 starting at Sunday, so one is subtracted
								// to index the array, e.g. 4 becomes n_day[3], giving
								// FREQ=WEEKLY;WKST=SU;BYDAY=WE.
								int day = calendar.get(Calendar.DAY_OF_WEEK);
								String n_day[] = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };
								String rule = "FREQ=";
								rule += freq + ";WKST=SU;BYDAY=" + n_day[(day-1)];
								intent.putExtra(Events.RRULE, rule);
							} else if (freq.equals("MONTHLY")) {
								// The day of the month is used, e.g. the 15th gives
								// FREQ=MONTHLY;WKST=SU;BYMONTHDAY=15.
								int month_n = calendar.get(Calendar.DATE);
								String rule = "FREQ=";
								rule += freq + ";WKST=SU;BYMONTHDAY=" + Integer.toString(month_n);
								intent.putExtra(Events.RRULE, rule);
							} else if (freq.equals("YEARLY")) {
								String rule = "FREQ=";
								rule += freq + ";";
								intent.putExtra(Events.RRULE, rule);
							}
							// This runs for any non-empty freq, so an unrecognised value adds no
							// rule but still makes the event all-day.
							intent.putExtra(Events.ALL_DAY, 1);	// 毎日、毎週、毎月、毎年を指定した場合、終日イベントとする
						}

						context.startActivity(intent);
						return result;
					} catch (Exception e) {
						Toast.makeText(context, R.string.toast_no_app, Toast.LENGTH_SHORT).show();
						return result;
					}
				} else {
					// Unknown types show a toast and return without running an action or updating
					// the click time.
					Toast.makeText(activity, R.string.toast_unsupported_action, Toast.LENGTH_SHORT).show();
					return result;
				}
				// The click time is updated only after executeAction returns, so an action that
				// throws does not start the 300 ms window.
				action.setParams(data);
				ActionUtil.executeAction((BaseFragmentActivity) activity, action);
				lastClickTime = System.currentTimeMillis();
			} else {
				result = false;
			}
		} catch (Exception e) {
			DebugLog.logError(e.toString());
			result = false;
		}
		return result;
	}

	/**
	 * Always returns true, even for unknown commands or failures, which are only printed. Commands
	 * without a matching branch do nothing.
	 */
	public final boolean executeCommand(final Activity activity, final WebViewStatus status, String command, ConnectCameraGallery connect) {
		WebParam param;

		try {
			param = new WebParam(command);
			param.print();

			// forced is read as an integer with default "0", and any non-zero value bypasses the
			// throttle. A non-numeric value throws before any branch runs, yet the finally block
			// still updates lastCommandTime.
			boolean forced = Integer.parseInt(param.findArgLowerValue("forced", "0")) != 0;
			if (forced) {
				DebugLog.printDebug(">>cmd is forced mode.");
			} else {
				// Because ignored calls also pass through the finally block, taps at 0, 400 and
				// 800 ms are all ignored after the first: each one resets the window.
				if (lastCommandTime + 500 > System.currentTimeMillis()) {
					DebugLog.printDebug("ignore cmd click");
					return true;
				}
			}

			final Handler handler = status.fragment.getHandler();

			String cmd = param.getCmd().toLowerCase();

			if (cmd.equals("getloc")) {
				// A missing mode throws; only "auto" does anything, and only when location
				// services are enabled.
				String strMethod = param.findArgLowerValue("mode").toLowerCase();
				final String callback = param.findArgLowerValue("callback");
				if (ActionUtil.checkLocationEnabled(activity)) {
					if (strMethod.equals("auto")) {
						// The callback is shaped as a String.format template, with its percent
						// signs doubled so only the trailing %s is a placeholder; e.g. callback
						// onLoc gives javascript:onLoc(%s);.
						final String jsLocCallback = ("javascript:" + callback).replace("%", "%%") + "(%s);";
						DebugLog.printDebug(">>run callback: " + callback);
						// The listener, and the callback it captured, are bound only when the
						// connection is first created. Later auto requests on this instance reuse
						// that connection and its first callback.
						if (locationConnect == null) {
							locationConnect = new LocationConnect(activity);
							locationConnect.setListener(new WebLocationListener(this, activity, jsLocCallback, status));
							locationConnect.setShortTimeout();
							DebugLog.printDebug("locationClient run");
						}
						try {
							// When start declines and a connection is already active, the user is
							// told a GPS query is in progress.
							if (!locationConnect.start()) {
								if(locationConnect.isConnected()) {
									Toast.makeText(activity, "GPS 問い合わせ中です", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			} else if (cmd.equals("editimage")) {
				// The connector gets this command's parameters and the fragment's event listener
				// before the camera opens, so the capture result is routed through that listener.
				connect.setParameter_editcmd(param);
				connect.setEventListener(status.fragment.eventListener);
				connect.takePicture(status.fragment);

			} else if (cmd.equals("editmovie")) {
				DebugLog.logError("editmovie");
				connect.setParameter_editcmd(param);
				connect.setEventListener(status.fragment.eventListener);
				connect.takeMovie(status.fragment);

			} else if (cmd.equals("getdate")) {
				final String callback = param.findArgLowerValue("callback");
				String title = param.findArgLowerValue("title");
				String date = param.findArgLowerValue("date");
				String minDate = param.findArgLowerValue("min");
				String maxDate = param.findArgLowerValue("max");
				String type = param.findArgLowerValue("type");
				String minYear_str = param.findArgLowerValue("minyear");

				// typeなしの場合日付Pickerを表示
				if (type == null || type.length() == 0) {
					int nowYear = 1980;
					int nowMonth = 1;
					int nowDay = 1;

					// date is read as yyyyMMdd. The month is reduced by one because the picker
					// counts months from 0, e.g. digits "03" become 2. If parsing stops early, the
					// fields read so far are kept and the rest stay at their defaults.
					if (date != null && date.length() > 0) {
						String s_year = null;
						String s_month = null;
						String s_day = null;
						try {
							s_year = date.substring(0, 4);
							nowYear = Integer.parseInt(s_year);
							s_month = date.substring(4, 6);
							nowMonth = Integer.parseInt(s_month) - 1;
							s_day = date.substring(6, 8);
							nowDay = Integer.parseInt(s_day);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Without a date, the picker starts on today in the device's default
						// calendar.
						Calendar calendar = Calendar.getInstance();
						nowYear = calendar.get(Calendar.YEAR);
						nowMonth = calendar.get(Calendar.MONTH);
						nowDay = calendar.get(Calendar.DAY_OF_MONTH);
					}

					DialogUtils.DatePickerParams params = new DialogUtils.DatePickerParams();
					params.year = nowYear;
					params.month = nowMonth;
					params.day = nowDay;
					params.title = title;
					params.minDate = minDate;
					params.maxDate = maxDate;
					DialogUtils.createDatePickerDialog(status.fragment.getActivity(), params, new DateSelectListener(this, callback, status)).show();
				} else {
					// typeが"calendar"のときカレンダーを表示
					String type_str = type.toLowerCase();
					// Only the "calendar" type is handled; any other non-empty type shows nothing.
					if (type_str.equals("calendar")) {
						int nowYear = 1980;
						int nowMonth = 1;
						int nowDay = 1;

						if (date != null && date.length() > 0) {
							String s_year = null;
							String s_month = null;
							String s_day = null;
							try {
								s_year = date.substring(0, 4);
								nowYear = Integer.parseInt(s_year);
								s_month = date.substring(4, 6);
								nowMonth = Integer.parseInt(s_month) - 1;
								s_day = date.substring(6, 8);
								nowDay = Integer.parseInt(s_day);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Calendar calendar = Calendar.getInstance();
							nowYear = calendar.get(Calendar.YEAR);
							nowMonth = calendar.get(Calendar.MONTH);
							nowDay = calendar.get(Calendar.DAY_OF_MONTH);
						}

						CalendarDialogFragment dialog = new CalendarDialogFragment();
						Bundle args = new Bundle();
						args.putString("title", title);
						args.putInt("year", nowYear);
						args.putInt("month", nowMonth);
						args.putInt("day", nowDay);
						// minYear is passed through as the raw string and may be null.
						args.putString("minYear", minYear_str);
						dialog.setArguments(args);
						dialog.setDoneListener(new DateDoneListener(this, callback, status));
						dialog.show(status.fragment.getActivity().getFragmentManager(), null);
					}
				}

			} else if (cmd.equals("gettoken")) {
				String type = param.findArgLowerValue("type").toLowerCase();
				// The callback becomes a format template whose placeholder is quoted, e.g.
				// callback cb gives javascript:cb('%s'); so the token arrives in the page as a
				// string.
				final String callback = ("javascript:" + param.findArgLowerValue("callback")).replace("%", "%%") + "('%s');";
				if (type.equals("notification")) {
					String str = SettingsV4.getInstance().getNotification().getToken();
					// A missing notification token is sent as an empty string rather than the text
					// null.
					if (str == null) {
						str = "";
					}
					String jscall = String.format(callback, str);
					DebugLog.printDebug(jscall);
					status.runScript(jscall);
				} else if (type.equals("webui")) {
					// The web UI token is fetched asynchronously; TokenResponse receives the
					// template and runs it when the connection answers.
					status.fragment.onRefresh().getTopView().onConnectResponse(new TokenResponse(this, callback, status));
				}

			} else if (cmd.equals("setaccount")) {
				String newId = param.findArgValue("id");
				String reason = param.findArgValue("reason");
				String iconSheetRev = param.findArgValue("iconSheetRev");
				String noticeRev = param.findArgValue("noticeRev");

				// idが切り替わっていれば情報入れ替え
				ParseResult r = DranelioParser.parseBarcode(("dranelio://i/" + newId).getBytes());
				String tmpnewId = null;
				for (ParseItem item : r.getItems()) {
					if (item.getDataType() == 10) {
						tmpnewId = new String(item.getData());
						break;
					}
				}
				newId = tmpnewId;
				DebugLog.logError("new id = " + newId);
				if (newId == null || newId.length() == 0) {
					return true;
				}
				// reason is compared exactly; a missing reason throws, which is caught and
				// printed.
				if (reason.equals("Login")) {
					// The notification settings are captured before clearAll and restored after
					// it, so push state survives switching to another account.
					Notification notification = SettingsV4.getInstance().getNotification();
					// Logging in to the account already in use leaves everything untouched.
					if (newId.equals(User.getInstance().getDranelioId())) {
						return true;
					}
					AppDataManager.clearAll();
					SettingsV4.getInstance().setNotification(notification);
					AppDataManager.saveUserInfo(newId, iconSheetRev, noticeRev);
					SettingsV4.getInstance().resetNewMark_iconSheet();
					SettingsV4.getInstance().setIconSheetRevision(iconSheetRev, true);
					SettingsV4.getInstance().setNoticeRevision(noticeRev, true);
					((MainActivity) activity).refreshMarks();
					WebUIConnector.WebUIRequest param2 = WebUIConnector.createAccountRequest();
					// After local data is reset for the new account, the account request is posted
					// to the web view.
					status.sendData(param2.url, param2.post.getBytes());
				} else if (reason.equals("Upgrade")) {
					DebugLog.printDebug("あっぷぐれーど");
					// プログレスダイアログを表示
					showProgressDialog(status);
					requestAccountUpdate(status, activity, newId, iconSheetRev, noticeRev);
				} else if (reason.equals("Deleted") || reason.equals("Quit")) {
					// Deletion and quit cancel all scheduled notifications, wipe app data, store
					// the new account's info, and try to delete local icon files, ignoring any
					// failure in that step.
					NotificationScheduler.getInstance().cancelAll();
					Notification prevNotification = SettingsV4.getInstance().getNotification();
					AppDataManager.clearAll();
					AppDataManager.saveUserInfo(newId, iconSheetRev, noticeRev);

					// アイコンデータを削除
					try {
						LocalStorageV4.clearLocalDir();
					} catch (Exception e) {
					}

					SettingsV4.getInstance().setIconSheetRevision(iconSheetRev);
					SettingsV4.getInstance().setNoticeRevision(noticeRev);

					// The restart runnable is handed to the confirmation runnable rather than run
					// here.
					RestartRunnable restartRunnable = new RestartRunnable(this, activity);

					ConfirmDeleteRunnable confirmDeleteRunnable = new ConfirmDeleteRunnable(this, reason, activity, restartRunnable);

					// If the previous notification token was enabled, it is copied to the fresh
					// settings and messaging is switched on, so no new push registration is needed
					// before the confirmation runs.
					if (prevNotification.getTokenIfEnable() != null) {
						DebugLog.printDebug("トークンの再利用");
						SettingsV4.getInstance().getNotification().setToken(prevNotification.getToken());
						SettingsV4.getInstance().getNotification().setMessageState(true);
						SettingsV4.getInstance().save();
						activity.runOnUiThread(confirmDeleteRunnable);
					} else {
						ProgressDialog dialog = showProgressDialog(status);

						/*
						 * DefaultNotification が 0 以外なら通知を使わない設定
						 */
						boolean isDisable = IniConfig.getInt("DefaultNotification", 0) != 0;
						// A non-zero DefaultNotification setting skips push registration. The
						// dialog is dismissed, messaging is turned off, and the confirmation runs
						// directly.
						if (isDisable) {

							try {
								dialog.dismiss();
							} catch (Exception e) {
							}

							try {
								SettingsV4.getInstance().getNotification().setMessageState(false);
								SettingsV4.getInstance().save();
							} catch (Exception e) {
							}

							activity.runOnUiThread(confirmDeleteRunnable);
						} else {
							// Otherwise push registration starts, and the receiver gets the dialog
							// and the confirmation runnable to finish the flow once registration
							// answers.
							PushRegisterReceiver receiver = new PushRegisterReceiver(this, dialog, status, activity, confirmDeleteRunnable);

							status.fragment.registerGcm(receiver);
						}
					}
				}

			} else if (cmd.equals("setrev")) {
				String rev = param.findArgValue("rev");
				String type = param.findArgValue("type");

				// The type names are compared case-sensitively, and any other type is ignored.
				if (type.equals("iconSheetRev")) {
					DebugLog.printDebug("  hasNewMark_iconSheet: " + SettingsV4.getInstance().hasNewMark_iconSheet());
					SettingsV4.getInstance().setIconSheetRevision(rev, true);
					DebugLog.printDebug("update iconSheetRev: " + rev);
					DebugLog.printDebug("  hasNewMark_iconSheet: " + SettingsV4.getInstance().hasNewMark_iconSheet());
				}
				if (type.equals("noticeRev")) {
					SettingsV4.getInstance().setNoticeRevision(rev, true);
					DebugLog.printDebug("update noticeRev: " + rev);
				}

			} else if (cmd.equals("createshortcut")) {
				String type = param.findArgLowerValue("icontype");
				String id = DranelioParser.extractDranelioData(param.findArgLowerValue("id"));

				// The shortcut is not created here; a confirmation runnable on the UI thread
				// receives the id, icon type and full parameters.
				activity.runOnUiThread(new ConfirmationRunnable(this, activity, id, type, param));

			} else if (cmd.equals("show")) {
				// A missing menu throws. Every branch except detail clears the view stack and pops
				// the back stack before switching screens, and each casts the host to
				// MainActivity.
				String strMenu = param.findArgLowerValue("menu").toLowerCase();

				// showSheetMenu
				if (strMenu.equals("iconsheet")) {
					status.fragment.onRefresh().removeAllViews();

					MainActivity mainactivity = (MainActivity) status.fragment.getActivity();
					mainactivity.popFragmentBackStack(true);

					HashMap<String, Object> requestParams = param.getRequestParams();
					mainactivity.showSheetWithParams(requestParams);
					mainactivity.refreshTabHighlight();

					// feedMenu
				} else if (strMenu.equals("feed")) {
					status.fragment.onRefresh().removeAllViews();

					MainActivity mainactivity = (MainActivity) status.fragment.getActivity();
					mainactivity.popFragmentBackStack(true);

					HashMap<String, Object> requestParams = param.getRequestParams();
					mainactivity.showFeedWithParams(requestParams);
					mainactivity.refreshTabHighlight();

					// cameraMenu
				} else if (strMenu.equals("camera")) {
					status.fragment.onRefresh().removeAllViews();

					MainActivity mainactivity = (MainActivity) status.fragment.getActivity();
					mainactivity.popFragmentBackStack(true);

					HashMap<String, Object> requestParams = param.getRequestParams();
					mainactivity.showCameraFragment();
					mainactivity.refreshTabHighlight();

					// accountMenu
				} else if (strMenu.equals("account")) {
					status.fragment.onRefresh().removeAllViews();
					MainActivity mainactivity = (MainActivity) status.fragment.getActivity();
					mainactivity.popFragmentBackStack(true);
					mainactivity.showAccountFragment();
					mainactivity.refreshTabHighlight();

					// boardMenu
				} else if (strMenu.equals("board")) {
					status.fragment.onRefresh().removeAllViews();
					MainActivity mainactivity = (MainActivity) status.fragment.getActivity();
					mainactivity.popFragmentBackStack(true);

					// The board receives the message id and a back flag in its arguments.
					String messageId = param.findArgLowerValue("messageid");
					Bundle args = new Bundle();
					args.putString("messageId", messageId);
					args.putBoolean("back", true);
					mainactivity.showBoardFragment(args);
				} else if (strMenu.equals("detail")) {
					// Builds the icon the same way as handlePlainIcon. It also gets a fresh random
					// UUID and a detail time taken from its op time, and it is shown as a fragment
					// in the current activity instead of a new activity.
					byte[] token = param.findArgLowerValue("rawdata").getBytes();
					ParseResult r = DranelioParser.parseBarcode(token);
					if (param.findArgLowerValue("sourcetype").equals("JAN")) {
						r.setSymbolType(4);
					}
					BaseIconV4 plainIcon = BarcodeIconUtils.buildIcon(r);
					plainIcon.setTitle(param.findArgLowerValue("caption"));
					plainIcon.setOpTime(param.findArgLowerValue("time"));
					plainIcon.setSource(new Source(param.findArgLowerValue("sourcetype"), param.findArgLowerValue("rawdata")));
					plainIcon.setOnceImageURL(param.findArgLowerValue("iconurl"));

					plainIcon.setUUID(UUID.randomUUID().toString());

					plainIcon.registDetailTime(plainIcon.getOpTime());

					Bundle args = new Bundle();
					args.putSerializable("icon", plainIcon);
					args.putString("prev", "Topics");
					args.putString("_intent_labbel_from", "From_WebUI");

					IconDetailNewDecodeResultFragment icdc = new IconDetailNewDecodeResultFragment();
					icdc.setArguments(args);

					status.fragment.showFragmentWithTag(icdc, "test", args);
				}

			} else if (cmd.equals("showad")) {
				WebViewFragment web = status.fragment;
				
				AdComponent ad = null;
				ViewGroup container = null;
				
				String type = param.findArgLowerValue("type");
				if (type != null) {
					type = type.toLowerCase();
				}
				// With a type, only "icon" is handled and other types do nothing; without a type,
				// the banner branch below runs.
				if (type != null) {
					if (type.equals("icon")) {
						try {
							container = web.onRefresh().getTopView().getMainContainer();
							NendAdIconLoader loader = web.onRefresh().getTopView().getIconLoader();
							int childNum = container.getChildCount();
							DebugLog.printDebug(">>child count: " + childNum);
							// Icon views are detached from the loader before the container is
							// cleared, so the loader stops tracking views that are about to be
							// removed.
							for (int i = 0; i < childNum; i++) {
								View view = container.getChildAt(i);
								if (loader != null && view instanceof NendAdIconView) {
									loader.removeIconView((NendAdIconView) view);
									DebugLog.printDebug(">>remove");
								}
							}
							container.removeAllViews();
							container.postInvalidate();
	
							String marginStr = param.findArgLowerValue("margin");
							// margin, bottom, width, num and spotid must all be integers. Any
							// missing or non-numeric value throws, and the exception is only
							// printed, leaving the container already emptied.
							int margin = Integer.parseInt(marginStr);
	
							String leaveStr = param.findArgLowerValue("bottom");
							int leave = Integer.parseInt(leaveStr);
	
							String widthStr = param.findArgLowerValue("width");
							int max_width = Integer.parseInt(widthStr);
	
							String numStr = param.findArgLowerValue("num");
							int icon_num = Integer.parseInt(numStr);
	
							String spotIdStr = param.findArgLowerValue("spotid");
							int spotId = Integer.parseInt(spotIdStr);
							String apiKey = param.findArgLowerValue("apikey");
	
							Context context = activity.getApplicationContext();
	
							NendAdIconLoader nendIconLoader = loader;
	
							// An existing loader is resumed and reused; otherwise a new one is
							// created from the spot id and API key.
							if (nendIconLoader == null) {
								nendIconLoader = new NendAdIconLoader(context, spotId, apiKey);
							} else {
								nendIconLoader.resume();
							}
	
							DisplayInfo displayInfo = MyApplication.getInstance().getDisplayInfo();
	
							// The bottom padding is given in scaled units and converted to pixels
							// with scaledDensity.
							container.setPadding(0, 0, 0, (int) (leave * displayInfo.scaledDensity));
	
							int marginPix = (int) (margin * displayInfo.scaledDensity);
	
							// The size always fits four icons and five gaps across the screen,
							// whatever num is. Example: width 1080 and margin 8 at density 3 gives
							// marginPix 24 and (1080 - 120) / 4 = 240 pixels.
							int icon_size = (displayInfo.screenWidth - marginPix * 5) / 4;
	
							DebugLog.printDebug("width: " + displayInfo.screenWidth + "  height: " + displayInfo.screenHeight);
							DebugLog.printDebug("dpi: " + displayInfo.scaledDensity);
							DebugLog.printDebug("margin: " + marginPix);
							DebugLog.printDebug("icon_size: " + icon_size + "dp");
	
							// Each icon is preceded by a spacer and one extra spacer follows the
							// last, so n icons come with n + 1 spacers; a num of 0 adds nothing,
							// yet the container is still shown and an ad load is still requested.
							for (int i = 0; i < icon_num; i++) {
								NendAdIconView nendIconView = new NendAdIconView(context);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(icon_size, icon_size);
								nendIconView.setLayoutParams(params);
								nendIconView.setTitleVisible(false);
								nendIconView.setIconSpaceEnabled(false);
								
								nendIconLoader.addIconView(nendIconView);
	
								View viewtmp = new View(activity);
								LinearLayout.LayoutParams paramstmp = new LinearLayout.LayoutParams(marginPix, LinearLayout.LayoutParams.MATCH_PARENT);
								viewtmp.setLayoutParams(paramstmp);
								container.addView(viewtmp);
	
								container.addView(nendIconView);
	
								if (i == icon_num - 1) {
									View viewtmp2 = new View(activity);
									LinearLayout.LayoutParams paramstmp2 = new LinearLayout.LayoutParams(marginPix, LinearLayout.LayoutParams.MATCH_PARENT);
									viewtmp2.setLayoutParams(paramstmp2);
									container.addView(viewtmp2);
								}
							}
	
							container.setVisibility(View.VISIBLE);
	
							nendIconLoader.loadAd();
							// The loader is stored on the top view so the next showad or hidead
							// can detach its icon views.
							web.onRefresh().getTopView().setIconLoader(nendIconLoader);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// default
					container = web.onRefresh().getTopView().getLayoutContainer();
					ad = web.onRefresh().getTopView().getAdHolder();
					if (ad != null) {
						ad.pause();
						ad.destroy();
					}

					String adUnitId = param.findArgLowerValue("unitid");
					if (adUnitId == null) {
						adUnitId = "";
					}
					// When async tasks are unavailable, an empty provider is used with the same
					// unit id.
					if (MyApplication.getInstance().asyncTaskUnavailable) {
						ad = new EmptyAdProvider().createAdWithUnit(activity, adUnitId);
					} else {
						ad = new BannerAdProvider().createAdWithUnit(activity, adUnitId);
					}
					
					// store new ad component
					web.onRefresh().getTopView().setListenerHolder(ad);

					container.addView(ad.getView());
					if (ad != null) {
						ad.load();
					}
					container.setVisibility(View.VISIBLE);
				}
								
			} else if (cmd.equals("hidead")) {
				WebViewFragment web = status.fragment;
				// hidead clears the top view's content and then detaches and removes any icon ad
				// views, ignoring failures.
				web.onRefresh().getTopView().clearContent();
				
				try {
					ViewGroup container = web.onRefresh().getTopView().getMainContainer();
					NendAdIconLoader loader = web.onRefresh().getTopView().getIconLoader();
					int childNum = container.getChildCount();
					DebugLog.printDebug(">>child count: " + childNum);
					for (int i = 0; i < childNum; i++) {
						View view = container.getChildAt(i);
						if (loader != null && view instanceof NendAdIconView) {
							loader.removeIconView((NendAdIconView) view);							
							DebugLog.printDebug(">>remove");
						}
					}
					
					container.removeAllViews();
					container.postInvalidate();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else if (cmd.equals("gettext")) {
				// Every argument is copied into the input parameters unchanged, including missing
				// ones, which stay null.
				WebDataInputParam param2 = new WebDataInputParam();
				param2.submit = param.findArgLowerValue("submit");
				param2.title = param.findArgLowerValue("title");
				param2.caption = param.findArgLowerValue("caption");
				param2.type = param.findArgLowerValue("type");
				param2.placeholder = param.findArgLowerValue("placeholder");
				param2.placeholder2 = param.findArgLowerValue("placeholder2");
				param2.value = param.findArgLowerValue("value");
				param2.desc = param.findArgLowerValue("desc");
				param2.callback = param.findArgLowerValue("callback");
				param2.required = param.findArgLowerValue("required");
				param2.minlength = param.findArgLowerValue("minlength");
				param2.maxlength = param.findArgLowerValue("maxlength");
				param2.format = param.findArgLowerValue("format");
				param2.formatError = param.findArgLowerValue("formatError");
				param2.inputType = param.findArgLowerValue("inputType");

				DranelioStackIntent intent = DranelioStackIntent.createIntent(status.fragment.getActivity());
				intent.setCallActivity(new ActivityInformation(DataWebInputActivity.class));
				intent.putExtra("param", param2);
				// The input activity starts for a result with request code 15, so its answer
				// returns through the activity-result path under that code.
				intent.startActivityForResult(15);

			} else if (cmd.equals("uploadimage")) {
				final String jsCallback = param.findArgLowerValue("callback");
				// The upload shows progress on the top view's progress bar, and
				// CameraGalleryListener delivers the outcome to the JavaScript callback.
				connect.setProgress(status.fragment.onRefresh().getTopView().getProgressBar());
				connect.setParameter_uploadcmd(param);
				connect.setEventListener(new CameraGalleryListener(this, status, handler, activity, jsCallback));
				connect.takePicture(status.fragment);

			} else if (cmd.equals("setlocalnotification")) {

				// The n argument holds the notification settings as JSON. A failed decode is only
				// logged, and nothing is scheduled or answered.
				String json = param.findArgLowerValue("n");
				if (json != null) {
					LocalNotificationsParam data = JSON.decode(json, LocalNotificationsParam.class);
					if (data == null) {
						DebugLog.printDebug("json decode に失敗しました");
					}
					// With notifications present, they are initialised and registered. Without
					// them, the schedule for that dranelioId is removed, a toast confirms it, and
					// the callback runs with no arguments.
					if (data != null && data.hasNotifications()) {
						data.init();
						NotificationScheduler.getInstance().register(data);
						// データから、存在しない項目等をナルを設定することでレスポンスとして扱う
						NotificationList notifyList = new NotificationList();
						for (LocalNotifications n : data.notifications) {
							// Each reply entry copies only the datetime, and null suppression
							// drops the other fields, so the page receives just the scheduled
							// times.
							notifyList.notifications.add(new LocalNotifications(n.datetime, null));
						}

						JSON json2 = new JSON();
						json2.setSuppressNull(true);
						String arg = json2.format(notifyList);
						final String jsCall = buildJsCallback(data.callback, arg);
						DebugLog.printDebug(jsCall);
						status.runScript(jsCall);
					} else if (data != null) {
						NotificationScheduler.getInstance().removeParam(data.dranelioId);
						Toast.makeText(status.fragment.getActivity().getApplicationContext(), "通知設定を削除しました", Toast.LENGTH_SHORT).show();
						
						final String jsCall = buildJsCallback(data.callback, "");
						DebugLog.printDebug(jsCall);
						status.runScript(jsCall);
					}
					
				}

			} else if (cmd.equals("clearlocalnotification")) {

				final String callback = param.findArgLowerValue("callback");
				NotificationScheduler.getInstance().cancelAll();

				// The callback is invoked with no arguments once all local notifications are
				// cancelled.
				final String jsCall = "javascript:" + callback + "();";
				status.runScript(jsCall);

			} else if (cmd.equals("getlocalnotification")) {

				final String iconitid = param.findArgLowerValue("iconitid");
				final String callback = param.findArgLowerValue("callback");

				// データを取得する
				ArrayList<LocalNotifications> notifyArray = NotificationScheduler.getInstance().getNotifications(iconitid);

				LocalNotificationsWrapper notificationWrapper = new LocalNotificationsWrapper();
				notificationWrapper.notifications = notifyArray;

				// JSON化する。
				String arg = JSON.encode(notificationWrapper);
				DebugLog.printDebug(arg);
				final String jsCall = buildJsCallback(callback, arg);
				DebugLog.printDebug(jsCall);
				status.runScript(jsCall);

			} else if (cmd.equals("purchase")) {
				// The result is ignored because purchaseItem always returns true.
				purchaseItem(activity, status, param); // 戻り値は常に true

			} else if (cmd.equals("uploadmovie")) {
				// maxsize counts units of 1024 × 1000 bytes, e.g. 5 gives 5,120,000. The 1024L
				// makes the product a long, so large values do not overflow int; a missing maxsize
				// throws.
				long byteSize = Integer.parseInt(param.findArgLowerValue("maxsize")) * 1024L * 1000;
				final String jsCallback = param.findArgLowerValue("callback");
				connect.setEventListener(new FileSizeCheckListener(activity, byteSize, status, handler, jsCallback));
				connect.takeVideoFromGallery(status.fragment);
			}

		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			// Runs for every outcome, including ignored taps and exceptions, so the throttle
			// window always restarts at the latest call.
			lastCommandTime = System.currentTimeMillis();
		}

		return true;
	}

	/**
	 * Zeroing both timestamps means the next action and the next command are never throttled.
	 */
	public static void resetClickTimes() {
		lastClickTime = 0;
		lastCommandTime = 0;
	}
}
