/*
 * Application subclass that lazily builds Google Analytics trackers and offers static helpers for
 * screen views and events. The static methods reach the instance through
 * MyApplication.getInstance() cast to TrackerApplication, so the running Application must be this
 * class. The label helpers map Fragment and Activity simple class names to Japanese screen names
 * and pick out main tabs and ignored screens.
 */
package jp.dranelio.jp_barcodereader;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import jp.dranelio.jp_barcodereader.activity.BootActivity;
import jp.dranelio.jp_barcodereader.fragment.AdvancedSettingsFragment;
import jp.dranelio.jp_barcodereader.fragment.AppSettingsFragment;
import jp.dranelio.jp_barcodereader.fragment.CameraFragment;
import jp.dranelio.jp_barcodereader.fragment.DataWebInputFragment;
import jp.dranelio.jp_barcodereader.fragment.HelpFragment;
import jp.dranelio.jp_barcodereader.fragment.HistoryFragment;
import jp.dranelio.jp_barcodereader.fragment.IconDetailNewDecodeResultFragment;
import jp.dranelio.jp_barcodereader.fragment.ImageUploadFragment;
import jp.dranelio.jp_barcodereader.fragment.LicenseFragment;
import jp.dranelio.jp_barcodereader.fragment.MoreFragment;
import jp.dranelio.jp_barcodereader.fragment.NotificationSettingsFragment;
import jp.dranelio.jp_barcodereader.fragment.QRDisplayFragment;
import jp.dranelio.jp_barcodereader.fragment.QREditForBookMarkFragment;
import jp.dranelio.jp_barcodereader.fragment.QREditForContactsFragment;
import jp.dranelio.jp_barcodereader.fragment.QREditForFreeTextFragment;
import jp.dranelio.jp_barcodereader.fragment.QRHistoryFragment;
import jp.dranelio.jp_barcodereader.fragment.QRMakerFragment;
import jp.dranelio.jp_barcodereader.fragment.WebViewFragment;
import jp.dranelio.jp_barcodereader.util.DebugLog;

public class TrackerApplication extends Application {

	/**
	 * Keys of the tracker cache; every hit sent from this class goes through APP_TRACKER.
	 */
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
	}

	/**
	 * Plain HashMap with no locking; each tracker is created once per key and then reused.
	 */
	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		// GLOBAL_TRACKER is built eagerly at startup; APP_TRACKER waits for its first use.
		super.onCreate();
		// Create tracker to go with each app (or not!).
		getTracker(TrackerName.GLOBAL_TRACKER);
	}

	/**
	 * Returns the cached tracker, creating it on the first request. APP_TRACKER is built from a
	 * tracking ID string, and any other name ends in the final else, which uses the global_tracker
	 * XML config.
	 */
	private Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			// Verbose logging is set, and dry run is off so hits are really sent.
			analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
			analytics.setDryRun(false);
			Tracker t = null;
			if (trackerId == TrackerName.APP_TRACKER) {
				t = analytics.newTracker("UA-00000000-1");
			} else if("UA-00000000-1".equals("UA-00000000-2")){
				t = analytics.newTracker(R.xml.app_tracker);
			} else {
				t = analytics.newTracker(R.xml.global_tracker);
			}
			// Advertising ID collection is switched on for each tracker before it is cached.
			t.enableAdvertisingIdCollection(true);

			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}

	/**
	 * Pairs a menu item resource ID with the label sent as the screen name.
	 */
	private static final class MenuEntry{
		int resId;
		String title;
		public MenuEntry(int id, String title) {
			this.resId = id;
			this.title = title;
		}
	}

	/**
	 * Looks up itemId in the table; the first match gives the label, and no match sends nothing.
	 * Only the profile entry depends on clazz: from MoreFragment it becomes "設定/マイプロフィール", from
	 * anywhere else "作成/マイプロフィール".
	 */
	public static void trackMenuClick(int itemId, Class<?> clazz){
		MenuEntry entries[] = new MenuEntry[]{
				new MenuEntry(R.id.setting_menu_unsorted_browser_id, "マイプロフィール"),
				new MenuEntry(R.id.setting_menu_config_browser_id, "設定/アプリ設定"),
				new MenuEntry(R.id.setting_menu_delete_userdata_browser_id, "設定/データ削除"),
				new MenuEntry(R.id.setting_menu_announce_browser_id, "設定/運営からのお知らせ"),
				new MenuEntry(R.id.setting_menu_help_browser_id, "設定/ヘルプ"),
				new MenuEntry(R.id.setting_menu_contact_id, "設定/お問い合わせ"),
				new MenuEntry(R.id.setting_menu_review_browser_id, "設定/レビューを書く"),
				new MenuEntry(R.id.setting_menu_eula_id, "設定/利用規約"),
				new MenuEntry(R.id.setting_menu_policy_browser_id, "設定/プライバシーポリシー"),
				new MenuEntry(R.id.setting_menu_licence_id, "設定/ライセンス"),
				new MenuEntry(R.id.btn_qr_maker_create, "作成/アイコン作成"),
				new MenuEntry(R.id.btn_qr_maker_tel, "作成/電話帳"),
				new MenuEntry(R.id.btn_qr_maker_bookmark, "作成/ブックマーク"),
				new MenuEntry(R.id.btn_qr_maker_textsend, "作成/テキスト入力"),
				new MenuEntry(R.id.btn_qr_maker_history, "作成/作成履歴"),
				new MenuEntry(R.id.icon_detail_qr_share_copy, "読取結果/コピー"),
				new MenuEntry(R.id.icon_detail_qr_share_send, "読取結果/共有"),
				new MenuEntry(R.id.menu_qr, "読取結果/QR作成")
		};

		String label = null;
		for(int i=0;i<entries.length;i++){
			MenuEntry entry = entries[i];
			if(itemId == entry.resId){
				if(itemId == R.id.setting_menu_unsorted_browser_id){
					//マイプロフィールは場所が違う
					if(clazz.equals(MoreFragment.class)){
						label = "設定/" + entry.title;
					}else{
						label = "作成/" + entry.title;
					}
				}else{
					label = entry.title;
				}
				break;
			}
		}

		if(label != null){
			//メニューコード
			TrackerApplication application = (TrackerApplication)MyApplication.getInstance();
			Tracker t = application.getTracker(TrackerName.APP_TRACKER);
			// The screen name is set only for this hit and cleared right after, so later hits on
			// the shared APP_TRACKER do not inherit it.
			t.setScreenName(label);
			t.send(new HitBuilders.EventBuilder()
					.setCategory("Menu")
					.setAction("Click")
					.build());
			t.setScreenName(null);
		}
	}

	public static void trackSoundSetting(boolean enable){
		MyApplication.getInstance();
		// For example, enable true sends screen "アプリ設定/読み取り", category "効果音" and action "On", with
		// no label.
		trackScreen("アプリ設定/読み取り", "効果音", enable ? "On" : "Off", null);
	}

	public static void trackVibrationSetting(boolean enable){
		MyApplication.getInstance();
		trackScreen("アプリ設定/読み取り", "バイブレーション", enable ? "On" : "Off", null);
	}

	/**
	 * If both category and action are null, trackScreen sends a screen view instead of an event.
	 */
	public static void trackEvent(String screen, String category,
			String action) {
		trackScreen(screen, category, action, null);
	}

	/**
	 * APP 画面検知用モジュール
	 */
	public static void trackScreen(String screen, String category,
			String action, String label) {
		// Sends a screen view when category and action are both null; otherwise it sends an event
		// with whichever of category, action and label are non-null, so a label alone does not
		// make an event. Any Throwable, including a ClassCastException from the Application cast,
		// is printed and swallowed, so tracking never breaks the caller.
		try {
			Application app = MyApplication.getInstance();
			TrackerApplication application = (TrackerApplication) app;
			Tracker aat = application.getTracker(TrackerName.APP_TRACKER);
			aat.setScreenName(screen);
			Map<String, String> buildPara = null;
			if (category == null && action == null) {
				buildPara = new HitBuilders.AppViewBuilder().build();
			} else {
				// エバント検知用
				HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
				if (category != null) {
					builder.setCategory(category);
				}
				if (action != null) {
					builder.setAction(action);
				}
				if (label != null) {
					builder.setLabel(label);
				}
				buildPara = builder.build();
			}
			aat.send(buildPara);
			// Resets the screen name so it does not stick to the next hit.
			aat.setScreenName("");

			DebugLog.printDebug("tracker: " + screen);
			if (category != null) {
				DebugLog.printDebug("  =>category: " + category);
			}
			if (action != null) {
				DebugLog.printDebug("  =>action: " + action);
			}
			if (label != null) {
				DebugLog.printDebug("  =>label: " + label);
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exact match against the simple names of the four tab fragments; for example,
	 * "CameraFragment" gives true. A null label throws NullPointerException.
	 */
	public static boolean isMainTab(String label){
		String mainTabs[] = new String[]{
				HistoryFragment.class.getSimpleName(),
				CameraFragment.class.getSimpleName(),
				MoreFragment.class.getSimpleName(),
				QRMakerFragment.class.getSimpleName(), //Fragmentのクラス名
		};
		for(int i=0;i<mainTabs.length;i++){
			if(label.equals(mainTabs[i])){
				DebugLog.printDebug(">>Mainタブ一致: " + mainTabs[i]);
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses a substring match, so any label containing "QREditForContactsFragment" returns "電話帳".
	 * The first hit in table order wins, and null means no match.
	 */
	public static String getQrEditLabel(String label){
		String table[][] = new String[][]{
				{ QREditForFreeTextFragment.class.getSimpleName(), 	"テキスト" },
				{ QREditForContactsFragment.class.getSimpleName(), 	"電話帳" },
				{ QREditForBookMarkFragment.class.getSimpleName(), 	"ブックマーク" },
		};
		for(int i=0;i<table.length;i++){
			if(label.indexOf(table[i][0]) != -1){
				DebugLog.printDebug(String.format("一致(%s): ", label) + table[i][1]);
				return table[i][1];
			}
		}
		return null;
	}

	/**
	 * 追跡する画面か
	 * @param label
	 * @return
	 */
	public static boolean isTrackedScreen(String label) {
		//マッチする画面は送信しない.
		String table[][] = new String[][]{
				{ BootActivity.class.getSimpleName(),			null },
		};
		// Only an exact match on BootActivity returns false; every other name, including unknown
		// ones, is tracked. The second column is used only in the debug log.
		for(int j=0;j<table.length;j++){
			if(label.equals(table[j][0])){
				DebugLog.printDebug(">>Tracker ignore screen: " + table[j][1]);
				return false;
			}
		}
		return true;
	}

	/**
	 * Uses an exact match. "MoreFragment" gives "設定", a listed screen such as "LicenseFragment"
	 * gives null, and an unlisted name such as "BootActivity" is returned unchanged.
	 */
	public static String getScreenLabel(String label) {
		String table[][] = new String[][]{
				{ HistoryFragment.class.getSimpleName(), 			"読取履歴" },	   	//読取履歴
				{ CameraFragment.class.getSimpleName(), 			"カメラ(読み取り)" }, //カメラ
				{ MoreFragment.class.getSimpleName(), 				"設定" }, 		//設定
				{ QRMakerFragment.class.getSimpleName(), 			"作成" }, 			//アイコン作成
				{ IconDetailNewDecodeResultFragment.class.getSimpleName(), 	"読取結果" },
				{ NotificationSettingsFragment.class.getSimpleName(), "通知設定" },
				{ AppSettingsFragment.class.getSimpleName(), null },
				{ LicenseFragment.class.getSimpleName(), null },
				{ QRDisplayFragment.class.getSimpleName(), null },
				{ WebViewFragment.class.getSimpleName(), null },
				{ HelpFragment.class.getSimpleName(), null },
				{ QRHistoryFragment.class.getSimpleName(), null },
				{ QREditForFreeTextFragment.class.getSimpleName(), null },
				{ QREditForContactsFragment.class.getSimpleName(), null },
				{ QREditForBookMarkFragment.class.getSimpleName(), null },
				{ AdvancedSettingsFragment.class.getSimpleName(), null },
				{ DataWebInputFragment.class.getSimpleName(), null },
				{ ImageUploadFragment.class.getSimpleName(), null },
		};
		for(int i=0;i<table.length;i++){
			if(label.equals(table[i][0])){
				DebugLog.printDebug(String.format("一致(%s): ", label) + table[i][1]);
				return table[i][1];
			}
		}

		return label;
	}
}
