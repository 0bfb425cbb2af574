/*
 * Bitmap helpers for scaling (by width, by exact size or through a caller's matrix), padding to a
 * white square, decoding or measuring images behind content URIs, reading EXIF rotation,
 * converting ARGB pixels to grayscale bytes, spotting animated GIFs and sharing a bitmap as a
 * JPEG. The scaling and padding methods log failures during bitmap creation and return null.
 * decodeSampled and readImageBounds instead rethrow any failure, checked ones included, as
 * unchecked through sneakyThrow. URIs are opened through the content resolver of the MyApplication
 * instance.
 */
package jp.dranelio.jp_barcodereader.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.dranelio.jp_barcodereader.MyApplication;

public final class BitmapUtils {

	/**
	 * Scales uniformly so the longer side equals width, enlarging small images too. For 400x200
	 * with width 100 the factors are 0.25 and 0.5; the smaller one wins, giving 100x50.
	 */
	public static Bitmap scaleToFit(Bitmap bitmap, int width) {
		int bwidth = bitmap.getWidth();
		int bheight = bitmap.getHeight();

		Bitmap nbitmap = null;
		try {
			Matrix matrix = new Matrix();

			float sw = (float) width / bwidth;
			float sh = (float) width / bheight;
			float scale = Math.min(sw, sh);
			matrix.postScale(scale, scale);

			nbitmap = Bitmap.createBitmap(bitmap, 0, 0, bwidth, bheight,
					matrix, true);
		} catch (Exception e) {
			DebugLog.printDebug(e);
		}
		return nbitmap;
	}

	/**
	 * Scales each axis on its own to exactly width by height, so the aspect ratio can change.
	 */
	public static Bitmap scaleToSize(Bitmap bitmap, int width, int height) {
		int bwidth = bitmap.getWidth();
		int bheight = bitmap.getHeight();

		Bitmap nbitmap = null;
		try {
			Matrix matrix = new Matrix();

			float sw = (float) width / bwidth;
			float sh = (float) height / bheight;
			matrix.postScale(sw, sh);

			nbitmap = Bitmap.createBitmap(bitmap, 0, 0, bwidth, bheight,
					matrix, true);
		} catch (Exception e) {
			DebugLog.printDebug(e);
		}
		return nbitmap;
	}

	/**
	 * The scale is appended with postScale to the given matrix, which is modified in place, so it
	 * applies after any transform already in it; a null matrix means plain scaling.
	 */
	public static Bitmap scaleWithMatrix(Bitmap bitmap, int newWidth,
			int newHeight, Matrix matrix) {
		int bwidth = bitmap.getWidth();
		int bheight = bitmap.getHeight();

		Bitmap nbitmap = null;
		try {
			if (matrix == null) {
				matrix = new Matrix();
			}

			float sw = (float) newWidth / bwidth;
			float sh = (float) newHeight / bheight;
			matrix.postScale(sw, sh);

			nbitmap = Bitmap.createBitmap(bitmap, 0, 0, bwidth, bheight,
					matrix, true);
		} catch (Exception e) {
			DebugLog.printDebug(e);
		}
		return nbitmap;
	}

	/**
	 * Decodes the whole image with inSampleSize set to sampleSize, so larger values give a smaller
	 * bitmap. The stream is closed on every path, and open or read failures propagate to the
	 * caller.
	 */
	public static Bitmap decodeSampled(Uri uri, int sampleSize) {
		try {
			InputStream stream = null;
			try {
				stream = MyApplication.getInstance().getContentResolver()
						.openInputStream(uri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = sampleSize;
				Bitmap bitmap = BitmapFactory.decodeStream(stream, null,
						options);
				return bitmap;
			} catch (Exception e) {
				throw e;
			} finally {
				if (stream != null) {
					stream.close();
					stream = null;
				}
			}
		} catch (Throwable t) {
			throw BitmapUtils.<RuntimeException> sneakyThrow(t);
		}
	}

	/**
	 * inJustDecodeBounds makes BitmapFactory fill only the size and type fields without allocating
	 * pixels, so the returned options carry outWidth and outHeight.
	 */
	public static BitmapFactory.Options readImageBounds(Uri uri) {
		try {
			InputStream stream = null;
			try {
				stream = MyApplication.getInstance().getContentResolver()
						.openInputStream(uri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(stream, null, options);
				return options;
			} catch (Exception e) {
				throw e;
			} finally {
				if (stream != null) {
					stream.close();
					stream = null;
				}
			}
		} catch (Throwable t) {
			throw BitmapUtils.<RuntimeException> sneakyThrow(t);
		}
	}

	/**
	 * If both sides are under maxSize, the image keeps its size. Otherwise both sides are divided
	 * by the smallest integer from 2 up that brings the longer side to maxSize or less. For
	 * 1000x600 and maxSize 300, divisors 2 and 3 leave 500 and 333, so 4 gives 250x150. A longer
	 * side exactly equal to maxSize is still halved, so 300x200 becomes 150x100.
	 */
	public static Point computeFitSize(int maxSize, int originalWidth,
			int originalHeight) {
		int larger = Math.max(originalWidth, originalHeight);
		boolean isHorizontal = originalWidth > originalHeight;

		if (larger < maxSize) {
			Point point = new Point();
			point.x = originalWidth;
			point.y = originalHeight;
			return point;
		}
		Point point = new Point();
		int nSample = 2;
		for (nSample = 2; larger / nSample > maxSize; nSample++) {

		}
		// Square input counts as not horizontal, which gives the same result because larger equals
		// both sides.
		if (isHorizontal) {
			point.x = larger / nSample;
			point.y = originalHeight / nSample;
		} else {
			point.x = originalWidth / nSample;
			point.y = larger / nSample;
		}

		return point;
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG to share/QR_Share.jpg under the app data directory,
	 * replacing any earlier share. It then starts an ACTION_SEND intent for that file with request
	 * code 5 and returns the base name QR_Share. Any failure inside comes out as a new Exception
	 * with no message or cause.
	 */
	public static String shareBitmap(Object activityOrFragment, Bitmap bitmap)
			throws Exception {
		if (bitmap == null) {
			throw new Exception();
		}
		try {
			// JPEG takes care of a white background
			// PNG takes care of a transparent background
			ByteArrayOutputStream scaledPngBytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, scaledPngBytes);
			String tempDirectoryPath = ActionUtil.getAppDataDir() + "/"
					+ "share";
			File tempDirectory = new File(tempDirectoryPath);
			if (!tempDirectory.exists()) {
				tempDirectory.mkdirs();
			}

			String textData = "QR_Share";
			String shareImageFileNamePath = tempDirectory + "/"
					+ textData.replaceAll(":", "_") + ".jpg";
			File shareImageFileName = new File(shareImageFileNamePath);
			String path = shareImageFileName.getAbsolutePath();
			OutputStream output = new FileOutputStream(path);
			try {
				output.write(scaledPngBytes.toByteArray());
			} finally {
				output.close();
			}

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(shareImageFileName));

			// Anything that is not an Activity is cast to Fragment; any other type throws
			// ClassCastException, which the catch below turns into a plain Exception.
			if (activityOrFragment instanceof Activity) {
				((Activity) activityOrFragment).startActivityForResult(intent,
						5);
			} else {
				((Fragment) activityOrFragment).startActivityForResult(intent,
						5);
			}

			return textData;
		} catch (Exception e) {
			throw new Exception();
		}
	}

	/**
	 * Byte arrays shorter than this are never reported as animated.
	 */
	private static final int BLOCK_SIZE = 256;

	public static boolean isAnimatedGif(byte[] imageBytes) {
		InputStream is = null;
		try {
			if (imageBytes.length < BLOCK_SIZE) {
				return false;
			}
			byte[] headerBlock = new byte[4]; // signature+version
			is = new ByteArrayInputStream(imageBytes);
			// The first four bytes are read but not checked; only the fifth, the version digit,
			// must be 9 as in GIF89a, so other versions return false.
			is.read(headerBlock, 0, 4);
			int backByte = is.read();
			if (backByte != '9') {
				return false;
			}

			int numberOfImage = 0;
			while (true) {
				// Scans byte by byte for 0x21, the GIF extension introducer, and counts each one
				// followed by 0xF9 0x04, a graphic control extension header; more than one such
				// header is taken as animation.
				int byteData = is.read();
				if (byteData == 0x21 || byteData == -1) {
					if (byteData == -1) {
						break;
					}
					int size = is.read(headerBlock, 0, 2);
					if ((headerBlock[0] & 0xff) == 0xf9
							&& (headerBlock[1] & 0xff) == 0x04) {
						numberOfImage += 1;
					}
					if (size == -1) {
						break;
					}
				}
			}
			if (numberOfImage > 1) {
				return true;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

	/**
	 * Averages red, green and blue of each ARGB pixel into one byte, in the same row-major order
	 * as the input; for example r=30, g=60, b=90 gives 60. Color.rgb puts blue in the low byte, so
	 * the byte cast keeps exactly that average. rgbscan must hold at least width*height pixels.
	 */
	public static byte[] toGrayscale(int[] rgbscan, int width, int height) {
		final byte[] lum = new byte[height * width];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int pixel = rgbscan[y * width + x];
				int r = Color.red(pixel);
				int g = Color.green(pixel);
				int b = Color.blue(pixel);
				int linePixel = ((r + g + b) / 3);
				lum[y * width + x] = (byte) Color.rgb(linePixel, linePixel,
						linePixel);
			}
		}
		return lum;
	}

	public static int getExifRotation(Uri uri) {
		try {
			String filePath = null;
			// Looks up the file path in the MediaStore DATA column; when the cursor is null or
			// yields a null path, the URI's own path is used instead.
			Cursor cursor = MyApplication
					.getInstance()
					.getContentResolver()
					.query(uri, new String[] { MediaStore.Images.ImageColumns.DATA },
							null, null, null);

			if (cursor != null) {
				try {
					cursor.moveToFirst();
					filePath = cursor.getString(0);
				} finally {
					cursor.close();
				}
			}
			if (filePath == null) {
				filePath = uri.getPath();
				if (filePath == null) {
					return 0;
				}
			}
			DebugLog.printDebug(filePath);
			ExifInterface exifInterface = new ExifInterface(filePath);

			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			// Only the three pure rotations map to degrees; normal, undefined, mirrored and
			// transposed orientations, and any failure above, including an empty cursor, give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static Bitmap padToSquare(Bitmap originalImage, int canvasSize) {
		Bitmap paddedImage = null;

		try {
			// Centres the image on a white square; for 100x60 on 120 the offsets are 10 and 30. An
			// image larger than canvasSize gets negative offsets and is cropped on both sides.
			int horizontalPadding = (canvasSize - originalImage.getWidth()) / 2;
			int verticalPadding = (canvasSize - originalImage.getHeight()) / 2;
			paddedImage = Bitmap.createBitmap(canvasSize, canvasSize,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(paddedImage);
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(originalImage, horizontalPadding, verticalPadding,
					null);
		} catch (Exception e) {
			DebugLog.printDebug(e);
		}

		return paddedImage;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The method never returns; its return type lets callers write throw sneakyThrow(t), so
		// the compiler treats the call site as ending the method.
		throw (T) thrown;
	}
}
