/*
 * Opens a DataWebInputFragment for the WebDataInputParam passed as the "param" extra. If there is
 * no intent or no param, the activity finishes without showing anything.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.content.Intent;
import android.os.Bundle;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.fragment.DataWebInputFragment;
import jp.dranelio.jp_barcodereader.web.WebDataInputParam;

/**
 * Data InputWebView Activity
 */
public class DataWebInputActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every failure here, including the two thrown below, ends in finish() with nothing shown.
        try {
            Intent intent = getIntent();
            if (intent == null) {
                throw new Exception("getIntent() null");
            }

            WebDataInputParam param = (WebDataInputParam) intent.getSerializableExtra("param");
            if (param == null) {
                throw new Exception("WebDataInputParam null");
            }

            setContentView(R.layout.layout_home_fragment);

            initViews(this);

            webInputFragment = new DataWebInputFragment();

            final Bundle bundle = new Bundle();
            // The same param object is passed on to the fragment as its "param" argument.
            bundle.putSerializable("param", param);
            openFragment(webInputFragment, null, false, bundle);
        } catch (Exception e) {
            finish();
        }
    }

    /** Data input Web fragment */
    private DataWebInputFragment webInputFragment;
}
