/*
 * Shows a text payload carried by a serialized "action" extra and lets the user share it or copy
 * it to the clipboard. onCreate reads the action and closes at once when it is absent. Otherwise
 * it inflates the layout, sets the title and text, and builds the action popup. onClick routes
 * taps by view id: the action button opens the popup, and the share and copy items dismiss it
 * after running. contentText and actionPopup are assigned only on the non-null path, so onClick
 * relies on onCreate having taken it.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.icon.BaseAction;
import jp.dranelio.jp_barcodereader.ui.UIViewGenerator;

public class TextActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	protected TextView contentText;

	protected PopupWindow actionPopup;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			onBackPressed();
			break;
		case R.id.text_actiondetail_action_button:
			// The popup is anchored below the tapped view, which is looked up again by its own id.
			actionPopup.showAsDropDown(findViewById(v.getId()));
			break;
		case R.id.text_actioncrue_tw_button:
			// If starting the share intent throws, the failure is reported with a toast instead of
			// crashing. The popup is dismissed in either case.
			try {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, contentText.getText()
						.toString());
				startActivity(sendIntent);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.twitter_error,
						Toast.LENGTH_SHORT).show();
			}
			try {
				actionPopup.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.text_actionclip_button:
			// This is the older android.text ClipboardManager, whose setText stores the plain
			// string taken from the shown text.
			ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			cm.setText(contentText.getText().toString());
			Toast.makeText(getApplicationContext(),
					R.string.ui_text_clip_message, Toast.LENGTH_SHORT).show();
			try {
				actionPopup.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseAction action = (BaseAction) getIntent().getSerializableExtra(
				"action");

		// Without an action there is nothing to display, so the activity ends before any view is
		// set up.
		if (action == null) {
			finish();
		} else {
			setContentView(R.layout.camera_text);

			// 初期化処理
			initViews(this);

			// 各種項目の設定処理
			// TITLEの設定
			String title = action.getParams().subject;
			// A null subject becomes an empty title.
			setTitle((title == null) ? "" : title);

			// コンテンツボタンの表示設定
			setActionButtonVisibility(View.GONE);

			// Back/Home設定
			setBackButtonVisibility(View.VISIBLE);
			getBackButton().setOnClickListener(this);
			setHomeButtonEnabled(true);
			getHomeButton().setOnClickListener(new TextBackClickListener(this));

			contentText = (TextView) findViewById(R.id.text_data_text);
			contentText.setText(action.getParams().getData());

			// TextActivity用Popup生成
			actionPopup = UIViewGenerator.createTextActivityPopup(this);
		}
	}

}
