package jp.dranelio.jp_barcodereader.activity;

import android.os.Bundle;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.fragment.AppSettingsFragment;

/**
 * App settings Activity. The sub-screens (advanced settings, notification settings) that
 * AppSettingsFragment opens go on the back stack of the same container, so back returns to it.
 */
public class AppSettingsActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_home_fragment);

        initViews(this);
        setHomeButtonEnabled(true);
        setTitle(MyApplication.getResourceString(R.string.menu_settings));
        getHomeButton().setOnClickListener(new AppSettingsBackClickListener(this));

        // Not on the back stack: back from the top settings screen closes the activity.
        openFragment(new AppSettingsFragment(), null, false, null);
    }
}
