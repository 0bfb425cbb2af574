package jp.dranelio.jp_barcodereader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.parser.ParseItem;
import jp.dranelio.jp_barcodereader.parser.ParseResult;

/**
 * QR Code の作成機能へのインターフェースを提供する。
 */
public class QREncodeUtil {

	static {
		// Loaded once at class initialization; if the library is missing, the first use of this
		// class throws UnsatisfiedLinkError.
		System.loadLibrary("QrEnc");
	}

	/**
	 * QR Code の作成を行う。ネイティブ関数上の機能。
	 *
	 * @param inText QR Code を生成する元のテキスト。
	 * @param outFile 生成した画像の出力先パス。
	 * @param length テキストのバイト長。
	 * @return 成功時は true それ以外は失敗時。
	 */
	static native boolean createQrImg(byte[] inText, String outFile, int length);

	/**
	 * 指定されたテキストから QR Code を生成して返す。
	 * 内部的にはネイティブ関数を使用するため、jni 呼び出しの失敗時には null を返す。
	 * 作成に失敗した場合も null。
	 *
	 * @param context コンテキスト。
	 * @param text QR Code を生成する元のテキスト。
	 * @return 成功時は生成された QR Code を格納した Bitmap。失敗時は null。
	 */
	public static Bitmap createQrCode(Context context, String text) {
		// Every call uses the same fixed temporary file name, so overlapping calls share one file.
		String qrImgPath = "/data/data/" + context.getPackageName() + "/files/create_qr_tmp.bmp";
		Bitmap bmp = null;

		try {
			if (text != null) {
				// Converts line breaks to CRLF in this order: CRLF to LF, lone CR to LF, then
				// every LF to CRLF. Doing the last step first would double them. For example
				// "a\rb\nc" becomes "a\r\nb\r\nc".
				text = text.replaceAll("\r\n", "\n");
				text = text.replaceAll("\r", "\n");
				text = text.replaceAll("\n", "\r\n");

				File dir = new File("/data/data/" + context.getPackageName() + "/files/");
				if (!dir.exists()) {
					dir.mkdirs();
				}

				File outFile = new File(qrImgPath);
				if (!outFile.exists()) {
					try {
						// A failure to create the file is only logged; the native call then writes
						// to the same path anyway.
						outFile.createNewFile();
					} catch (IOException e1) {
						DebugLog.logError(e1);
					}
				}
				// QRコード作成開始 (解析結果が 1 の場合は Shift_JIS のバイト列で作成)
				if (DranelioParser.parse(ActionUtil.encodeString(text, "SJIS"), new ParseResult(), new ParseItem()) == 1) {
					text = new String(ActionUtil.encodeString(text, "SJIS"), "Shift_JIS");
					// The length passed is the byte count of the Shift_JIS encoding, not the
					// character count.
					boolean ret = QREncodeUtil.createQrImg(ActionUtil.encodeString(text, "SJIS"), qrImgPath, ActionUtil.encodeString(text, "SJIS").length);
					if (ret) {
						FileInputStream fis = context.openFileInput("create_qr_tmp.bmp");
						// available() is used as the file size for a single read.
						byte[] b = new byte[fis.available()];
						fis.read(b);
						fis.close();
						bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
						context.deleteFile("create_qr_tmp.bmp");
					}
				} else {
					// getBytes() uses the platform default charset, which is UTF-8 on Android.
					boolean ret = QREncodeUtil.createQrImg(text.getBytes(), qrImgPath, text.getBytes().length);
					if (ret) {
						FileInputStream fis = context.openFileInput("create_qr_tmp.bmp");
						byte[] b = new byte[fis.available()];
						fis.read(b);
						fis.close();
						bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
						context.deleteFile("create_qr_tmp.bmp");
					}
				}
			}
		} catch (Exception e) {
			DebugLog.logError(e);
		}

		// Null when text is null, when the native call fails, or when any exception occurred along
		// the way.
		return bmp;
	}

}
