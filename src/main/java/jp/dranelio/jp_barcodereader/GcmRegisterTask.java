/*
 * Registers with GCM off the main thread and saves the returned ID with the current versionCode
 * into the preferences that GCMRegistrar reads. It then reports to the receiver on the main thread
 * and closes the GCM instance.
 */
package jp.dranelio.jp_barcodereader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

final class GcmRegisterTask extends AsyncTask {

	private final Context context;
	private final String senderId;
	private final GCMReceiver receiver;
	/**
	 * Set only when register throws IOException; onPostExecute passes it to onError.
	 */
	private String errorMessage = "";

	GcmRegisterTask(Context context, String senderId, GCMReceiver receiver) {
		this.context = context;
		this.senderId = senderId;
		this.receiver = receiver;
	}

	private String registerAndStore() {
		String regid = null;
		try {
			GoogleCloudMessaging instance = GoogleCloudMessaging.getInstance(context);
			// If this throws, nothing is stored and regid stays null, which onPostExecute treats
			// as failure.
			regid = instance.register(senderId);

			final SharedPreferences preferences = context.getSharedPreferences("__gcm_register__", Context.MODE_PRIVATE);
			int appVersion = GCMRegistrar.getAppVersion(context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("registration_id", regid);
			// Storing the version with the ID lets GCMRegistrar discard the ID after an app
			// update.
			editor.putInt("appVersion", appVersion);
			// The synchronous commit is acceptable because this runs on the background thread.
			editor.commit();

		} catch (IOException ex) {
			errorMessage = ex.toString();
		}
		return regid;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return registerAndStore();
	}

	@Override
	protected final void onPostExecute(Object result) {
		String regid = (String)result;
		// null means registration failed, and onError then gets the exception's description. Both callbacks
		// are skipped when receiver is null.
		if (regid == null) {
			//false
			if(receiver != null) {
				receiver.onError(errorMessage);
			}
		} else {
			//true
			if(receiver != null) {
				receiver.onSuccess(regid);
			}
		}
		// Errors from close are swallowed, so they cannot disturb the callbacks already made.
		try {
			GoogleCloudMessaging instance = GoogleCloudMessaging.getInstance(context);
			instance.close();
		} catch (Exception e) {
		}
	}
}
