/*
 * Opens an IconDetailNewDecodeResultFragment with the caller's "args" bundle, marked with
 * isActivity = true so the fragment knows it runs in its own activity. Before that it resumes
 * WebView timers, and the home button gets IconDetailBackClickListener.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.fragment.BaseFragment;
import jp.dranelio.jp_barcodereader.fragment.IconDetailNewDecodeResultFragment;

public class IconDetailNewDecodeResultActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = null;
        {
            // WebView.resumeTimers acts on all WebViews in the process, so a temporary instance
            // restarts timers that another screen may have paused. Any failure here is ignored.
            try {
                WebView webView = new WebView(this);
                webView.resumeTimers();
            } catch (Exception e) {
            }

            Intent intent = getIntent();
            if (intent != null) {
                args = intent.getBundleExtra("args");
                // The flag is added to the bundle taken from the intent, so the fragment reads it
                // alongside the caller's values.
                args.putBoolean("isActivity", true);
            }

        }

        setContentView(R.layout.layout_home_fragment);

        initViews(this);
        setHomeButtonEnabled(true);
        setTitle(MyApplication.getResourceString(R.string.decode_utility));
        getHomeButton().setOnClickListener(new IconDetailBackClickListener(this));

        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        BaseFragment fragment = new IconDetailNewDecodeResultFragment();
        // Arguments are set only when an intent supplied them; otherwise the fragment starts with
        // none.
        if (args != null) {
            fragment.setArguments(args);
        }
        transaction.replace(R.id.allLayout, fragment);
        transaction.commit();
    }
}
