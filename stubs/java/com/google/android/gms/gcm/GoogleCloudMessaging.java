/* Stand-in for Google Play services' GoogleCloudMessaging (not served by any registry): the
 * registration token is made on the device (a random UUID) and kept in SharedPreferences, so the
 * same token comes back on every register call. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final String PREFS = "com.google.android.gms.gcm.stand_in";
    private static final String KEY_TOKEN = "token";

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns this device's token, making and storing it on the first call.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                token = "standin-" + UUID.randomUUID().toString();
                if (!preferences.edit().putString(KEY_TOKEN, token).commit()) {
                    throw new IOException("Could not store the registration token");
                }
            }
            return token;
        }
    }

    public void close() {
        synchronized (GoogleCloudMessaging.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
