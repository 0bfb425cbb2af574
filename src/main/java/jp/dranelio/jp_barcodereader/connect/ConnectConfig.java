/*
 * Builds the server URLs used by the connection code, picking a host and version prefix and then a
 * path suffix from a ConnectType. buildUrl covers image paths and version-3 client API endpoints,
 * and ends the API ones with "json/". It hands any type whose ordinal lies between the _V4_START
 * and _V4_END markers to buildV4Url, which picks either the web UI host or the version-4 API host.
 * buildUrlWithPath adds a caller-given path for images and uploads. The is* helpers classify a
 * result URL by substring, and every member is static with no shared state.
 */
package jp.dranelio.jp_barcodereader.connect;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * 通信先のホスト、URL情報管理用クラス。
 *
 */
public class ConnectConfig {
	/**
	 * URLからドメインを取得
	 * @param url	対象URL
	 * @return	ドメイン。見つからない場合はnull
	 */
	public static String extractDomain(String url) {
		Pattern pattern = Pattern.compile("http(s)?://([^:/]+)/?");
		Matcher matcher = pattern.matcher(url);

		String domain = null;

		if (matcher.find()) {
			domain = matcher.group(2);
			DebugLog.logError("@TEST domain " + domain);
		}
		return domain;
	}

	/**
	 * 接続先URL取得
	 * @param type	URLを示す、ConnectType
	 * @return	作成した、接続先のURL
	 */
	public static String buildUrl(ConnectType type) {
		StringBuffer buffer = new StringBuffer();

		// type must not be null, since equals is called on it. The image types are tested before
		// the version-4 range check, so they keep their fixed image host whatever their ordinal.
		if (type.equals(ConnectType.ICON_IMAGE_REQUEST)) {
			buffer.append("http://www.appsite.example/image/3/icon/");
		}else if (type.equals(ConnectType.COVER_IMAGE_REQUEST)) {
			buffer.append("http://www.appsite.example/image/3/icon/cover/");
		}else if (type.equals(ConnectType.ACTION_IMAGE_REQUEST)) {
			buffer.append("http://www.appsite.example/image/3/icon/action/");
		}else if (type.equals(ConnectType.NOTICE_THUMBNAIL_IMAGE_REQUEST)) {
			buffer.append("http://www.appsite.example/image/3/gm/thumbnail/");
		}else if (type.equals(ConnectType.NOTICE_IMAGE_REQUEST)) {
			buffer.append("http://www.appsite.example/image/3/gm/");
		}else if (type.equals(ConnectType.NOTICE_OPERATING_IMAGE_REQUEST)) {
			buffer.append("http://www.appsite.example/image/3/notice/");
		}else if (type.equals(ConnectType.NOTICE_OPERATING_THUMBNAIL_IMAGE_REQUEST)) {
			buffer.append("http://www.appsite.example/image/3/notice/thumbnail/");
		}else if (type.equals(ConnectType.PROFILE_ICON_REQUEST)) {
			buffer.append("https://api.appsite.example/client/4/").append("user/profile/icon/");
		}else if (type.ordinal() >= ConnectType._V4_START.ordinal() &&
				type.ordinal() <= ConnectType._V4_END.ordinal()) {
			// The range depends on ConnectType declaration order. Any constant declared between
			// the _V4_START and _V4_END markers, inclusive, is routed here, so a new version-4
			// type must be placed inside those markers.
			return buildV4Url(type);
		}else {
			buffer.append("https://api.appsite.example/client/3/");
			switch (type) {
				case UPDATES_REQUEST:
					buffer.append("updates/");
					break;
				case SYNC_REQUEST:
					buffer.append("sync/");
					break;
				case ICON_REQUEST:
					buffer.append("icon/");
					break;
				case ICON_SEARCH_REQUEST:
					buffer.append("icon/search/");
					break;
				case ICON_DELETE_REQUEST:
					buffer.append("icon/delete/");
					break;
				case ICON_MOVE_REQUEST:
					buffer.append("icon/move/");
					break;
				case PROFILE_REQUEST:
					buffer.append("user/profile/");
					break;
				case PROFILE_SELF_REQUEST:
					buffer.append("user/profile/self/");
					break;
				case PROFILE_ICON_REQUEST:
					buffer.append("user/profile/icon/");
					break;
				case PROFILE_COVER_REQUEST:
					buffer.append("user/profile/cover/");
					break;
				case PROFILE_REGISTER_REQUEST:
					buffer.append("user/profile/register/");
					break;
				case ACCOUNT_EDIT_REQUEST:
					buffer.append("account/edit/");
					break;
				case ACCOUNT_REGISTER_REQUEST:
					buffer.append("account/register/");
					break;
				case GM_REQUEST:
					buffer.append("gm/");
					break;
				case DM_REQUEST:
					buffer.append("user/dm/");
					break;
				case DM_SEND_REQUEST:
					buffer.append("user/dm/send/");
					break;
				case DM_IMAGE_REQUEST:
					buffer.append("user/dm/image/");
					break;
				case DM_DELETE_REQUEST:
					buffer.append("user/dm/delete/");
					break;
				case NOTICE_REQUEST:
					buffer.append("notice/");
					break;
				case NOTIFICATION_SET_REQUEST:
					buffer.append("notification/set/");
					break;
				case NOTIFICATION_STATUS_REQUEST:
					buffer.append("notification/status/");
					break;
				case NOTIFICATION_UNSET_REQUEST:
					buffer.append("notification/unset/");
					break;
				case PAGE_REQUEST:
					buffer.append("page/");
					break;
				case PAGE_EDIT_REQUEST:
					buffer.append("page/edit/");
					break;
				case RESET_PASSWORD_REQUEST:
					buffer.append("account/resetpw/");
					break;
				case SUPPORT_REQUEST:
					buffer.append("support/");
					break;
				case TOS_REQUEST:
					buffer.append("tos/");
					break;
				case QUIT_REQUEST:
					buffer.append("account/quit/");
					break;
				case LOGIN_REQUEST:
					buffer.append("account/login/");
					break;
			}
			buffer.append("json/");
		}

		return buffer.toString();
	}

	/**
	 * 接続先URL取得
	 * @param type	URLを示す、ConnectType
	 * @param path	画像接続用の変更パス
	 * @return	作成した、接続先のURL
	 */
	public static String buildUrlWithPath(ConnectType type, String path) {
		StringBuffer buffer = new StringBuffer();

		// The icon, plain, cover, action and both upload branches fall through to the common path
		// step at the end. The notice and locobo branches return early with the path appended as
		// given.
		if (type.equals(ConnectType.ICON_IMAGE_REQUEST)) {
			buffer.append("http://www.appsite.example/image/3/icon/");
		} else if (type.equals(ConnectType.ICON_PLAIN_IMAGE_REQUEST)) {
			buffer.append("http://www.appsite.example/image/3/icon/plain/");
		} else if (type.equals(ConnectType.COVER_IMAGE_REQUEST)) {
			buffer.append("http://www.appsite.example/image/3/icon/cover/");
		} else if (type.equals(ConnectType.ACTION_IMAGE_REQUEST)) {
			buffer.append("http://www.appsite.example/image/3/icon/action/");
		} else if (type.equals(ConnectType.FILE_UPLOAD)) {
			buffer.append("https://api.appsite.example/client/3/");
			buffer.append("upload/").append("json/");
		} else if (type.equals(ConnectType.NOTICE_THUMBNAIL_IMAGE_REQUEST)) {
			buffer.append("http://www.appsite.example/image/3/gm/thumbnail/").append(path);
			return buffer.toString();
		} else if (type.equals(ConnectType.NOTICE_IMAGE_REQUEST)) {
			buffer.append("http://www.appsite.example/image/3/gm/").append(path);
			return buffer.toString();
		} else if (type.equals(ConnectType.API4_UPLOAD)) {
			buffer.append("https://api.appsite.example/client/4/").append("upload/");
		} else if (type.equals(ConnectType.LOCOBO_IMAGE_REQUEST)) {
			buffer.append("http://www.appsite.example/image/4/locobo/").append(path).append("_").append(0);
			return buffer.toString();
		} else if (type.equals(ConnectType.LOCOBO_MAP_IMAGE_REQUEST)) {
			buffer.append("http://www.appsite.example/image/4/locobo/map/").append(path).append("_").append(0);
			return buffer.toString();
		}

		// A type that matches no branch leaves the buffer empty, so the result is only the path
		// (possibly encoded), or "" when path is null. A path of exactly 10 characters stays as
		// given, while 11 or more goes through encodeDranelioId.
		if (path != null) {
			// 10文字を超えるパスは変換してから付加
			buffer.append(path.length() > 10 ? DranelioParser.encodeDranelioId(path) : path);
		}

		return buffer.toString();
	}

	/**
	 * API4用URL作成
	 * @param type	URLを示す、ConnectType
	 * @return	作成した、接続先のURL
	 */
	public static String buildV4Url(ConnectType type) {
		StringBuffer buffer = new StringBuffer();

		// The web UI range is checked first, so WEB_ constants must be declared between
		// _V4_WEBUI_START and _V4_WEBUI_END. Every other type gets the version-4 API host,
		// including one outside the version-4 range when this method is called directly.
		if(type.ordinal() >= ConnectType._V4_WEBUI_START.ordinal() && type.ordinal() <= ConnectType._V4_WEBUI_END.ordinal()) {
			buffer.append("https://webui.appsite.example/pf/1/");
			switch (type) {
				case WEB_SHEET:
					buffer.append("icon/sheet/");
					break;
				case WEB_ICON_DETAIL:
					buffer.append("icon/detail/");
					break;
				case WEB_ICON_ADD:
					buffer.append("icon/add/");
					break;
				case WEB_ICON_CREATE:
					buffer.append("icon/create/");
					break;
				case WEB_FEED:
					buffer.append("feed/");
					break;
				case WEB_ACCOUNT:
					buffer.append("account/");
					break;
				case WEB_ACCOUNT_QR:
					buffer.append("account/qr/");
					break;
				case WEB_ACCOUNT_DELETE:
					buffer.append("account/delete/");
					break;
				case WEB_ACCOUNT_RESET:
					buffer.append("account/resetpw/");
					break;
				case WEB_ACCOUNT_PROFILE:
					buffer.append("account/profile/");
					break;
				case WEB_SUPPORT:
					buffer.append("support/");
					break;
				case WEB_NOTICE:
					buffer.append("notice/");
					break;
				case WEB_BOOK:
					buffer.append("icon/book/");
					break;
				case WEB_TOPICS:
					buffer.append("topics/");
					break;
			}
		} else {
			buffer.append("https://api.appsite.example/client/4/");
			switch (type) {
				case API4_TOS:
					buffer.append("tos/");
					break;
				case API4_UPGRADE:
					buffer.append("upgrade/");
					break;
				case API4_ICON_INQUIRE:
					buffer.append("icon/inquire/");
					break;
				case API4_ICON_ADD:
					buffer.append("icon/add/");
					break;
				case API4_PROFILE_EXCHANGE:
					buffer.append("user/exchange/");
					break;
				case API4_STATUS_NOTIFICATION:
					buffer.append("notification/status/");
					break;
				case API4_SET_NOTIFICATION:
					buffer.append("notification/set/");
					break;
				case API4_UNSET_NOTIFICATION:
					buffer.append("notification/unset/");
					break;
				case API4_RESET_NOTIFICATION:
					buffer.append("notification/reset/");
					break;
				case API4_URL_INFO:
					buffer.append("info/url/");
					break;
				case API4_WEBUI_TOKEN:
					buffer.append("token/");
					break;
				case API4_UPLOAD:
					buffer.append("upload/");
					break;
				case API4_BOARD:
					buffer.append("board/");
					break;
				case API4_BOARD_POST:
					buffer.append("board/post/");
					break;
				case API4_BOARD_REPORT:
					buffer.append("board/report/");
					break;
				case API4_PURCHASE:
					buffer.append("purchase/");
					break;
				case LOCOBO_THREAD:
					buffer.append("locobo/thread/");
					break;
				case LOCOBO_THREAD_CREATE:
					buffer.append("locobo/thread/create/");
					break;
				case LOCOBO_ICON_LIST:
					buffer.append("locobo/icon/list/");
					break;
				case LOCOBO_BOARD:
					buffer.append("locobo/board/");
					break;
				case LOCOBO_BOARD_POST:
					buffer.append("locobo/board/post/");
					break;
				case LOCOBO_BOARD_DELETE:
					buffer.append("locobo/board/delete/");
					break;
				case LOCOBO_SETTINGS:
					buffer.append("locobo/settings/");
					break;
			}
		}
		return buffer.toString();
	}

	/**
	 * 有効サポートURLか
	 * @param url	結果URL
	 * @return	trueの場合、有効
	 */
	public static boolean isSupportUrl(String url) {
		// This is a plain substring test anywhere in url, so both the version-3 support endpoint
		// and the web UI support page match. url must not be null.
		return (url.indexOf("support/") != -1);
	}

	/**
	 * 有効アイコンURLか
	 * @param url	結果URL
	 * @return	trueの場合、有効
	 */
	public static boolean isIconPageUrl(String url) {
		// Matches sheet, detail and create pages. "icon/create" has no trailing slash, so any URL
		// containing it matches. The add and book pages built by buildV4Url are not included.
		return (url.indexOf("icon/sheet/") != -1) ||
				(url.indexOf("icon/detail/") != -1) ||
				(url.indexOf("icon/create") != -1);
	}

	/**
	 * アイコンシートURLか
	 * @param url	結果URL
	 * @return	trueの場合、アイコンシートURL
	 */
	public static boolean isIconSheetUrl(String url) {
		// Every URL that is true here is also true for isIconPageUrl.
		return (url.indexOf("icon/sheet/") != -1);
	}
}
