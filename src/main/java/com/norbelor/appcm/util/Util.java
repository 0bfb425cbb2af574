/*
 * Static helpers for hex and MD5 conversion, ad web view setup, screen and density measurement,
 * checks for installed packages and a silent ringer, and random strings drawn from one shared
 * SecureRandom.
 */
package com.norbelor.appcm.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.util.Log;
import android.view.Display;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class Util {
	private Util () {

	}

	public static String byte2str(final byte[] b) {
		final StringBuilder res = new StringBuilder();

		for (final int as : b) {
			// The enhanced for widens each byte to int with its sign, so 0xFF arrives as -1 and
			// adding 256 restores 255.
			final int n = as < 0 ? as + 256 : as;
			// Values under 16 get a leading zero so every byte takes two hex digits, for example 5
			// becomes 05.
			if (n < 16) {
				res.append("0");
				res.append(Integer.toHexString(n));
			} else {
				res.append(Integer.toHexString(n));
			}
		}
		return res.toString();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public static void configWebViewForAd(final WebView webview) {
		webview.getSettings().setJavaScriptEnabled(true);
		// The listener swallows move events, so the ad page cannot be scrolled by dragging;
		// scrollbars are hidden as well.
		webview.setOnTouchListener(new TouchMoveListener());
		webview.setVerticalScrollbarOverlay(true);
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollbarOverlay(true);
		webview.setHorizontalScrollBarEnabled(false);
	}

	public static int dpToPx(final int dp, final Context cont) {
		final float density = cont.getResources().getDisplayMetrics().density;
		// For density 1.5 and 3 dp, 4.5 rounds to 5 px.
		return Math.round(density * dp);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static Point getDisplaySize(final Activity context) {
		final Point p = new Point();
		final Display d = context.getWindow().getWindowManager().getDefaultDisplay();
		// Where getSize does not exist, calling it throws NoSuchMethodError and the deprecated
		// width and height getters fill the point instead.
		try {
			d.getSize(p);
		} catch (NoSuchMethodError e ) { // fallback where getSize is unavailable
			p.x = d.getWidth();
			p.y = d.getHeight();
		}
		return p;
	}

	public static boolean isInstalled(final Context context, final String pack) {
		final PackageManager manager = context.getPackageManager();
		try {
			// Only existence matters; NameNotFoundException means the package is absent.
			manager.getPackageInfo(pack, PackageManager.GET_ACTIVITIES);
		} catch (final PackageManager.NameNotFoundException nnfe) {
			return false;
		}
		return true;
	}

	public static boolean isMannerMode(final Context context) {
		final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		switch (audio.getRingerMode()) {
			// Silent and vibrate both count as manner mode; normal and any other ringer mode
			// return false.
			case AudioManager.RINGER_MODE_SILENT:
			case AudioManager.RINGER_MODE_VIBRATE:
				return true;
			case AudioManager.RINGER_MODE_NORMAL:
			default:
				return false;
		}
	}

	private static final String TAG = Util.class.getName();

	public static byte[] md5sum(final String utf) {
		try {
			// Hashes the UTF-8 bytes and returns the raw 16-byte digest; both md5sum helpers log
			// and rethrow checked exceptions as RuntimeException.
			return Util.md5sum(utf.getBytes("utf-8"));
		} catch (final UnsupportedEncodingException e) {
			Log.e(Util.TAG, "???", e);
			throw new RuntimeException(e);
		}
	}

	public static byte[] md5sum(final byte[] in) {
		try {
			final MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(in);
			return md.digest();
		} catch (final NoSuchAlgorithmException e) {
			Log.e(Util.TAG, "???", e);
			throw new RuntimeException(e);
		}
	}

	private static SecureRandom rand = new SecureRandom();
	private static final String RAND_STR = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890-_";
	private static final String RAND_SMALL_STR = "abcdefghijklmnopqrstuvwxyz";
	/**
	 * Picks uniformly among the 64 characters of RAND_STR.
	 */
	public static char randChar() {
		return RAND_STR.charAt(rand.nextInt(RAND_STR.length()));
	}
	public static char randCharSmall() {
		return RAND_STR.charAt(rand.nextInt(RAND_SMALL_STR.length()));
	}
	public static String randString(final int length) {
		final StringBuilder builder = new StringBuilder();
		// A length of 0 or less yields an empty string.
		for (int $ = 0; $ < length; $++) builder.append(Util.randChar());
		return builder.toString();
	}
	public static String randStringSmall(final int length) {
		final StringBuilder builder = new StringBuilder();
		for (int $ = 0; $ < length; $++) builder.append(Util.randCharSmall());
		return builder.toString();
	}
}
