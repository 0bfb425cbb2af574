/*
 * Builds the More menu tab and sends each menu tap to its destination. onCreateView reuses one
 * menu view kept on MainActivity, binds it through UIViewGenerator.bindMoreMenu and finds the
 * announcement badge. onResume sets the title and shows or hides that badge from SettingsV4's
 * announce flag. onClick logs a view count for the tapped item, then opens an outside URL, a
 * WebViewFragment loaded with a url and post body from WebUIConnector, or another activity through
 * DranelioStackIntent.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.AppSettingsActivity;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.activity.HelpActivity;
import jp.dranelio.jp_barcodereader.activity.LicenseActivity;
import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.activity.TOSActivity;
import jp.dranelio.jp_barcodereader.connect.WebUIConnector;
import jp.dranelio.jp_barcodereader.model.basic.ActivityInformation;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackIntent;
import jp.dranelio.jp_barcodereader.model.log.LogManager;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.ui.UIViewGenerator;
import jp.dranelio.jp_barcodereader.util.DebugLog;

public class MoreFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Badge inside the announcement row; its visibility follows the announce new mark in
	 * SettingsV4.
	 */
	ImageView newMarkView;
	
	/**
	 * Visibility changes are posted through runOnUi as a SetVisibilityTask rather than set
	 * directly.
	 */
	private void showNewMark(int s) {
		runOnUi(
				new SetVisibilityTask(
						this,
						s));
	}
	@Override
	public void onClick(View v) {
		// Taps pass only when canShowDialog allows; each handled tap, matched by a case or not, is
		// then sent to trackMenuClick and moves blockUntil 300 ms ahead.
		if(canShowDialog()) {
		switch (v.getId()) {
		case R.id.setting_menu_policy_browser_id:
			LogManager.getInstance().addLogByViewCounts("Menu_Privacy", "");
			// Starting the browser is wrapped so that a device with no app for the link shows a
			// toast instead of failing.
			try {
				Intent i = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://www.vendor.example/privacy/"));
				startActivity(i);
			} catch (Exception e) {
				Toast.makeText(
					getActivity(),
					R.string.market_open_fail,
					Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.setting_menu_contact_id:
		{
			LogManager.getInstance().addLogByViewCounts("Menu_Contact", "");
			WebViewFragment webb = new WebViewFragment();
			Bundle args = new Bundle();
			// WebUIConnector gives both the URL and the POST body, passed on as url and post;
			// every in-app page opened here also gets nav false and fromTab true.
			WebUIConnector.WebUIRequest info = WebUIConnector.createInquiryRequest();
			args.putString("url", info.url);
			args.putBoolean("nav", false);
			args.putBoolean("fromTab", true);
			args.putString("post", info.post);
			showFragmentWithTag(webb, "test", args);
		}
			break;
		case R.id.setting_menu_review_browser_id:
		{
			// レビュー
			try {
				LogManager.getInstance().addLogByViewCounts("Menu_Review", "");
				// The market: link fails where no app handles it, ending in the same toast as the
				// privacy link.
				Intent i = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(
						"market://details?id=com.example.barcodereader"));
				startActivity(i);
			} catch (Exception e) {
				Toast.makeText(
					getActivity(),
					R.string.market_open_fail,
					Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case R.id.setting_menu_licence_id:
		{
			LogManager.getInstance().addLogByViewCounts("Menu_License", "");
			// The stack intent is created from the host activity, given its target class, and only
			// then started.
			DranelioStackIntent i = DranelioStackIntent.
					createIntent(
							getActivity());
			i.setCallActivity(new ActivityInformation(LicenseActivity.class));
			i.startActivity();
		}
			break;
		case R.id.setting_menu_delete_userdata_browser_id:
		{
			LogManager.getInstance().addLogByViewCounts("Menu_DeleteData", "");
			WebViewFragment webb = new WebViewFragment();
			Bundle args = new Bundle();
				WebUIConnector.WebUIRequest info = WebUIConnector.createAccountDeleteRequest();
				args.putString("url", info.url);
				args.putBoolean("nav", false);
				args.putBoolean("fromTab", true);
				args.putString("post", info.post);

			showFragmentWithTag(webb, "test", args);
		}
			break;
		case R.id.setting_menu_config_browser_id:
		{
			LogManager.getInstance().addLogByViewCounts("Menu_Setting", "");
			DranelioStackIntent i = DranelioStackIntent.
					createIntent(
							getActivity());
			i.setCallActivity(new ActivityInformation(AppSettingsActivity.class));
			i.startActivity();
			
		}
			break;
		case R.id.setting_menu_unsorted_browser_id:
		{
			LogManager.getInstance().addLogByViewCounts("Menu_MyProfile", "");
			WebViewFragment webb = new WebViewFragment();
			Bundle args = new Bundle();
				WebUIConnector.WebUIRequest info = WebUIConnector.createAccountProfileRequest();
				args.putString("url", info.url);
				args.putBoolean("nav", false);
				args.putString("post", info.post);
				args.putBoolean("fromTab", true);
			showFragmentWithTag(webb, "test", args);
		}
			break;
		case R.id.setting_menu_announce_browser_id:
		{
			// The flag is cleared before the page opens, so the badge is hidden on the next
			// onResume.
			SettingsV4.getInstance().resetNewMark_announce();
			LogManager.getInstance().addLogByViewCounts("Menu_Notice", "");
			WebViewFragment webb = new WebViewFragment();
			Bundle args = new Bundle();
			WebUIConnector.WebUIRequest info = WebUIConnector.createNoticeRequest();
			args.putString("url", info.url);
			args.putBoolean("nav", false);
			args.putBoolean("fromTab", true);
			args.putString("post", info.post);
			
			showFragmentWithTag(webb, "test", args);
		}
			break;
		case R.id.setting_menu_help_browser_id:
		{
			LogManager.getInstance().addLogByViewCounts("Menu_Help", "");
			DranelioStackIntent i = DranelioStackIntent.
					createIntent(
							getActivity());
			i.setCallActivity(new ActivityInformation(HelpActivity.class));
			i.startActivity();
		}
			break;
		case R.id.setting_menu_eula_id:
		{
			// 利用規約
			LogManager.getInstance().addLogByViewCounts("Menu_Agree", "");
			
			DranelioStackIntent i = DranelioStackIntent.
					createIntent(
							getActivity());
			i.setCallActivity(new ActivityInformation(TOSActivity.class));
			i.startActivity();
		}
			break;
		}
		MyApplication.getInstance();
		// Reports the view id with this fragment class, including ids that no case matched.
		MyApplication.trackMenuClick(v.getId(), getClass());
		blockUntil = System.currentTimeMillis()+ 300;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((BaseFragmentActivity)getActivity()).setBackButtonVisibility(View.GONE);
		((BaseFragmentActivity)getActivity()).setActionButtonVisibility(View.GONE);
		((BaseFragmentActivity)getActivity()).setHomeButtonEnabled(false);
		DebugLog.logWithTimestamp("onCreateView="+this.toString());
		// One menu view kept on MainActivity serves every MoreFragment instance: it is inflated
		// the first time only, and later detached from its old parent before being returned, since
		// a view can have only one parent.
		if (((MainActivity)getActivity()).contentContainer==null) {
			((MainActivity)getActivity()).contentContainer = (ViewGroup) inflater.inflate(R.layout.activity_more, container,false);
			
		} else {
		    if (((MainActivity)getActivity()).contentContainer.getParent() != null) {
		    	ViewGroup parent = (ViewGroup)((MainActivity)getActivity()).contentContainer.getParent();
		        parent.removeView(((MainActivity)getActivity()).contentContainer);
		    }
		}

		// Binding and listeners are reapplied on each return of the view, so they point at the
		// current fragment instead of an earlier one.
		ViewGroup view = (ViewGroup) ((MainActivity)getActivity()).contentContainer.findViewById(R.id.more_menu_list_id);
		UIViewGenerator.bindMoreMenu(this, view);
		newMarkView = (ImageView)view.findViewById(R.id.setting_menu_announce_browser_id).findViewById(R.id.bannerView);
		// The version row gets its own counting listener and does not go through the switch in
		// onClick.
		view.findViewById(R.id.setting_menu_version).setOnClickListener(new MoreClickCounterListener(this));
		((BaseFragmentActivity)getActivity()).setMainFragment(this);
		
        return ((MainActivity)getActivity()).contentContainer;
    }
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		DebugLog.logWithTimestamp("MoreFragment::onDestroyView="+this.toString());
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((BaseFragmentActivity) getActivity()).setTitle(
				MyApplication.getResourceString(R.string.more_title));
		// Runs on every return to the tab, so the badge reflects changes made elsewhere, such as
		// opening the announcement page.
		if(SettingsV4.getInstance().hasNewMark_announce()) {
			showNewMark(View.VISIBLE);
		} else{
			showNewMark(View.INVISIBLE);
		}
	}

}
