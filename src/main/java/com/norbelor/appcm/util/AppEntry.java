/*
 * Holds one record of an app package tied to where it came from, a movie ID and whether the movie
 * played, and converts lists of such records to and from a JSON array string for storage.
 * deserialize parses the string into a JSONArray and hands it to parseArray, which calls parse for
 * each element; serialize runs the reverse through the two write methods.
 */
package com.norbelor.appcm.util;

import android.util.Log;

import com.norbelor.appcm.functional.List;
import com.norbelor.appcm.functional.Mapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppEntry {
	final String packageId, fromWhat, movieId;
	final boolean moviePlayed;

	public AppEntry(String packageId, String fromWhat, String movieId, boolean moviePlayed) {
		this.packageId = packageId;
		this.fromWhat = fromWhat;
		this.movieId = movieId;
		this.moviePlayed = moviePlayed;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof AppEntry) {
			AppEntry i = (AppEntry) o;
			// Equality looks only at packageId and fromWhat, so entries that differ only in
			// movieId or moviePlayed count as equal.
			return i.packageId.equals(this.packageId) && i.fromWhat.equals(this.fromWhat);
		}
		return false;
	}

	public static List<AppEntry> deserialize(final String raw) {
		try {
			final JSONArray arr = new JSONArray(raw);
			return AppEntry.parseArray(arr);
		} catch (final JSONException e) {
			// Malformed or non-array input yields an empty list instead of an error.
			return new List<AppEntry>();
		}
	}

	public static AppEntry parse(final JSONObject o) throws JSONException {
		return new AppEntry(o.getString("packageId"), o.getString("fromWhat"), o.getString("movieId"), o.getBoolean("moviePlayed"));
	}

	public static List<AppEntry> parseArray(final JSONArray arr) {
		final List<AppEntry> ret = new List<AppEntry>(arr.length());
		for (int $ = 0; $ < arr.length(); $++)
			try {
				// An element missing a key or holding the wrong type is logged and skipped, so the
				// result can be shorter than arr.length().
				ret.add(AppEntry.parse(arr.getJSONObject($)));
			} catch (final JSONException e) {
				Log.e("AppEntry", "AppEntryBroken: " , e);
			}
		return ret;
	}

	public static String serialize(final List<AppEntry> entries) {
		return AppEntry.write(entries).toString();
	}

	public static JSONArray write(final List<AppEntry> entries) {
		final JSONArray arr = new JSONArray();
		entries.foreach(new Mapper<AppEntry, Void>() {
			@Override
			public Void apply(final AppEntry e) {
				try {
					arr.put(AppEntry.write(e));
				} catch (final JSONException err) {
					Log.e("AppEntry", "AppEntryBroken: " , err);
				}
				return null;
			}
		});
		return arr;
	}

	public static JSONObject write(final AppEntry entry) throws JSONException {
		final JSONObject o = new JSONObject();
		o.put("packageId", entry.packageId);
		o.put("fromWhat", entry.fromWhat);
		o.put("movieId", entry.movieId);
		o.put("moviePlayed", entry.moviePlayed);
		return o;
	}
}
