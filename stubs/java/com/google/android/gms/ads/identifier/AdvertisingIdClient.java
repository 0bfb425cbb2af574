/* Stand-in for Google Play services' AdvertisingIdClient (not served by any registry): the
 * advertising id is made on the device (a random UUID) and kept in SharedPreferences. */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Gives a random UUID kept in SharedPreferences, where the real client reads the id from Google
 * Play services and throws on the main thread.
 */
public final class AdvertisingIdClient {

    private static final String PREFS = "com.google.android.gms.ads.identifier.stand_in";
    private static final String KEY_ID = "advertising_id";

    private AdvertisingIdClient() {
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        synchronized (AdvertisingIdClient.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = preferences.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                if (!preferences.edit().putString(KEY_ID, id).commit()) {
                    throw new IOException("Could not store the advertising id");
                }
            }
            return new Info(id);
        }
    }
}
