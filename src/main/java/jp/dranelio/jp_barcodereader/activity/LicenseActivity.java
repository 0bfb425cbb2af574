/*
 * Shows the license screen. It uses the shared fragment-host layout, sets the title and a home
 * button handled by LicenseBackClickListener, then fills the allLayout container with a
 * LicenseFragment.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.fragment.LicenseFragment;

/**
 * License Activity (decoder version and the licenses of the libraries used)
 */
public class LicenseActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_home_fragment);

        initViews(this);
        setHomeButtonEnabled(true);
        setTitle(MyApplication.getResourceString(R.string.more_menu_license));
        getHomeButton().setOnClickListener(new LicenseBackClickListener(this));

        // replace removes any fragment already in allLayout, such as one restored after
        // recreation, so only one LicenseFragment is shown.
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.allLayout, new LicenseFragment());
        transaction.commit();
    }
}
