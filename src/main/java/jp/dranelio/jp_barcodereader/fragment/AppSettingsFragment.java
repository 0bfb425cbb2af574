/*
 * Shows the app settings screen. The vibration and sound checkboxes are written to SettingsV4 and
 * saved as soon as they change. Three rows open AdvancedSettingsFragment, each passing its own
 * layout id as "id", and other rows open the launcher choice dialog or the notification settings.
 * onResume reloads the checkbox states and the launcher text from SettingsV4 and attaches the
 * launcher listener to the dialog. Clicks return early when canShowDialog is false.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.dialogfragment.SettingLauncherDialogFragment;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.ui.UIViewGenerator;
import jp.dranelio.jp_barcodereader.util.ActionUtil;

public class AppSettingsFragment extends ConnectFragmentV4 implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	ViewGroup container;

	SettingLauncherDialogFragment launcherDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((BaseFragmentActivity) getActivity()).setBackButtonVisibility(View.GONE);
		((BaseFragmentActivity) getActivity()).setActionButtonVisibility(View.GONE);
		
		this.container = (ViewGroup)inflater.inflate(R.layout.setting_app_settings, container, false);

		getActivity().getApplicationContext();
        UIViewGenerator.bindAppSettings(this,
        		this.container,
        		ActionUtil.checkGcmRegistration());
		
		// The dialog gets a new instance each time the view is created, and its click listener is
		// attached in onResume.
		launcherDialog = new SettingLauncherDialogFragment();

		// On devices where ActionUtil.isAst21Device is true, the vibration row and its description
		// are hidden.
		if (ActionUtil.isAst21Device()) {
			this.container.findViewById(R.id.layout_vibration).setVisibility(View.GONE);
			this.container.findViewById(R.id.vibration_description).setVisibility(View.GONE);
		}

		return this.container;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The setting is identified by the checkbox's parent view id, so each checkbox must sit
		// directly inside the row layout that carries that id.
		int buttonviewResId = ((View) buttonView.getParent()).getId();
		switch (buttonviewResId) {
			// バイブレーション設定
			case R.id.layout_vibration:
				SettingsV4.getInstance().setVibration(isChecked);
				// A failed save is ignored: the in-memory value stays changed and the tracking
				// call still runs.
				try {
					SettingsV4.getInstance().save();
                } catch (Exception e) {
                }

            	MyApplication.trackVibrationSetting(isChecked);
				break;

			// サウンド設定
			case R.id.layout_sound:
				SettingsV4.getInstance().setSoundPlay(isChecked);
				try {
					SettingsV4.getInstance().save();
				} catch (Exception e) {
				}

				MyApplication.trackSoundSetting(isChecked);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// When canShowDialog is false the click is dropped and blockUntil is left unchanged.
		if (!canShowDialog()) {
            return;
		}
		int layoutResId = v.getId();
		switch (layoutResId) {
			// 外部アプリ連携
			case R.id.layout_external_app:
				// The "id" passed here is the value AdvancedSettingsFragment switches on to choose
				// its labels and which entry to save.
				Bundle bundleA = new Bundle();
				bundleA.putInt("id", R.id.layout_external_app);
				showFragmentWithTag(new AdvancedSettingsFragment(), null, bundleA);
				break;

			// 商品検索			
			case R.id.layout_product_search:
				Bundle bundleB = new Bundle();
				bundleB.putInt("id", R.id.layout_product_search);
				showFragmentWithTag(new AdvancedSettingsFragment(), null, bundleB);
				break;

			// Web検索
			case R.id.layout_web_search:
				Bundle bundleC = new Bundle();
				bundleC.putInt("id", R.id.layout_web_search);
				showFragmentWithTag(new AdvancedSettingsFragment(), null, bundleC);
				break;

			case R.id.layout_launcher:
				launcherDialog.show(getFragmentManager(), null);
				break;

			// プッシュ通知
			case R.id.layout_notification_settings:
				NotificationSettingsFragment f = new NotificationSettingsFragment();
				// onRefresh is called on the new fragment before it is shown.
				f.onRefresh();
				showFragmentWithTag(f, null, null);
				break;

			default:
				break;
		}
		// Every click that gets past the check, including one with an unmatched id, moves
		// blockUntil to 300 ms after the current time.
		blockUntil = System.currentTimeMillis() + 300;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((BaseFragmentActivity) getActivity()).setTitle(MyApplication.getResourceString(R.string.menu_settings));
		((CheckBox) container.findViewById(R.id.layout_vibration).findViewById(R.id.check)).setChecked(SettingsV4.getInstance().isVibration());
		((CheckBox) container.findViewById(R.id.layout_sound).findViewById(R.id.check)).setChecked(SettingsV4.getInstance().isSoundPlay());
		String launcherStr = "";
		// A value of 2 shows the detail text; 0, 1 and any other value show the result-only text.
		switch (SettingsV4.getInstance().getLauncher()) {
			case 2: // アイコンシートから起動
				launcherStr = MyApplication.getResourceString(R.string.settings_launcher_detail);
				break;
			case 1:
			case 0:
			default:
				launcherStr = MyApplication.getResourceString(R.string.settings_launcher_result_only);
		}
		((TextView) container.findViewById(R.id.layout_launcher).findViewById(R.id.text)).setText(launcherStr);
		launcherDialog.setClickListener(dialogClickListener);
	}
	

	/**
	 * Created as a field initializer when the fragment is constructed, so it already exists when
	 * onResume attaches it.
	 */
	private DialogInterface.OnClickListener dialogClickListener = new LauncherChoiceListener(this);
}
