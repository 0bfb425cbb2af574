/*
 * Builds an MD5 hex fingerprint from a caller's query string combined with the device's Google
 * Play advertising ID. hashWithAdvertisingId fetches the ID, joins it to the query with " / ", and
 * passes the bytes to md5sum, which returns 32 lowercase hex characters.
 */
package com.norbelor.appcm.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AdvertisingHash {

	public static String hashWithAdvertisingId(final Context context, final String query) {
		// getBytes() uses the platform default charset, so a non-ASCII query hashes under that
		// encoding.
		return md5sum((query + " / " + fetchAdvertisingId(context)).getBytes());
	}

	/**
	 * Any of the three Play services failures leaves the ID empty, so the hash then depends on the
	 * query alone.
	 */
	private static String fetchAdvertisingId(final Context context) {
		String adId;
		try {
			final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
			adId = info.getId();
		} catch (final IOException e) {
			adId = "";
			e.printStackTrace();
		} catch (final GooglePlayServicesNotAvailableException e) {
			adId = "";
			e.printStackTrace();
		} catch (final GooglePlayServicesRepairableException e) {
			adId = "";
			e.printStackTrace();
		}

		return adId;
	}

	private static String md5sum(final byte[] input) {
		try {
			final MessageDigest md = MessageDigest.getInstance("MD5");
			final byte[] digest = md.digest(input);
			// bin to hex
			final StringBuilder sb = new StringBuilder();
			for (int $ = 0; $ < digest.length; ++$) {
				// Masking with 0xFF turns a signed byte such as -1 into 255, which prints as ff; a
				// value like 10 is under 0x10 and gets the leading zero, giving 0a.
				final int b = digest[$] & 0xFF;
				if (b < 0x10)
					sb.append('0');
				sb.append(Integer.toHexString(b));
			}
			return sb.toString();
		} catch (final NoSuchAlgorithmException e) {
			// Callers receive null rather than an exception when MD5 is unavailable.
			return null;
		}
	}
}
