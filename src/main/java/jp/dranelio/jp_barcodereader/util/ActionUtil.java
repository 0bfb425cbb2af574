/*
 * Static helpers for the barcode-reader screens, centred on executeAction, which dispatches a
 * parsed BaseAction by its type string. Depending on the type, the action goes to a confirmation
 * dialog fragment, to an in-app screen through DranelioStackIntent, or to an external app through
 * a system Intent, with a no-app toast when starting the app fails. decodeImageBarcode loads an
 * image from a content URI, scales it to 640 pixels wide, converts it to grayscale and hands the
 * gray bytes to CameraUtil.decode. getExternalStoragePath feeds the storage helpers: getAppDataDir
 * builds on it, getTempImageDir builds on that, and deleteMediaFile resolves file names against
 * it. The remaining methods convert parse results, dranelio query strings, escaped text and
 * charsets, and the class keeps no state of its own.
 */
package jp.dranelio.jp_barcodereader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.GCMRegistrar;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.activity.DataInputActivity;
import jp.dranelio.jp_barcodereader.activity.FragmentActivity;
import jp.dranelio.jp_barcodereader.activity.ImageActivity;
import jp.dranelio.jp_barcodereader.activity.TextActivity;
import jp.dranelio.jp_barcodereader.activity.VideoActivity;
import jp.dranelio.jp_barcodereader.activity.WebViewActivity;
import jp.dranelio.jp_barcodereader.dialogfragment.EmailActionDialogFragment;
import jp.dranelio.jp_barcodereader.dialogfragment.EmailSelectActionDialogFragment;
import jp.dranelio.jp_barcodereader.dialogfragment.FunctionActionDialogFragment;
import jp.dranelio.jp_barcodereader.dialogfragment.PhoneNumberActionDialogFragment;
import jp.dranelio.jp_barcodereader.dialogfragment.PhoneNumberSelectActionDialogFragment;
import jp.dranelio.jp_barcodereader.dialogfragment.ShopActionDialogFragment;
import jp.dranelio.jp_barcodereader.dialogfragment.UnknownActionDialogFragment;
import jp.dranelio.jp_barcodereader.dialogfragment.UrlActionDialogFragment;
import jp.dranelio.jp_barcodereader.model.basic.ActivityInformation;
import jp.dranelio.jp_barcodereader.model.basic.CommonType;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackIntent;
import jp.dranelio.jp_barcodereader.model.icon.AppData;
import jp.dranelio.jp_barcodereader.model.icon.BaseAction;
import jp.dranelio.jp_barcodereader.model.icon.LocalizableData;
import jp.dranelio.jp_barcodereader.model.icon.Params;
import jp.dranelio.jp_barcodereader.model.result.DecodeResult;
import jp.dranelio.jp_barcodereader.parser.ParseItem;
import jp.dranelio.jp_barcodereader.parser.ParseResult;

/**
 * The class is final and every member is static, so it is only used through calls such as
 * ActionUtil.executeAction.
 */
public final class ActionUtil {
	/**
	 * 外部ストレージパス
	 */
	public static String getExternalStoragePath() {
		String path = null;
		// Candidates are tried in a fixed order, and the first one whose path exists as writable
		// is kept: EXTERNAL_ALT_STORAGE first, then EXTERNAL_STORAGE2.
		path = System.getenv("EXTERNAL_ALT_STORAGE");
		if (path == null || !new File(path).canWrite()) {
			path = System.getenv("EXTERNAL_STORAGE2");
			if (path == null || !new File(path).canWrite()) {
				// The last fallback is not tested for writability; if EXTERNAL_STORAGE is unset,
				// the platform external storage directory is used instead.
				path = System.getenv("EXTERNAL_STORAGE");
				if(path == null) path = Environment.getExternalStorageDirectory().getPath();
				// An ext_sd subdirectory under the fallback path replaces it when present, e.g.
				// /sdcard becomes /sdcard/ext_sd.
				File alt = new File(path + "/ext_sd");
				if(alt.exists()) {
					path = alt.getPath();
				}
			}
		}
		// The result can still be an unwritable path, because only the first two candidates are
		// checked with canWrite.
		return path;
	}

	/**
	 * フォーマット（4文字）
	 * @param value 対象
	 * @return フォーマット後文字列
	 */
	public static String formatFourDigits(int value) {
		// Zero-pads to a width of four, e.g. 7 gives "0007", while 12345 stays "12345"; the sign
		// counts toward the width, so -7 gives "-007".
		return String.format("%04d", value);
	}

	/**
	 * フォーマット（2文字）
	 * @param value 対象
	 * @return フォーマット後文字列
	 */
	public static String formatTwoDigits(int value) {
		// Zero-pads to a width of two, e.g. 5 gives "05"; numbers with two or more digits pass
		// through unchanged.
		return String.format("%02d", value);
	}
	/**
	 * 文字列をコピー（null対応）
	 */
	public static String copyString(String src) {
		// Returns a separate String instance with the same characters, and passes null through
		// instead of throwing.
		return src == null ? null : new String(src);
	}
	/**
	 * 番号(0～11)に対応するリソースIDを取得する
	 */
	public static int getDigitResourceId(int number) {
		// Maps 0 to 11 onto the month0 to month11 string resources; any other number hits the
		// empty default and returns 0, which is not a usable resource id.
		int result = 0;
		switch (number) {
		case 0:
			result = R.string.month0;
			break;
		case 1:
			result = R.string.month1;
			break;
		case 2:
			result = R.string.month2;
			break;
		case 3:
			result = R.string.month3;
			break;
		case 4:
			result = R.string.month4;
			break;
		case 5:
			result = R.string.month5;
			break;
		case 6:
			result = R.string.month6;
			break;
		case 7:
			result = R.string.month7;
			break;
		case 8:
			result = R.string.month8;
			break;
		case 9:
			result = R.string.month9;
			break;
		case 10:
			result = R.string.month10;
			break;
		case 11:
			result = R.string.month11;
			break;
		default:
		}
		return result;
	}
	/**
	 * 文字列内のURLから特定のパラメータのデータを取得する
	 */
	public static String getQueryParam(String sourceUri, String name) {
		String query = sourceUri.replace("dranelio://" + getDranelioPath(sourceUri) + "?", "");
		String[] pairs = query.split("&");
		// and for every query parameter
		for (int i = 0; i < pairs.length; i++) {
			// split key/value pairs
			String[] sp = pairs[i].split("=");
			// check the key
			if (sp[0].equals(name)) {
				// The first pair whose key matches returns at once, so a repeated key yields its
				// first value.
				try {
					// A key with no '=' yields an empty string rather than null, and only the text
					// between the first and second '=' is decoded. Decoding uses the default
					// charset name, so x=a%20b returns "a b".
					return URLDecoder.decode(sp.length > 1 ? sp[1] : "", Charset.defaultCharset().displayName());
				} catch (UnsupportedEncodingException e) {
					// If the charset is rejected, the error is logged and the scan goes on to
					// later pairs.
					DebugLog.logError(e);
				}
			}
		}
		// null means no pair had this key, or every matching pair failed to decode.
		return null;
	}
	/**
	 * ByteBufferを拡張する
	 */
	private static ByteBuffer expandBuffer(ByteBuffer src) {
		ByteBuffer copied;
		// Doubles the capacity and copies over the bytes written so far. src must be in write
		// mode, with its position equal to the bytes written, so that flip exposes exactly those
		// bytes to put. For example, a full 4-byte buffer becomes an 8-byte buffer at position 4,
		// ready for more output. A zero-capacity buffer is replaced by a 1-byte buffer with
		// nothing copied.
		if(src.capacity() == 0) {
			copied = ByteBuffer.allocate(1);
		} else {
			copied = ByteBuffer.allocate(src.capacity() * 2);
			src.flip();
			copied.put(src);
		}
		return copied;
	}
	/**
	 * 対応データを抽出する
	 */
	public static ArrayList<LocalizableData> extractLocalizableData(ParseResult result) {
		ArrayList<LocalizableData> dataList = null;
		boolean isSetData = false;
		boolean isSetAlternative = false;
		ParseItem[] items = result.getItems();
		String data = null;
		// Picks one text by priority: the last type-1 item wins outright, otherwise the last
		// type-7 item, otherwise the last type-3 item. Once a type-1 item is seen, later type-3
		// and type-7 items cannot overwrite it, and once a type-7 item is seen, type-3 items are
		// ignored. For types [3, 7] the result comes from the 7, and for [7, 1] it comes from the
		// 1.
		for (int i = 0; i < items.length; i++) {
			switch (items[i].getDataType()) {
			case 1:
				data = new String(items[i].getData());
				isSetData = true;
				break;
			case 3:
				if (!isSetData && !isSetAlternative) data = new String(items[i].getData());
				break;
			case 7:
				if (!isSetData) {
					isSetAlternative = true;
					data = new String(items[i].getData());
				}
				break;
			}
		}
		// Returns null rather than an empty list when no item has one of those types; otherwise it
		// returns a single-entry list tagged with the current LocaleUtils language.
		if (data != null){
			dataList = new ArrayList<LocalizableData>();
			LocalizableData localizableData = new LocalizableData();
			localizableData.setLang(LocaleUtils.getLanguage());
			localizableData.setValue(data);
			dataList.add(localizableData);
		}
		return dataList;
	}
	/**
	 * 対応データを抽出する（代替テキスト用）
	 */
	public static ArrayList<LocalizableData> extractLocalizableDataAlt(ParseResult result) {
		ArrayList<LocalizableData> dataList = null;
		boolean isSetData = false;
		boolean isSetAlternative = false;
		ParseItem[] items = result.getItems();
		String data = null;
		// Same scheme with different types: the last type-7 item wins outright, otherwise the last
		// type-8 item, otherwise the last type-9 item.
		for (int i = 0; i < items.length; i++) {
			switch (items[i].getDataType()) {
			case 7:
				data = new String(items[i].getData());
				isSetData = true;
				break;
			case 8:
				if (!isSetData) {
					isSetAlternative = true;
					data = new String(items[i].getData());
				}
				break;
			case 9:
				if (!isSetData && !isSetAlternative)
					data = new String(items[i].getData());
				break;
			}
		}
		// As in extractLocalizableData, the result is null when nothing matched and a one-element
		// list otherwise.
		if (data != null){
			dataList = new ArrayList<LocalizableData>();
			LocalizableData localizableData = new LocalizableData();
			localizableData.setLang(LocaleUtils.getLanguage());
			localizableData.setValue(data);
			dataList.add(localizableData);
		}
		return dataList;
	}
	/**
	 * 画像からバーコードを読み取る
	 */
	public static DecodeResult decodeImageBarcode(ContentResolver cr, Uri dataUri) {
		DecodeResult result = null;
		try {
			// 大きな画像はある程度縮小してロードする
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// This first pass only fills outWidth and outHeight. It allocates no pixels and
			// returns no bitmap, so the stream has to be reopened for the real decode.
			options.inJustDecodeBounds = true;
			InputStream in = cr.openInputStream(dataUri);
			Bitmap original = BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inJustDecodeBounds = false;
			int origiW = options.outWidth;
			int origiH = options.outHeight;
			// baseSize is the shorter side and bigSize the longer, so portrait and landscape
			// images are treated alike; e.g. 3000x4000 gives 4000 and 3000, passes the first test
			// and requests a sample size of 6. Both sides must reach a tier, so a 4000x1000 image
			// only reaches the last tier and gets 2.
			int baseSize = origiW < origiH ? origiW : origiH;
			int bigSize = origiW < origiH ? origiH : origiW;
			int inSampleSize = 0;
			if (bigSize >= 3840 && baseSize >= 2160) {
				// 4K以上は6分割
				inSampleSize = 6;
			} else if(bigSize >= 2560 && baseSize >= 1600) {
				// WQXGA以上は4分割
				inSampleSize = 4;
			} else if(bigSize >= 1280 && baseSize >= 960) {
				// 1280x960以上は2分割
				inSampleSize = 2;
			} else {
				// The decoder treats 0 like 1, so images below every tier load at full size.
				inSampleSize = 0;
			}
			options.inSampleSize = inSampleSize;
			DebugLog.printDebug("galary result start. inSampleSize=" + options.inSampleSize);
			in = cr.openInputStream(dataUri);
			// Second, real decode with the chosen sample size; if it produces no bitmap, the
			// following getWidth call throws, and the outer catch turns that into a null result.
			original = BitmapFactory.decodeStream(in, null, options);
			in.close();
			// The logged width and height are the first-pass bounds, not the sampled size.
			DebugLog.printDebug("bitmap loaded. width=" + origiW + "  height=" + origiH);
			// 幅640にリサイズ
			float scale = original.getWidth() / 640f;
			int h = (int)(original.getHeight() / scale);
			DebugLog.printDebug(String.format("resize width:(%d => %d)  height:(%d => %d)",
					original.getWidth(), 640, original.getHeight(), h));
			Bitmap resized = BitmapUtils.scaleToSize(original, 640, h);
			// The original is recycled only when scaleToSize returned a different object, so the
			// bitmap read below is not recycled here.
			if (!resized.equals(original) && !original.isRecycled()) {
				original.recycle();
			}
			// ----------------------------------------------------------
			//	 バーコード検索
			// ----------------------------------------------------------
			int[] pixels = new int[resized.getWidth() * resized.getHeight() + 0 + 0];
			resized.getPixels(pixels, 0, resized.getWidth(), 0, 0,
					resized.getWidth(), resized.getHeight());
			DebugLog.printDebug("pixels got.");
			// toGrayscale yields one byte per pixel in the same row-major order, and this byte
			// array, not the bitmap, is what the decoder receives.
			byte[] grayPixels = BitmapUtils.toGrayscale(
					pixels, resized.getWidth(), resized.getHeight());
			DebugLog.printDebug("gray pixels got.");
			// Writes the gray values back into resized pixel by pixel. The & 255 turns the signed
			// byte into the range 0 to 255, e.g. byte -1 becomes 255. setPixel needs a mutable
			// bitmap, and any exception here also ends in a null result.
			for(int i = 0 ; i < resized.getHeight(); i++){
				for(int j = 0 ; j < resized.getWidth(); j++){
					int col = grayPixels[j  + (i * resized.getWidth())]& 255;
					resized.setPixel(j, i, Color.rgb(col, col, col));
				}
			}
			// The method returns what CameraUtil.decode returns, not this instance.
			DecodeResult decodeResult = new DecodeResult();

			DebugLog.printDebug("decord start.");
			result = CameraUtil.decode(grayPixels,
					resized.getWidth(), resized.getHeight(),
					0, 0,
					resized.getWidth(), resized.getHeight(), decodeResult);
			// A null return is treated as no barcode found, and rawBytes is read only on success.
			if (result != null){
				DebugLog.printDebug("[Success] decodedSymbolType=" + result.decodedSymbolType);
				DebugLog.printDebug(new String(result.rawBytes));
			} else {
				DebugLog.printDebug("[NG] ");
			}
			if (!resized.isRecycled()) {
				resized.recycle();
			}
		} catch (Exception e) {
			// Every failure, whether an unreadable URI, a missing bitmap or an IO error, yields
			// null just like "no barcode", so callers cannot tell the two apart.
			result = null;
		}
		return result;
	}
	/**
	 * 端末ストレージ上のファイルを削除する
	 */
	public static void deleteMediaFile(Activity activity, String fileName){
		// The file is resolved under getExternalStoragePath(), and nothing happens if it does not
		// exist there.
		File imageFile = new File(getExternalStoragePath(), fileName);
		if (imageFile.exists()) {
			String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA};
			String selection = MediaStore.Images.ImageColumns.DATA + " = ?";
			// The media-store row is matched on its DATA column, using a full path built the same
			// way, so the string must equal the indexed path exactly.
			String[] selectionArgs = new String[]{getExternalStoragePath() + "/" + fileName};
			Cursor cursor = activity.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
			if(cursor != null) {
				// Only the first matching row is removed; a failure there is swallowed so that the
				// file itself is still deleted.
				if(cursor.getCount() != 0) {//データがある場合
					cursor.moveToFirst();
					try {
						int column_index_id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
						Uri.Builder builder = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon();
						// Builds the row's content URI by appending its _ID to the external images
						// URI.
						Uri uri = ContentUris.appendId(builder, cursor.getLong(column_index_id)).build();
						activity.getContentResolver().delete(uri, null, null);
					} catch(Exception e) {
					}
				}
				// The file is deleted whenever the query returned a cursor, even if no row
				// matched; with a null cursor the file stays.
				imageFile.delete();
				cursor.close();
			}
		}
	}
	/**
	 * データ入力画面を結果待ちで起動する
	 */
	public static void startDataInputActivity(Fragment fragment, int rid, String text) {
		// The fragment must be attached, because getActivity() supplies the context for the stack
		// intent. The rid and text extras go to DataInputActivity, and 3 is passed along with the
		// fragment to startActivityForResult.
		DranelioStackIntent intent = DranelioStackIntent.createIntent(fragment.getActivity());
		intent.setCallActivity(new ActivityInformation(DataInputActivity.class));
		intent.putExtra("rid", rid);
		intent.putExtra("text", text);
		intent.startActivityForResult(fragment, 3);
	}
	/**
	 * アクション種別に応じた処理を実行する
	 */
	public static void executeAction(BaseFragmentActivity activity, BaseAction action) {
		// Dispatch compares the exact, case-sensitive type string, and a null type throws here.
		// Any type not listed falls through to the last branch, which shows
		// UnknownActionDialogFragment.
		String type = action.getType();
		DebugLog.printDebug(">>click action=" + type);
		if (type.equals("Tel")) {
			PhoneNumberActionDialogFragment fragment = new PhoneNumberActionDialogFragment();
			Bundle bundle = new Bundle();
			// The whole action is passed as a Serializable argument. Its key ("phoneNumber",
			// "mail", "url", "shop", "function", "tel") is what each dialog fragment must read.
			bundle.putSerializable("phoneNumber", action);
			fragment.setArguments(bundle);
			// Every dialog branch casts the activity to FragmentActivity, so an activity of
			// another type throws ClassCastException there.
			DialogUtils.showDialogFragment((FragmentActivity) activity, fragment);
		} else if (type.equals("Mail") || type.equals("MailTo")) {
			EmailActionDialogFragment fragment = new EmailActionDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("mail", action);
			fragment.setArguments(bundle);
			DialogUtils.showDialogFragment((FragmentActivity) activity, fragment);
		} else if (type.equals("URL")) {
			String confirm = action.getParams().getConfirm();
			// The dialog is skipped when the action auto-starts or when its confirm parameter is
			// "no" in any letter case, e.g. "NO".
			boolean noConfirm = confirm != null && confirm.toLowerCase().equals("no");
			if (!action.autoStart && !noConfirm) {
				UrlActionDialogFragment fragment = new UrlActionDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("url", action);
				fragment.setArguments(bundle);
				DialogUtils.showDialogFragment((FragmentActivity) activity, fragment);
			} else {
				try {
					// A null data value makes toLowerCase throw, which ends in the same no-app
					// toast.
					String url = action.getParams().getData();
					// スキームを小文字に揃え、エスケープされた「\:」を「:」に戻す
					if (url.toLowerCase().startsWith("http://")) {
						url = "http://" + url.substring(7);
					} else if (url.toLowerCase().startsWith("https://")) {
						url = "https://" + url.substring(8);
					} else if (url.toLowerCase().startsWith("http\\://")) {
						url = "http://" + url.substring(8);
					} else if (url.toLowerCase().startsWith("https\\://")) {
						url = "https://" + url.substring(9);
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(activity.getApplicationContext(), R.string.toast_no_app, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (type.equals("GoogleProductSearch")) {
			try {
				// Uri.encode percent-encodes the data, including spaces and slashes, so it forms a
				// single path segment; the next branch does the same.
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.product-link.example/p/google/" + Uri.encode(action.getParams().getData()))));
			} catch (Exception e) {
				Toast.makeText(activity.getApplicationContext(), R.string.toast_no_app, Toast.LENGTH_SHORT).show();
			}
		} else if (type.equals("AmazonSearch")) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.product-link.example/p/amazon/" + Uri.encode(action.getParams().getData()))));
			} catch (Exception e) {
				Toast.makeText(activity.getApplicationContext(), R.string.toast_no_app, Toast.LENGTH_SHORT).show();
			}
		} else if (type.equals("Appli")) {
			// Only platform entries of type "Android" are acted on; if several match, each one is
			// launched in turn.
			for (AppData appData : action.getParams().getPlatform()) {
				if (appData.getType().equals("Android")) {
					PackageManager packageManager = MyApplication.getInstance().getPackageManager();
					try {
						// インストール済みならアプリを起動し、未インストールならURLを開く
						packageManager.getPackageInfo(appData.getPackageName(), PackageManager.GET_ACTIVITIES);
						Intent launchIntent = packageManager.getLaunchIntentForPackage(appData.getPackageName());
						if (launchIntent == null) {
							throw new PackageManager.NameNotFoundException(appData.getPackageName());
						}
						launchIntent.setAction(Intent.ACTION_MAIN);
						// NEW_TASK is needed to start the other app in its own task rather than on
						// top of this one.
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						activity.startActivity(launchIntent);
					} catch (PackageManager.NameNotFoundException e) {
						try {
							Uri uri = Uri.parse(appData.getUrl());
							activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
						} catch (Exception e1) {
							Toast.makeText(activity.getApplicationContext(), R.string.toast_no_app, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		} else if (type.equals("Book")) {
			// Book and WebView both open WebViewActivity with the action as an extra, while Image
			// and Movie open their own activities the same way.
			DranelioStackIntent intent = DranelioStackIntent.createIntent(activity);
			intent.setCallActivity(new ActivityInformation(WebViewActivity.class));
			intent.putExtra("action", action);
			intent.startActivity();
		} else if (type.equals("Image")) {
			DranelioStackIntent intent = DranelioStackIntent.createIntent(activity);
			intent.setCallActivity(new ActivityInformation(ImageActivity.class));
			intent.putExtra("action", action);
			intent.startActivity();
		} else if (type.equals("Movie")) {
			DranelioStackIntent intent = DranelioStackIntent.createIntent(activity);
			intent.setCallActivity(new ActivityInformation(VideoActivity.class));
			intent.putExtra("action", action);
			intent.startActivity();
		} else if (type.equals("SMS")) {
			try {
				// The smsto: URI carries the address, and the body extra is attached only when a
				// body is present.
				Intent intent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("smsto:" + action.getParams().getAddress()));
				String body = action.getParams().getBody();
				if (body != null) {
					intent.putExtra("sms_body", body);
				}
				activity.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(activity.getApplicationContext(), R.string.toast_no_app, Toast.LENGTH_SHORT).show();
			}
		} else if (type.equals("Map")) {
			try {
				// The query is appended to geo:0,0?q= without encoding; the Place branch builds
				// the same URI.
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("geo:0,0?q=" + action.getParams().getData())));
			} catch (Exception e) {
				Toast.makeText(activity.getApplicationContext(), R.string.toast_no_app, Toast.LENGTH_SHORT).show();
			}
		} else if (type.equals("BasicData")) {
			// 何もしない
		} else if (type.equals("Name") || type.equals("Sound")) {
			// One insert-or-edit contacts intent is filled from the child actions, using the extra
			// keys the contacts insert screen reads (name, phone, email and so on).
			Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT,
					Uri.parse("content://contacts/people/1"));
			ArrayList<BaseAction> children = action.getActions();
			int mailCount = 0;
			int telCount = 0;
			for (int i = 0; i < children.size(); i++) {
				BaseAction child = children.get(i);
				String childType = child.getType();
				if (childType.equals("Name")) {
					// The name is the data of the last grandchild of type Name, and it stays null
					// if none exists; Sound children work the same way for phonetic_name.
					String name = null;
					for (BaseAction item : child.getActions()) {
						if (item.getType().equals("Name")) {
							name = item.getParams().getData();
						}
					}
					intent.putExtra("name", name);
				} else if (childType.equals("Sound")) {
					String phoneticName = null;
					for (BaseAction item : child.getActions()) {
						if (item.getType().equals("Sound")) {
							phoneticName = item.getParams().getData();
						}
					}
					intent.putExtra("phonetic_name", phoneticName);
				} else if (childType.equals("Tel")) {
					// Slots follow the count of Tel children, e.g. children A, B, C, D put A in
					// phone, B in secondary_phone and C in tertiary_phone, while D is dropped;
					// Mail children work the same way.
					switch (telCount) {
					case 0:
						intent.putExtra("phone", child.getParams().getData());
						break;
					case 1:
						intent.putExtra("secondary_phone", child.getParams().getData());
						break;
					case 2:
						intent.putExtra("tertiary_phone", child.getParams().getData());
						break;
					default:
						break;
					}
					telCount++;
				} else if (childType.equals("Mail")) {
					switch (mailCount) {
					case 0:
						intent.putExtra("email", child.getParams().getData());
						break;
					case 1:
						intent.putExtra("secondary_email", child.getParams().getData());
						break;
					case 2:
						intent.putExtra("tertiary_email", child.getParams().getData());
						break;
					default:
						break;
					}
					mailCount++;
				} else if (childType.equals("Map")) {
					// Map fills postal and Text fills notes, and a later child of either type
					// overwrites an earlier one.
					intent.putExtra("postal", child.getParams().getData());
				} else if (childType.equals("Text")) {
					intent.putExtra("notes", child.getParams().getData());
				}
			}
			try {
				activity.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(activity.getApplicationContext(), R.string.toast_no_app, Toast.LENGTH_SHORT).show();
			}
		} else if (type.equals("Twitter")) {
			try {
				// The data is appended as a path to a fixed profile URL without encoding; the
				// Facebook branch does the same.
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://mobile.twitter.com/" + action.getParams().getData())));
			} catch (Exception e) {
				Toast.makeText(activity.getApplicationContext(), R.string.toast_no_app, Toast.LENGTH_SHORT).show();
			}
		} else if (type.equals("Facebook")) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.facebook.com/" + action.getParams().getData())));
			} catch (Exception e) {
				Toast.makeText(activity.getApplicationContext(), R.string.toast_no_app, Toast.LENGTH_SHORT).show();
			}
		} else if (type.equals("Birthday")) {
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			String data = action.getParams().getData();
			String year;
			String month;
			String day = null;
			// yyyy?MM?dd / MM?dd / yyyy の形式に対応
			if (data.length() == 10) {
				year = data.substring(0, 4);
				month = data.substring(5, 7);
				day = data.substring(8, 10);
			} else if (data.length() == 5) {
				month = data.substring(0, 2);
				day = data.substring(3, 5);
				year = null;
			} else if (data.length() == 4) {
				month = null;
				year = data;
			} else {
				Toast.makeText(activity.getApplicationContext(), R.string.toast_no_app, Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				Calendar calendar = Calendar.getInstance();
				// Missing parts come from today, e.g. "12/25" gives December 25 of the current
				// year, and "1990" gives today's month and day in 1990. The month is converted to
				// Calendar's 0-based month, so 12 becomes 11, and non-numeric parts throw into the
				// toast.
				int yearValue = year != null ? Integer.parseInt(year) : calendar.get(Calendar.YEAR);
				int monthValue = month != null ? Integer.parseInt(month) - 1 : calendar.get(Calendar.MONTH);
				int dayValue = day != null ? Integer.parseInt(day) : calendar.get(Calendar.DAY_OF_MONTH);
				// Calendar is lenient by default, so an out-of-range value such as month 13 rolls
				// into the next year instead of failing.
				calendar.set(yearValue, monthValue, dayValue);
				intent.putExtra("beginTime", calendar.getTimeInMillis());
				// Begin and end are the same instant, with the current time of day on that date,
				// and the event is flagged as all-day.
				calendar.set(yearValue, monthValue, dayValue);
				intent.putExtra("endTime", calendar.getTimeInMillis());
				intent.putExtra("allDay", true);
				activity.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(activity.getApplicationContext(), R.string.toast_no_app, Toast.LENGTH_SHORT).show();
			}
		} else if (type.equals("Text")) {
			DranelioStackIntent intent = DranelioStackIntent.createIntent(activity);
			intent.setCallActivity(new ActivityInformation(TextActivity.class));
			intent.putExtra("action", action);
			intent.startActivity();
		} else if (type.equals("WebView")) {
			DranelioStackIntent intent = DranelioStackIntent.createIntent(activity);
			intent.setCallActivity(new ActivityInformation(WebViewActivity.class));
			intent.putExtra("action", action);
			intent.startActivity();
		} else if (type.equals("AddressBook")) {
			Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT,
					Uri.parse("content://contacts/people/1"));
			Params params = action.getParams();
			String lastName = params.getLastName();
			String firstName = params.getFirstName();
			String[] tel = params.getTel();
			String[] email = params.getEmail();
			// The name is built as the last name, one space, then the first name, e.g. "Last
			// First"; a null or empty part becomes an empty string.
			String last = lastName == null || lastName.length() == 0 ? "" : lastName;
			String first = firstName == null || firstName.length() == 0 ? "" : firstName;
			StringBuffer name = new StringBuffer();
			name.append(last).append(" ").append(first);
			DebugLog.printDebug("name=" + name.toString());
			if (name.toString().length() > 0) {
				intent.putExtra("name", name.toString());
			}
			if (tel != null) {
				// Slots follow array positions, not the count of non-empty entries, e.g. tel {"",
				// "123"} leaves phone unset and puts 123 in secondary_phone. Entries past index 2
				// are ignored, and emails are handled the same way.
				for (int i = 0; i < tel.length; i++) {
					if (tel[i] != null && tel[i].length() > 0) {
						switch (i) {
						case 0:
							intent.putExtra("phone", tel[i]);
							break;
						case 1:
							intent.putExtra("secondary_phone", tel[i]);
							break;
						case 2:
							intent.putExtra("tertiary_phone", tel[i]);
							break;
						default:
							break;
						}
					}
				}
			}
			if (email != null) {
				for (int i = 0; i < email.length; i++) {
					if (email[i] != null && email[i].length() > 0) {
						switch (i) {
						case 0:
							intent.putExtra("email", email[i]);
							break;
						case 1:
							intent.putExtra("secondary_email", email[i]);
							break;
						case 2:
							intent.putExtra("tertiary_email", email[i]);
							break;
						default:
							break;
						}
					}
				}
			}
			try {
				activity.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(activity.getApplicationContext(), R.string.toast_no_app, Toast.LENGTH_SHORT).show();
			}
		} else if (type.equals("Place")) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("geo:0,0?q=" + action.getParams().getData())));
			} catch (Exception e) {
				Toast.makeText(activity.getApplicationContext(), R.string.toast_no_app, Toast.LENGTH_SHORT).show();
			}
		} else if (type.equals("Shop")) {
			ShopActionDialogFragment fragment = new ShopActionDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("shop", action);
			fragment.setArguments(bundle);
			DialogUtils.showDialogFragment((FragmentActivity) activity, fragment);
		} else if (type.equals("Function")) {
			FunctionActionDialogFragment fragment = new FunctionActionDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("function", action);
			fragment.setArguments(bundle);
			DialogUtils.showDialogFragment((FragmentActivity) activity, fragment);
		} else if (type.equals("MailSelect")) {
			EmailSelectActionDialogFragment fragment = new EmailSelectActionDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("mail", action);
			fragment.setArguments(bundle);
			DialogUtils.showDialogFragment((FragmentActivity) activity, fragment);
		} else if (type.equals("TelSelect")) {
			PhoneNumberSelectActionDialogFragment fragment = new PhoneNumberSelectActionDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("tel", action);
			fragment.setArguments(bundle);
			DialogUtils.showDialogFragment((FragmentActivity) activity, fragment);
		} else {
			// Unknown types get a dialog with no arguments.
			UnknownActionDialogFragment fragment = new UnknownActionDialogFragment();
			DialogUtils.showDialogFragment((FragmentActivity) activity, fragment);
		}
	}
	/**
	 * アプリケーション内データ保存ディレクトリを取得する
	 */
	public static String getAppDataDir() {
		// The directory is <external storage>/<package name>, created with its parents on first
		// use. The path is returned even if creation failed, so callers see the same string either
		// way.
		String basePath = getExternalStoragePath() + "/" + MyApplication.getInstance().getPackageName();
		try {
			File baseDir = new File(basePath);
			if(!baseDir.exists()) {
				baseDir.mkdirs();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return basePath;
	}
	/**
	 * Tempのイメージデータ保存ディレクトリを取得する
	 */
	public static String getTempImageDir() {
		// Temp images live in a subdirectory named by CommonType.IMAGE_URI_TEMPORARY, and calling
		// getAppDataDir first makes sure its parent exists.
		String basePath = getAppDataDir() + "/" + CommonType.IMAGE_URI_TEMPORARY;
		try {
			File baseDir = new File(basePath);
			if(!baseDir.exists()) {
				baseDir.mkdirs();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return basePath;
	}
	/**
	 * 位置情報が無効な場合は設定を促すダイアログを表示する
	 */
	public static boolean checkLocationEnabled(Context context) {
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNwProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// Location counts as enabled if either the GPS or the network provider is on; both
		// providers are queried beforehand either way.
		boolean isGpsEnabled = isGpsProviderEnabled | isNwProviderEnabled;
		if(!isGpsEnabled) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(R.string.location_unsettings_message);
			// The dialog cannot be dismissed with back, and the positive button opens settings
			// through LocationSettingsClickListener. An AlertDialog needs a context that can show
			// windows, such as an Activity.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.dialog_setting, new LocationSettingsClickListener(context));
			builder.setNegativeButton(R.string.dialog_cancel, new CancelDialogClickListener());

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
		// The method returns without waiting for the user, so false only means the dialog was
		// shown.
		return isGpsEnabled;
	}
	public static String getDranelioPath(String path) {
		String result = "";
		try {
			String parsed = path.replace("dranelio://", "");
			int paramIndex = parsed.indexOf("?");
			result = parsed.substring(0, paramIndex);
		} catch(Exception e) {
		}
		return result;
	}
	/**
	 * 文字列中のエスケープされたセミコロンを元の文字に戻す
	 */
	public static String unescapeSemicolons(String source) {
		// Walks the string one character at a time while looking one character ahead. "\;" becomes
		// ";" and "\\" becomes "\", consuming both characters, and a bare ";" becomes a space. A
		// backslash before any other character, or at the end, is dropped while that next
		// character is kept. For example, a\;b;c\\d gives "a;b c\d".
		StringBuffer result = new StringBuffer();
		DebugLog.printDebug(source);
		for (int i = 0; i < source.length(); i++) {
			char c0 = source.charAt(i);
			// DONE marks that there is no next character at the end of the string.
			char c1 = CharacterIterator.DONE;
			if (i + 1 < source.length()) {
				c1 = source.charAt(i + 1);
			}
			if (c0 == '\\') {
				if (c1 == ';') {
					result.append(c1);
					i++;
				} else if (c1 == '\\') {
					result.append(c1);
					i++;
				}
			} else {
				if (c0 == ';') {
					result.append(" ");
				} else {
					result.append(c0);
				}
			}
		}
		return result.toString();
	}
	public static String extractUrl(String source) {
		String url = null;
		try {
			Pattern pUrl = Pattern.compile("((https?):\\/\\/[^\\s　]+)", Pattern.CASE_INSENSITIVE);
			Matcher mUrl = pUrl.matcher(source);
			if (mUrl.find()) {
				url = source.substring(mUrl.start(1), mUrl.end(1)).trim();
			}
		} catch (Exception e) {
		}
		return url;
	}
	/**
	 * Returns true if the regex occurs anywhere in target (find, not a full match), e.g. \d+
	 * matches "ab12". An invalid pattern or a null argument returns false instead of throwing.
	 */
	public static boolean matchesPattern(String target, String pattern) {
		try {
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(target);
			if (m.find()) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	/**
	 * Uses String.getBytes, except when the OS release string is exactly "4.4". In that case a
	 * CharsetEncoder replaces malformed or unmappable input with the charset's replacement bytes,
	 * and an unknown charset name throws the unchecked UnsupportedCharsetException instead of
	 * UnsupportedEncodingException.
	 */
	public static byte[] encodeString(String source, String encoding) throws UnsupportedEncodingException {
		byte[] result = null;
		if(!Build.VERSION.RELEASE.equals("4.4")) {
			result = source.getBytes(encoding);
		} else {
			Charset charset = Charset.forName(encoding);
			CharBuffer cb = CharBuffer.wrap(source.toCharArray());
			CharsetEncoder charsetEncoder = charset.newEncoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
			cb = cb.asReadOnlyBuffer();
			// The initial size is the character count times the average bytes per character, e.g.
			// 10 characters at 2.0 give 20 bytes. An empty string gives a zero-capacity buffer,
			// which expandBuffer first grows to 1 byte.
			ByteBuffer bb = ByteBuffer.allocate((int) ((double) cb.remaining() * charsetEncoder.averageBytesPerChar()));
			charsetEncoder.reset();
			CoderResult cr = null;
			// Each pass encodes all remaining input with endOfInput set; on OVERFLOW the buffer is
			// doubled and encoding resumes from the current input position. Otherwise the encoder
			// is flushed, and the buffer is doubled again if flushing overflows. The loop ends on
			// the pass after flush reports UNDERFLOW.
			while(true) {
				if(cr == CoderResult.UNDERFLOW) {
					break;
				}
				cr = charsetEncoder.encode(cb, bb, true);
				if(cr == CoderResult.OVERFLOW) {
					bb = expandBuffer(bb);
					continue;
				}
				cr = charsetEncoder.flush(bb);
				if (cr == CoderResult.OVERFLOW) {
					bb = expandBuffer(bb);
				}
			}
			// flip sets the limit to the bytes written, so the array has exactly the encoded
			// length and not the buffer's capacity.
			bb.flip();
			result = new byte[bb.limit()];
			bb.get(result);
		}
		return result;
	}
	/**
	 * GCMのスタブ呼び出しに成功したかどうかを返す
	 */
	public static boolean checkGcmRegistration() {
		// Releases and then re-initializes GCMRegistrar, leaving it initialized on success. Any
		// Throwable, Errors included, counts as failure.
		try {
			GCMRegistrar.release();
			GCMRegistrar.initialize();
		} catch (Throwable t){
			return false;
		}
		return true;
	}
	public static boolean isJapaneseLocale() {
		// Locale.JAPANESE prints as "ja" and Locale.JAPAN as "ja_JP", so the DeviceInfoUtil
		// language must equal one of these exactly; a form such as "ja-JP" does not match.
		return DeviceInfoUtil.getLanguage().equals(Locale.JAPANESE.toString()) ||
				DeviceInfoUtil.getLanguage().equals(Locale.JAPAN.toString());
	}
	public static boolean isAst21Device() {
		// Exact, case-sensitive comparison against Build.MODEL.
		return Build.MODEL.equals("AST21");
	}
}
