/*
 * Remembers packages the user has been pointed toward and, once such a package shows up as
 * installed, reports it to a UserWatcher and forgets it. The list lives as a JSON string under the
 * key "marked" in preferences named after this class; markApp and unmarkApp each read the whole
 * list, change it and write it back.
 */
package com.norbelor.appcm.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norbelor.appcm.functional.List;
import com.norbelor.appcm.network.UserWatcher;

public class AppInstallWatcher {
	private final Context context;
	private final UserWatcher bigBrother;

	public AppInstallWatcher(final Context context, final UserWatcher bigBrother) {
		this.context = context;
		this.bigBrother = bigBrother;
	}

	private boolean isInstalled(final String packageId) {
		return Util.isInstalled(context, packageId);
	}

	private List<AppEntry> markedApps() {
		final String raw = sharedPreferences().getString("marked", "[]");
		return AppEntry.deserialize(raw);
	}

	private SharedPreferences sharedPreferences() {
		return context.getSharedPreferences(this.getClass().getName(), 0);
	}

	private void unmarkApp(final String packageId) {
		final SharedPreferences preferences = sharedPreferences();
		final List<AppEntry> list = markedApps();
		// drop every entry stored for this package
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).packageId.equals(packageId)) {
				list.remove(i);
			}
		}
		// commit writes synchronously, so the next markedApps call sees the change.
		preferences.edit().putString("marked", AppEntry.serialize(list)).commit();
	}

	public void checkInstalledApps() {
		// The loop walks the list read once at the start; unmarkApp rewrites the stored copy, not
		// this one, so removing entries during the loop does not disturb the iteration.
		for (final AppEntry app : markedApps()) {
			if (isInstalled(app.packageId)) {
				bigBrother.onInstall(app.packageId, app.fromWhat, app.movieId, app.moviePlayed);
				unmarkApp(app.packageId);
			}
		}
	}

	public void markApp(final String packageId, final String fromWhat, final String movieId, final boolean moviePlayed) {
		final SharedPreferences preferences = sharedPreferences();
		final List<AppEntry> list = markedApps();
		// replace any entry already stored for this package
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).packageId.equals(packageId)) {
				list.remove(i);
			}
		}
		list.add(new AppEntry(packageId, fromWhat, movieId, moviePlayed));
		preferences.edit().putString("marked", AppEntry.serialize(list)).commit();
	}
}
