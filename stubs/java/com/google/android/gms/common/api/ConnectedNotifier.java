/* Part of the stand-in for Google Play services' GoogleApiClient (not served by any registry):
 * tells the client's ConnectionCallbacks that it is connected. */
package com.google.android.gms.common.api;

final class ConnectedNotifier implements Runnable {

    private final GoogleApiClient client;

    ConnectedNotifier(GoogleApiClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.connected = true;
        for (GoogleApiClient.ConnectionCallbacks callbacks : client.connectionCallbacks) {
            callbacks.onConnected(null);
        }
    }
}
