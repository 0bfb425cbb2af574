/*
 * Shows and edits push-notification settings: an enable switch tied to a server-side token, plus
 * local sound and vibration flags kept in SettingsV4. A switch change reaches onCheckedChanged,
 * which either starts GCM registration through registerGcm when the token field is empty or sends
 * an enable or disable request through updateNotification. The server's reply arrives in
 * onNotificationChanged, which updates SettingsV4, saves it and runs a UI task. The token field is
 * shared state read by these paths. Replies are routed here only while the connect controller is
 * activated, between onResume and onPause.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import jp.dranelio.jp_barcodereader.GCMProxy;
import jp.dranelio.jp_barcodereader.GCMReceiver;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.GCMRegistrar;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.ConnectType;
import jp.dranelio.jp_barcodereader.model.basic.Config;
import jp.dranelio.jp_barcodereader.model.basic.Notification;
import jp.dranelio.jp_barcodereader.model.json.request.NotificationStatusRequest;
import jp.dranelio.jp_barcodereader.model.json.response.CommonResponse;
import jp.dranelio.jp_barcodereader.model.json.response.NotificationStatusResponse;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.ui.UIViewGenerator;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;

import net.arnx.jsonic.JSON;

/**
 * Acts as the connect controller's response target, as the click listener and as the checkbox
 * listener for all three settings rows.
 */
public class NotificationSettingsFragment extends ConnectFragmentV4 implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	protected Activity activity;
	protected ViewGroup rootView;
	protected String token;
	/**
	 * Passed to registerGcm from onCheckedChanged when the token is empty.
	 */
	protected GCMReceiver registrationReceiver = new NotificationTokenReceiver(this);
	protected GCMReceiver unregistrationReceiver = new NotificationRegisterReceiver(this);
	/**
	 * Run when registerGcm throws, after the progress dialog has already been shown.
	 */
	protected Runnable onRegisterFailed = new DismissAndErrorTask(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Posted to the handler after every request, from both onRequestError and onComplete.
	 */
	protected Runnable onConnectDone = new ErrorBackTask(this);

	@Override
	public final void onRequestError(Throwable e) {
		DebugLog.printDebug("connect failed: " + e.toString());
		handler.post(onConnectDone);
	}

	@Override
	public final void onComplete(ConnectClient client) {
		super.onComplete(client);
		handler.post(onConnectDone);
	}

	@Override
	public final void onNotificationStatus(final ConnectClient connectClient) {
		final NotificationStatusResponse response = connectClient.parseJson(NotificationStatusResponse.class);
		// A reply that cannot be parsed leaves settings untouched and posts no UI task.
		if (response == null) {
			return;
		}
		final String token = response.token;

		// The server's status and token overwrite the stored ones and retry is cleared; a failed
		// save is swallowed and the UI task below still runs.
		SettingsV4.getInstance().getNotification().setMessageState(response.isStatusON());
		SettingsV4.getInstance().getNotification().setToken(token);
		SettingsV4.getInstance().getNotification().setRetry(false);
		try {
			SettingsV4.getInstance().save();
		} catch (Exception e) {

		}

		handler.post(new NotificationStatusTask(this, response));

		DebugLog.printDebug("token is = " + token);

		DebugLog.printDebug(">>>>>>>>>>>>>>>server token isEnable=" + response.isStatusON());
	}

	/**
	 * 通知通達可否設定後の処理
	 */
	@Override
	public final void onNotificationChanged(final ConnectClient client) {
		final Activity currentActivity = getActivity();
		final CommonResponse response;
		// Only set and unset replies change settings; any other type falls through to the shared
		// save below.
		switch (client.getType()) {
		case API4_SET_NOTIFICATION:
			response = client.parseJson(CommonResponse.class);
			if (response != null) {
				SettingsV4.getInstance().getNotification().setRetry(false);
				if (response.isSuccess()) {
					DebugLog.printDebug("[サーバ成功] トークンを 有効にしました。");
					SettingsV4.getInstance().getNotification().setMessageState(true);
					// Stores the fragment's current token field as the active token.
					SettingsV4.getInstance().getNotification().setToken(this.token);
					runOnUi(new EnableNotificationTask(this));
				} else {
					// 失敗時
					SettingsV4.getInstance().getNotification().setMessageState(false);
					runOnUi(new NotificationStopResultTask(this, response, currentActivity));
				}
			} else {
				// With no parseable reply, notifications are treated as off and the stored token
				// is dropped.
				SettingsV4.getInstance().getNotification().setRetry(false);
				SettingsV4.getInstance().getNotification().setMessageState(false);
				SettingsV4.getInstance().getNotification().setToken(null);
				runOnUi(new NotificationStopErrorTask(this, currentActivity));
			}
			break;

		case API4_UNSET_NOTIFICATION:
			response = client.parseJson(CommonResponse.class);
			if (response != null) {
				SettingsV4.getInstance().getNotification().setRetry(false);
				if (response.isSuccess()) {
					DebugLog.printDebug("[サーバ成功] トークンを null にしました。");
					SettingsV4.getInstance().getNotification().setMessageState(false); // ステータスをOFF
					runOnUi(new DisableNotificationTask(this));
				} else {
					// A failed unset leaves notifications recorded as still on.
					SettingsV4.getInstance().getNotification().setMessageState(true); // ステータスをON
					runOnUi(new NotificationResultTask(this, response, currentActivity));
				}
			} else {
				SettingsV4.getInstance().getNotification().setMessageState(true); // ステータスをON
				runOnUi(new NotificationErrorTask(this, currentActivity));
			}
			break;
		default:
			break;
		}
		// Runs for every client type, including the default branch.
		try {
			SettingsV4.getInstance().save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows progress and sends the token as JSON to the status API; the reply arrives in
	 * onNotificationStatus. If encoding or sending throws, RunPendingTask is run instead.
	 */
	public final void requestNotificationStatus(final String token) {
		try {
			runOnUi(new ShowProgressDialogTask(this));
			final String requestJson = JSON.encode(new NotificationStatusRequest(token));
			DebugLog.printDebug("----------------------------------------");
			DebugLog.printDebug("requestNotificationStatus token=" + token);
			getConnectClientController().request(ConnectType.API4_STATUS_NOTIFICATION, requestJson);
		} catch (Exception e) {
			runOnUi(new RunPendingTask(this));
		}
	}

	public final void onRefresh() {
		// Runs on the next onResume, once the view (and activity) exist.
		setPendingRunnable(new GcmRegistrationTask(this));
	}

	/**
	 * Removes a queued runnable from the handler; any exception is only printed.
	 */
	public final void cancelCallback(Runnable runnable) {
		try {
			handler.removeCallbacks(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs an attached activity, since getActivity() is dereferenced. The registrar is released
	 * and re-initialised before each attempt, GCMProxy is pointed at the receiver, then
	 * registration runs in the background with Config.SenderID.
	 */
	protected final void registerGcm(GCMReceiver receiver) {
		Context context = getActivity().getApplicationContext();

		GCMRegistrar.release();
		GCMRegistrar.initialize();

		GCMProxy.setReceiver(receiver);

		GCMRegistrar.registerInBackground(context, Config.SenderID, receiver);
	}

	/**
	 * Cleared in handleActivityResult once the Play services check passes.
	 */
	GCMRegistrar.PlayServiceResult playServiceResult;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		activity = getActivity();
		((BaseFragmentActivity) getActivity()).setBackButtonVisibility(View.GONE);
		((BaseFragmentActivity) getActivity()).setActionButtonVisibility(View.GONE);
		rootView = (ViewGroup) inflater.inflate(R.layout.settings_notification_fragment, container, false);
		final Notification notification = SettingsV4.getInstance().getNotification();
		// The enable box starts from hasToken here, but onResume resets it from
		// isEnableMessageState.
		if (notification.hasToken()) {
			((CheckBox) rootView.findViewById(R.id.notification_enable).findViewById(R.id.check)).setChecked(true);
		}
		if (notification.isSoundPlay()) {
			((CheckBox) rootView.findViewById(R.id.sound_play).findViewById(R.id.check)).setChecked(true);
		}
		if (notification.isVibration()) {
			((CheckBox) rootView.findViewById(R.id.vibration).findViewById(R.id.check)).setChecked(true);
		}
		// On devices matched by ActionUtil.isAst21Device, the vibration row and its divider are
		// hidden.
		if (ActionUtil.isAst21Device()) {
			rootView.findViewById(R.id.vibration).setVisibility(View.GONE);
			rootView.findViewById(R.id.vibration_hr).setVisibility(View.GONE);
		}

		UIViewGenerator.bindNotificationSettings(this, rootView);
		// Routes controller responses to this fragment's callbacks.
		getConnectClientController().setResponse(this);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the receiver that registerGcm set on GCMProxy.
		GCMProxy.clearReceiver();
		MyApplication.releaseView(rootView);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reactivated in onResume.
		getConnectClientController().deactivate();
	}

	@Override
	public void onResume() {
		super.onResume();
		getConnectClientController().activate();
		((BaseFragmentActivity) getActivity()).setTitle(MyApplication.getResourceString(R.string.activity_settings));
		((CheckBox) rootView.findViewById(R.id.notification_enable).findViewById(R.id.check)).setChecked(SettingsV4.getInstance().getNotification().isEnableMessageState());
		((CheckBox) rootView.findViewById(R.id.vibration).findViewById(R.id.check)).setChecked(SettingsV4.getInstance().getNotification().isVibration());
		((CheckBox) rootView.findViewById(R.id.sound_play).findViewById(R.id.check)).setChecked(SettingsV4.getInstance().getNotification().isSoundPlay());
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 9000:
			// If Play services now check out, the token lookup is queued for the next resume;
			// otherwise a BackPressTask is queued.
			if (GCMRegistrar.checkPlayServices(activity, null).success) {
				playServiceResult = null;
				setPendingRunnable(onPlayServiceResolved);
			} else {
				setPendingRunnable(new BackPressTask(this));
			}
			break;
		}
	}

	/**
	 * One-shot flag set by setNotificationChecked so that the next onCheckedChanged call is
	 * skipped.
	 */
	protected boolean ignoreCheckChange;
	Runnable onPlayServiceResolved = new TokenLookupTask(this);

	public final void setNotificationChecked(final boolean isChecked) {
		try {
			boolean oldIsChecked = ((CheckBox) rootView.findViewById(R.id.notification_enable).findViewById(R.id.check)).isChecked();
			// The flag is set only when the state really changes, because setChecked with the same
			// value fires no listener. A flag left set would swallow the user's next real tap.
			if (oldIsChecked != isChecked) {
				ignoreCheckChange = true;
				((CheckBox) rootView.findViewById(R.id.notification_enable).findViewById(R.id.check)).setChecked(isChecked);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Consumes the flag for a change made in code, without acting on it.
		if (ignoreCheckChange) {
			ignoreCheckChange = false;
		} else {
			// Changes are handled only when canShowDialog allows it; blockUntil is then pushed 300
			// ms ahead.
			if (canShowDialog()) {
				try {

					// Rows are told apart by the parent's id, because every row's box has the same
					// id check.
					switch (((View) buttonView.getParent()).getId()) {
					case R.id.notification_enable:
						// Notification settings;
						if (isChecked) {
							// With a null token, checking the box sends nothing.
							if (token != null) {
								if (token.equals("")) {
									DebugLog.printDebug("GCM regist を行います");
									progressDialog = createProgressDialog(activity);
									progressDialog.setCancelable(false);
									progressDialog.show();
									try {
										registerGcm(registrationReceiver);
									} catch (Throwable e) {
										onRegisterFailed.run();
									}
								} else {
									DebugLog.printDebug("token=" + token);
									DebugLog.printDebug(" >>有効にします");
									updateNotification(true, token);
								}
							}
						} else {
							// With an empty token nothing is registered, so no disable request is
							// sent; with no token known yet the switch goes back to the stored state.
							if (token == null) {
								// Puts the box back to the stored state without triggering this
								// listener again.
								setNotificationChecked(SettingsV4.getInstance().getNotification().isEnableMessageState());
							} else if (!token.equals("")) {
								DebugLog.printDebug("token=" + token);
								DebugLog.printDebug(" >>無効にします");
								updateNotification(false, token);
							}
						}
						break;
					case R.id.vibration:
						// Local-only flags are saved at once with no server call; if the save
						// throws, the catch below absorbs it.
						SettingsV4.getInstance().getNotification().setVibration(isChecked);
						SettingsV4.getInstance().save();
						break;
					case R.id.sound_play:
						SettingsV4.getInstance().getNotification().setSoundPlay(isChecked);
						SettingsV4.getInstance().save();
						break;
					}

				} catch (Exception e) {
					// 何もできない
				}
				blockUntil = System.currentTimeMillis() + 300;
			}
		}
	}

}
