/*
 * Reads device details: the mobile network operator name, and a device ID kept in private
 * preferences.
 */
package com.norbelor.appcm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

public class DeviceUtil {

	private final Context context;

	public DeviceUtil(final Context context) {
		this.context = context;
	}

	public String getCareerName() {
		final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager != null) {
			return manager.getNetworkOperatorName();
		} else {
			return null;
		}
	}

	public String getDeviceId() {
		final SharedPreferences shared = context.getSharedPreferences("DeviceId", Context.MODE_PRIVATE);
		if (shared.contains("device_id")) {
			return shared.getString("device_id", null);
		} else {
			// On first use the ID is the advertising hash of a fixed query and is stored once; the
			// recursive call then reads back the value just written, which apply makes visible in
			// memory at once.
			shared.edit().putString("device_id", AdvertisingHash.hashWithAdvertisingId(context, "krj90gkserpogi")).apply();
			return getDeviceId();
		}
	}

}
