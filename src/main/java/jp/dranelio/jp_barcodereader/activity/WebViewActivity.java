/*
 * Hosts a WebViewFragment configured from the BaseAction in the launching intent. The action
 * supplies the title, URL, post data and navigation flag, and an optional "webui" extra is passed
 * through. Back presses go to the fragment first, and only file-upload results are forwarded to
 * it.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.fragment.WebViewFragment;
import jp.dranelio.jp_barcodereader.model.icon.BaseAction;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.LocalizableTextUtils;

public class WebViewActivity extends BaseFragmentActivity {

	/**
	 * 配置された画面のフラグメント
	 */
	WebViewFragment fragment;

	/**
	 * Forwards only when the request code is 9, the result is RESULT_OK and the "fileUpload" extra
	 * is true; data must then be non-null. Other results stop at the base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.printDebug("--------------------------------------");
		DebugLog.printDebug("onActivityReesult WebViewActivity: "+requestCode);
		// ファイルアップロードの結果のみフラグメントに渡す
        if(resultCode == Activity.RESULT_OK &&
        		requestCode == 9){
        	boolean fileUpload = data.getBooleanExtra("fileUpload", false);

        	if(fileUpload){
        		String fileId = data.getStringExtra("fileId");
        		DebugLog.logError("WebViewActivity fileId = "+fileId);
        		fragment.onActivityResult(requestCode, resultCode, data);
        	}
        }
	}

	@Override
	public void onBackPressed() {
        // Finishes when the fragment is idle, or when it is busy but does not consume the back
        // press. handleBackPress is called only while the fragment is busy.
        if (!fragment.isCurrentViewBusy() || !fragment.handleBackPress()) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 画面セット
		setContentView(R.layout.layout_base);

		super.initViews(this);

		setActive(true);
		setHomeButtonEnabled(true);
		
		try{
			// resumeTimers acts on all WebViews in the process, so a temporary one is enough;
			// errors are ignored.
			new WebView(this).resumeTimers();
		}catch (Exception e) {
		}
		
		Intent intent = getIntent();
		// The intent must carry a BaseAction under "action"; if it is missing, reading its params
		// below throws.
		BaseAction action = (BaseAction) intent.getSerializableExtra("action");
		boolean webui = intent.getBooleanExtra("webui", false);
        String url = action.getParams().getData();
        String post = action.getParams().getPost();
		boolean nav = action.getParams().getNav();

		this.setTitle(LocalizableTextUtils.getLocalizedValue(action.getCaption()));

		// 戻るボタン処理
		getHomeButton().setOnClickListener(new WebViewBackClickListener(this));
        
	    fragment = new WebViewFragment();
	    Bundle args = new Bundle();
	    args.putBoolean("titleBar", true);// URLのタイトルバーは表示させる。
	    // Receives whatever isActive() returns right after setActive(true).
	    args.putBoolean("topAreaGone", isActive());
	    args.putString("url", url);
		args.putBoolean("nav", nav);
	    args.putString("post", post);
		args.putBoolean("webui", webui);
	    fragment.setArguments(args);
	    
	    // fragment is assigned before openFragment, so onBackPressed and onActivityResult can use
	    // it once onCreate has run.
	    openFragment(fragment, "test", true, args);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
