/*
 * Shows a license screen whose text is a version line from CameraUtil.getMsQrDecLibVersion
 * followed by the licenses string resource.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.util.CameraUtil;

public class LicenseFragment extends BaseFragment{
	ViewGroup rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.activity_license, container,false);
		// The version is formatted into activity_license_1, then split from the license text by
		// one blank line.
		String ver = getString(R.string.activity_license_1, CameraUtil.getMsQrDecLibVersion());
		String licenses = ver + "\n\n"  + MyApplication.getResourceString(R.string.licenses);
		TextView licensesTextView = (TextView)rootView.findViewById(R.id.licenses_textView);
		licensesTextView.setText(licenses);
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The inflated tree is handed to MyApplication.releaseView once the base class has torn
		// down the view.
		MyApplication.releaseView(rootView);
	}
	
}
