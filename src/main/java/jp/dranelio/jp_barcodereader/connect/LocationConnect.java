/*
 * Connects a Google Play services client to the fused location provider and passes locations,
 * connection results and errors to a ConnectLocationListener. The first start() builds and
 * connects the client, and onConnected then requests high-accuracy updates. A later start()
 * requests updates only if none are active and the client is connected. A timeout task posted on a
 * Handler is cancelled by a location, a connection failure, removeUpdates or stop. stop() removes
 * updates, disconnects and forgets the client, so the next start() builds a new one.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import jp.dranelio.jp_barcodereader.util.DebugLog;

public class LocationConnect implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
	ConnectLocationListener listener;
	int listenerState;
	private GoogleApiClient apiClient;
	private LocationRequest locationRequest;
	/**
	 * Milliseconds between requested updates.
	 */
	private int updateInterval = 30000;
	/**
	 * Milliseconds before timeoutTask runs. 0 or less stops it being posted; setShortTimeout
	 * lowers it to 30000.
	 */
	private int timeout = 60000;
	/**
	 * Created with no looper argument, so timeoutTask runs on the looper of the thread that built
	 * this object.
	 */
	private Handler handler = new Handler();
	private Runnable timeoutTask = new LocationNotifyTask(this);

	private Context context;

	public LocationConnect(Context context) {
		this.context = context;
	}

	/**
	 * Creates the request once and then reuses it. Updates arrive about every updateInterval ms
	 * and never faster than 1 s apart. apiClient must already be connected.
	 */
	private void requestLocationUpdates() {
		if (locationRequest == null) {
			locationRequest = LocationRequest.create();
		}
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(updateInterval);
		locationRequest.setFastestInterval(1000L);

		LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
			locationRequest, this); // LocationListener
	}

	public final void setShortTimeout() {
		timeout = 30000;
	}

	public final void setListener(ConnectLocationListener connectLocationListener) {
		listener = connectLocationListener;
	}

	/**
	 * With no client yet, a client is built and connected and true is returned at once; updates
	 * begin in onConnected. With a client, true is returned only if no updates are active and the
	 * client has finished connecting. Example: a second start() while updates run returns false
	 * and changes nothing.
	 */
	public final boolean start() {
		boolean startOK = false;
		if (isConnected()) {
			// ロケーション監視開始
			if (locationRequest == null && apiClient.isConnected()) {
				requestLocationUpdates();
				if (timeout > 0) {
					handler.removeCallbacks(timeoutTask);
					handler.postDelayed(timeoutTask, timeout);
				}
				startOK = true;
			}
		} else {
			apiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
			apiClient.connect();
			// The timer also covers the time spent connecting, and each start restarts it.
			if (timeout > 0) {
				handler.removeCallbacks(timeoutTask);
				handler.postDelayed(timeoutTask, timeout );
			}
			startOK = true;
		}
		return startOK;
	}

	/**
	 * Updates are removed before disconnecting because removeLocationUpdates needs the client.
	 * Nulling apiClient makes isConnected false. The listener is not told.
	 */
	public final void stop() {
		if (apiClient != null) {
			handler.removeCallbacks(timeoutTask);
			removeUpdates();
			try {
				apiClient.disconnect();
			} catch (Exception e) {
			}
			apiClient = null;
		}
	}

	/**
	 * True as soon as a client exists, even before it has finished connecting.
	 */
	public final boolean isConnected() {
		return apiClient != null;
	}

	/**
	 * Acts only while updates are requested. Clearing locationRequest lets a later start() request
	 * them again.
	 */
	public final void removeUpdates() {
		if (locationRequest != null) {
			handler.removeCallbacks(timeoutTask);
			LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
			locationRequest = null;
		}
	}

	public final Location getLastLocation() {
		return apiClient == null ? null :
			LocationServices.FusedLocationApi.getLastLocation(apiClient);
	}

	@Override
	public void onConnected(Bundle bundle) {
		// If requesting updates fails, onError is reported and onConnected is skipped.
		try {
			requestLocationUpdates();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			if (listener != null) {
				listener.onError();
			}
			return;
		}

		DebugLog.printDebug(">>create location request");
		if (listener != null) {
			listener.onConnected();
		}
	}

	/**
	 * Cancels the timer, reports the error, then tears the client down through stop.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		DebugLog.printDebug(">>onConnectionFailed");
		handler.removeCallbacks(timeoutTask);
		if (listener != null) {
			listener.onError();
		}
		try {
			stop();
		} catch (Exception e) {
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		DebugLog.printDebug(">>onConnectionSuspended");
	}

	public interface ConnectLocationListener {
		public void onConnected();

		public void onStopped();

		public void onLocationChanged(Location location);

		public void onError();
	}

	/**
	 * Each location cancels the timer. The timer is only posted again by start().
	 */
	@Override
	public void onLocationChanged(Location location) {
		DebugLog.printDebug(">>onLocationChanged");
		handler.removeCallbacks(timeoutTask);
		if (listener != null) {
			listener.onLocationChanged(location);
		}
	}
}
