/* Stand-in for Google Play services' GoogleApiClient (not served by any registry): connect()
 * always succeeds, reporting onConnected on the main thread; the APIs themselves (location) work
 * through Android's own services with the client's Context. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /** The stand-in never fails to connect, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, connectionCallbacks);
        }
    }

    final List<ConnectionCallbacks> connectionCallbacks;
    boolean connected;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable connectedNotifier = new ConnectedNotifier(this);

    private GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks) {
        this.context = context;
        this.connectionCallbacks = new ArrayList<ConnectionCallbacks>(connectionCallbacks);
    }

    /** Used by the stand-in APIs to reach Android's services. */
    public Context getContext() {
        return context;
    }

    public void connect() {
        handler.post(connectedNotifier);
    }

    public void disconnect() {
        handler.removeCallbacks(connectedNotifier);
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
