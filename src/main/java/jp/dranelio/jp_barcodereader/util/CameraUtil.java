/*
 * Supports the barcode camera screen. It loads the native reader library, exposes that library's
 * version and frame-decoding calls, and picks preview and layout sizes from camera parameters.
 * choosePreviewSize writes the chosen size into the given Camera.Parameters and also returns it,
 * so the caller must still apply those parameters to the camera. createLayoutParams sizes the view
 * from the image dimensions, and hasTorch reports whether torch flash mode can be offered.
 */
package jp.dranelio.jp_barcodereader.util;

import android.graphics.Point;
import android.hardware.Camera;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.dranelio.jp_barcodereader.model.result.DecodeResult;

/**
 * カメラに関する補助的なメソッドを提供するユーティリティ。
 * ネイティブライブラリのバージョン情報取得、およびデコードも提供する。
 */
public class CameraUtil {

	static {
		// Runs once, when the class is first initialized. The native methods below can be called
		// only after this library has loaded.
		System.loadLibrary("BARCODE_READER");
	}

	/**
	 * ネイティブライブラリのバージョン情報を取得する。
	 *
	 * @return ネイティブライブラリのバージョン情報
	 */
	public static native String getMsQrDecLibVersion();

	/**
	 * デコードを行う。
	 *
	 * @param yuvData サーフェスビューに描画されるYUVデータ
	 * @param width 描画されたサイズの幅
	 * @param height 描画されたサイズの高さ
	 * @param latestResultX 最新の解析時のX座標
	 * @param latestResultY 最新の解析時のY座標
	 * @param maxChangeRange キャプチャされる座標の移動範囲
	 * @param resultX 解析時のX座標
	 * @param result 解析結果を受け取るオブジェクト
	 *
	 * @return 解析結果
	 */
	public native static DecodeResult decode(byte[] yuvData, final int width,
			final int height, int latestResultX, int latestResultY,
			int maxChangeRange, int resultX, DecodeResult result);

	/**
	 * サーフェスビューにおけるカメラ画像の比率を元にして、レイアウトを生成する。
	 *
	 * @param height サーフェスビューのレイアウトされた高さ
	 * @param imgWidth カメラ画像の幅
	 * @param imgHeight カメラ画像の高さ
	 *
	 * @return サーフェスビュー用のレイアウトパラメータ
	 */
	public static LinearLayout.LayoutParams createLayoutParams(int height, float imgWidth, float imgHeight) {
		// The width comes from the image's height-to-width ratio, so a landscape camera image fits
		// a portrait view: a height of 800 with a 640x480 image gives 800 * 0.75 = 600 wide.
		float aspectRatio = imgHeight / imgWidth;
		return new LinearLayout.LayoutParams((int) (height * aspectRatio), height);
	}

	/**
	 * サーフェスビューのレイアウトのサイズと同じ、カメラのプレビューのサイズを取得する。
	 * アスペクト比から、プレビューの範囲を比較し、最適なサイズがあれば、それを選択する。
	 *
	 * @param layoutWidth サーフェスビューのレイアウトされた幅
	 * @param layoutHeight サーフェスビューのレイアウトされた高さ
	 * @param parameters プレビュー用カメラのパラメータ
	 * @return プレビューのサイズ
	 */
	@SuppressWarnings("deprecation")
	public static Point choosePreviewSize(Camera.Parameters parameters, int layoutWidth, int layoutHeight) {
		// プレビューのサイズを取得取得する
		List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();

		// Holds the width-to-height ratio of every supported size. These are compared below by
		// exact float equality with the view's ratio.
		float[] aspectArray = new float[previewSizes.size()];
		float ratio = (float) layoutWidth / layoutHeight;
		boolean isGoodSize = false; // 640 x 480 のサイズ有無
		int goodSizeIndex = 0;
		for (int i = 0; i < previewSizes.size(); i++) {
			aspectArray[i] = (float) previewSizes.get(i).width / previewSizes.get(i).height;

			// Records the last 640x480 entry. If there is none, goodSizeIndex stays 0, so the
			// fallbacks below use the first listed size.
			if (previewSizes.get(i).width == 640 && previewSizes.get(i).height == 480) {
				isGoodSize = true;
				goodSizeIndex = i;
			}

		}
		// Comparing the first and last areas tells whether the list runs ascending or descending.
		// Each branch scans from the small end, so the first exact-ratio match is the smallest
		// qualifying size. The list must be non-empty, or get(0) throws.
		int max = previewSizes.size() - 1;
		int previewIndexAreaMin = previewSizes.get(0).width * previewSizes.get(0).height;
		int previewIndexAreaMax = previewSizes.get(max).width * previewSizes.get(max).height;

		// 縦横それぞれ 640x480 以上、4の倍数であるものの中で比較
		if (previewIndexAreaMin < previewIndexAreaMax) {
			for (int i = 0; i < previewSizes.size(); i++) {
				if (previewSizes.get(i).width >= 640 &&
						previewSizes.get(i).height >= 480 &&
						previewSizes.get(i).width % 4 == 0 &&
						previewSizes.get(i).height % 4 == 0 &&
						ratio == aspectArray[i]
						) {
					int width = previewSizes.get(i).width;
					int height = previewSizes.get(i).height;

					parameters.setPreviewSize(width, height);
					return new Point(width, height);
				}
			}
		} else {
			for (int i = previewSizes.size() - 1; i >= 0; i--) {
				if (previewSizes.get(i).width >= 640 &&
						previewSizes.get(i).height >= 480 &&
						previewSizes.get(i).width % 4 == 0 &&
						previewSizes.get(i).height % 4 == 0 &&
						ratio == aspectArray[i]
						) {
					int width = previewSizes.get(i).width;
					int height = previewSizes.get(i).height;

					parameters.setPreviewSize(width, height);
					return new Point(width, height);
				}
			}
		}

		// プレビューのアスペクト比とSurfaceViewのアスペクト比の比較
		List<Float> ratioList = new ArrayList<Float>();
		// Sizes whose sides are not multiples of 4 get Float.MAX_VALUE, so they can never win the
		// closest-ratio search.
		for (int i = 0; i < previewSizes.size(); i++) {
			float previewRatio = (float) previewSizes.get(i).width / previewSizes.get(i).height;
			if (previewSizes.get(i).width % 4 == 0 && previewSizes.get(i).height % 4 == 0) {
				ratioList.add(Math.abs(ratio - previewRatio));
			} else {
				ratioList.add(Float.MAX_VALUE);
			}
		}
		int ratioIndex = 0;
		// Strict less-than keeps the first minimum met in scan order, so ties go to the
		// smaller-area end, as in the exact-match pass.
		if (previewIndexAreaMin < previewIndexAreaMax) {
			float ratioMin = ratioList.get(0);
			for (int i = 0; i < ratioList.size(); i++) {
				if (previewSizes.get(i).width % 4 == 0 && previewSizes.get(i).height % 4 == 0) {
					if (ratioList.get(i) < ratioMin) {
						ratioMin = ratioList.get(i);
						ratioIndex = i;
					}
				}
			}
		} else {
			float ratioMin = ratioList.get(ratioList.size() - 1);
			for (int i = ratioList.size() - 1; i >= 0; i--) {
				if (previewSizes.get(i).width % 4 == 0 && previewSizes.get(i).height % 4 == 0) {
					if (ratioList.get(i) < ratioMin) {
						ratioMin = ratioList.get(i);
						ratioIndex = i;
					}
				}
			}
		}

		// Example: a 1000x600 view (1.667) against 1280x720 (1.778) differs by 0.111, under 0.15,
		// so 1280x720 is used. A 720x1280 portrait view (0.5625) against 640x480 (1.333) differs
		// by 0.77, so it falls back to goodSizeIndex.
		int width;
		int height;
		// カメラのアスペクトとレイアウトのアスペクトの差が 0.15 以上
		if (0.15f <= ratioList.get(ratioIndex)) {
			// 640x480 のインデックスのサイズを使用
			width = previewSizes.get(goodSizeIndex).width;
			height = previewSizes.get(goodSizeIndex).height;
		} else {
			// アスペクト比が近い4の倍数のプレビューサイズを返す
			width = previewSizes.get(ratioIndex).width;
			height = previewSizes.get(ratioIndex).height;
		}

		// 選択したサイズが 640x480 未満で、640x480 がある場合は 640x480 を使用する
		if (width < 640 && height < 480 && isGoodSize) {
			// Reached only when both sides are below 640x480 and a 640x480 entry exists; the size
			// is then raised to 640x480.
			width = previewSizes.get(goodSizeIndex).width;
			height = previewSizes.get(goodSizeIndex).height;
		}

		// The fallback result is also written into the parameters, the same as on the exact-match
		// return paths.
		parameters.setPreviewSize(width, height);
		return new Point(width, height);

	}

	/**
	 * フラッシュライトの利用可能かを判定する。
	 *
	 * @param parameters カメラのパラメータ
	 *
	 * @return フラッシュライトが利用可能な場合 true
	 */
	public static boolean hasTorch(Camera.Parameters parameters) {
		List<String> modes = parameters.getSupportedFlashModes();
		// A null or empty flash-mode list means the camera has no flash.
		if (modes == null || modes.size() == 0) {
			return false;
		}

		// 例外端末をチェック。
		if (DeviceInfoUtil.getModelName().equals("IS05")
				|| DeviceInfoUtil.getModelName().equals("003SH")
				|| DeviceInfoUtil.getModelName().equals("005SH")
				|| DeviceInfoUtil.getModelName().equals("007SH")) {
			// Four model names are rejected outright, even if they list torch mode.
			return false;
		}

		for (String mode : modes) {
			if (mode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
				return true;
			}
		}
		return false;
	}

}
