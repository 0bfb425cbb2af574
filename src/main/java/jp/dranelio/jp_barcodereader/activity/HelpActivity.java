/*
 * Shows a HelpFragment under the help title and lets the back key walk the fragment's WebView
 * history first. The "boardHelp" intent extra is forwarded to the fragment only when true.
 * helpFragment is created in onCreate and used by dispatchKeyEvent, so key handling relies on
 * onCreate having run.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebBackForwardList;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.fragment.BaseHelpFragment;
import jp.dranelio.jp_barcodereader.fragment.HelpFragment;
import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * Help Activity
 */
public class HelpActivity extends BaseFragmentActivity {

    /** Help Fragment */
    private BaseHelpFragment helpFragment;

    @Override
    public boolean dispatchKeyEvent(KeyEvent key) {
        // Only the back key's ACTION_DOWN is intercepted; the matching ACTION_UP and every other
        // key fall through to the default dispatch.
        if (key.getKeyCode() == KeyEvent.KEYCODE_BACK && key.getAction() == KeyEvent.ACTION_DOWN) {
            // Back pressed
            final WebBackForwardList list = helpFragment.getWebView().copyBackForwardList();
            DebugLog.printDebug("size: " + list.getSize());

            // Do not go back to the page before the error page
            boolean flag = false;
            // With exactly two history entries and the local error page showing, going back is
            // refused so the user never returns to the page that failed. Default handling then
            // takes over.
            if (list.getSize() == 2 && helpFragment.getWebView().getUrl().equals("file:///android_asset/webview_error.html")) {
                flag = false;
            } else {
                flag = helpFragment.getWebView().canGoBack();
                if (flag) {
                    helpFragment.getWebView().goBack();
                }
            }

            // True means the WebView went back and the key is consumed; false lets the activity
            // handle back as usual.
            if (flag) {
                return true;
            } else {
                return super.dispatchKeyEvent(key);
            }
        } else {
            return super.dispatchKeyEvent(key);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Defaults to false when the extra is absent, in which case the fragment gets no
        // arguments.
        final boolean flag = intent.getBooleanExtra("boardHelp", false);

        setContentView(R.layout.layout_home_fragment);

        initViews(this);
        setHomeButtonEnabled(true);
        setTitle(MyApplication.getResourceString(R.string.help_app_settings));
        getHomeButton().setOnClickListener(new HelpBackClickListener(this));

        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        helpFragment = new HelpFragment();

        if (flag) {
            final Bundle args = new Bundle();
            args.putBoolean("boardHelp", true);
            helpFragment.setArguments(args);
        }

        // The help fragment replaces whatever is in allLayout, which layout_home_fragment
        // provides.
        transaction.replace(R.id.allLayout, helpFragment);
        transaction.commit();
    }
}
