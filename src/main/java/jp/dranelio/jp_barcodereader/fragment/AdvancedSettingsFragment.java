/*
 * Edits one of three settings entries: external app, product search or web search. The entry is
 * chosen by the "id" argument, which holds the row's layout resource id. Tapping a field stores
 * its id in pendingFieldId and opens the text input screen through ActionUtil. The returned text
 * arrives in onActivityResult and is written into that field. The action button writes a new entry
 * object into SettingsV4, saves it and pops the back stack. The connect controller is activated
 * only between onResume and onPause.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.model.settings.ExternalApp;
import jp.dranelio.jp_barcodereader.model.settings.ProductSearch;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.model.settings.WebSearch;
import jp.dranelio.jp_barcodereader.util.ActionUtil;

public class AdvancedSettingsFragment extends ConnectFragmentV4 implements View.OnClickListener {

	// 1次フィールド
	protected TextView firstField;
	// 2次フィールド
	protected TextView secondField;
	// ヒント
	protected TextView hintView;
	// root
	protected ViewGroup container;

	/**
	 * Holds the layout id taken from the arguments. A value matching none of the three cases
	 * leaves the default labels and saves nothing entry-specific.
	 */
	protected int settingId;		
	/**
	 * Set just before the input screen is launched, so the text returned in onActivityResult goes
	 * to the field that was tapped.
	 */
	protected int pendingFieldId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((BaseFragmentActivity) getActivity()).setBackButtonVisibility(View.GONE);
		((BaseFragmentActivity) getActivity()).setActionButtonVisibility(View.VISIBLE);
		((BaseFragmentActivity) getActivity()).getActionButton().setBackgroundResource(R.drawable.selector_submit);
		((BaseFragmentActivity) getActivity()).getActionButton().setOnClickListener(this);
		((BaseFragmentActivity) getActivity()).getActionButton().setText(R.string.submit);
		((BaseFragmentActivity) getActivity()).getActionButton().setTextColor(Color.WHITE);

		Bundle bundle = getArguments();	
		// getArguments must not be null. A missing "id" gives 0, which matches no case below.
		settingId = bundle.getInt("id");

		this.container = (ViewGroup)inflater.inflate(R.layout.setting_advanced_settings, container, false);
		
		// firstField
		TextView firstLabel = (TextView)this.container.findViewById(R.id.first_label);
		firstField = (TextView)this.container.findViewById(R.id.first_field);
		firstField.setHint(R.string.input);
		firstField.setOnClickListener(this);
		// secondField
		TextView secondLabel = (TextView)this.container.findViewById(R.id.second_label);
		secondField = (TextView)this.container.findViewById(R.id.second_field);
		secondField.setOnClickListener(this);
		secondField.setHint(R.string.input);
		// hint		
		hintView = (TextView)this.container.findViewById(R.id.hint);		
		
		// Sets the labels, the current values and the hint for the chosen entry. Product search
		// and web search share the same label strings.
		switch (settingId) {
		case R.id.layout_external_app: // 外部アプリ連携
			firstLabel.setText(R.string.advanced_settings_external_app_name);
			secondLabel.setText(R.string.advanced_settings_external_app_address);
			firstField.setText(SettingsV4.getInstance().getExternalApp().getTitle());
			secondField.setText(SettingsV4.getInstance().getExternalApp().getParam());			
			hintView.setText(R.string.advanced_settings_hint_external_app);
			break;
		case R.id.layout_product_search: // 商品検索			
			firstLabel.setText(R.string.advanced_settings_web_search_name);
			secondLabel.setText(R.string.advanced_settings_web_search_format);
			firstField.setText(SettingsV4.getInstance().getProductSearch().getTitle());
			secondField.setText(SettingsV4.getInstance().getProductSearch().getParam());
			hintView.setText(R.string.advanced_settings_hint_product_search);
			break;
		case R.id.layout_web_search: // Web検索
			firstLabel.setText(R.string.advanced_settings_web_search_name);
			secondLabel.setText(R.string.advanced_settings_web_search_format);		
			firstField.setText(SettingsV4.getInstance().getWebSearch().getTitle());
			// The saved web search format is shown only when isSettings is true; otherwise the
			// second field stays empty and shows its hint.
			if(SettingsV4.getInstance().getWebSearch().isSettings()){
				secondField.setText(SettingsV4.getInstance().getWebSearch().getParam());	
			}
			
			hintView.setText(R.string.advanced_settings_hint_web_search);			
			break;
		default:
			break;  
		}

		// コネクトリスナ登録
		getConnectClientController().setResponse(this);
		
		return this.container;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled input screen leaves both fields unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// Reads the edited text from the "text" extra. If pendingFieldId matches neither
				// field, the text is discarded.
				case 3: // 文字入力画面からの戻り
					String text = data.getStringExtra("text");
					switch (pendingFieldId) {
					case R.id.first_field:
						firstField.setText(text);
						break;
					case R.id.second_field:
						secondField.setText(text);
						break;
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int eventId = v.getId();
		switch (eventId) {
			case R.id.first_field:
				pendingFieldId = R.id.first_field;
				// Stays 0 when settingId matches none of the three entries.
				int firstHintResId = 0;
				switch (settingId) {
				case R.id.layout_external_app: // 外部アプリ連携
					firstHintResId = R.string.advanced_settings_external_app_name;
					break;
				case R.id.layout_product_search: // 商品検索
				case R.id.layout_web_search: // Web検索
					firstHintResId = R.string.advanced_settings_web_search_name;
					break;
				}
				ActionUtil.startDataInputActivity(this,
						firstHintResId,
						firstField.getText().toString());
				break;
			case R.id.second_field:
				pendingFieldId = R.id.second_field;
				int secondHintResId = 0;
				switch (settingId) {
				case R.id.layout_external_app: // 外部アプリ連携
					secondHintResId = R.string.advanced_settings_external_app_address;
					break;
				case R.id.layout_product_search: // 商品検索
					secondHintResId = R.string.advanced_settings_web_search_format;
					break;
				case R.id.layout_web_search: // Web検索
					secondHintResId = R.string.advanced_settings_web_search_format;
					break;
				}
				ActionUtil.startDataInputActivity(this,
						secondHintResId,
						secondField.getText().toString());
				break;
			
			case R.id.action_button1:
				// セッティングに保存している処理
				String firstStr = firstField.getText().toString();
				String secondStr = secondField.getText().toString();

				// When both fields are empty, the entry is reset to a fresh default object instead
				// of being validated. The settings are saved and the screen closes.
				if ((firstStr == null || firstStr.length() == 0) && (secondStr == null || secondStr.length() == 0)) {
					switch (settingId) {
					case R.id.layout_external_app:
						SettingsV4.getInstance().setExternalApp(new ExternalApp());
						break;							
					case R.id.layout_product_search:
							SettingsV4.getInstance().setProductSearch(new ProductSearch());
						break;
					case R.id.layout_web_search:
						SettingsV4.getInstance().setWebSearch(new WebSearch());
						break;
					}
					// A failed save is ignored and the screen closes anyway.
					try {
						SettingsV4.getInstance().save();
					} catch (Exception e) {
		        	}
					// 設定画面に戻る
					getFragmentManager().popBackStack();
					return;
				}
				// Reached only when the first field has text: the second field is required, so a
				// toast is shown and break leaves without saving or closing.
				if (secondStr == null || secondStr.length() == 0) {
					// 2次フィールドの設定が必須
					switch (settingId) {
					case R.id.layout_external_app: // 外部アプリ連携
						Toast.makeText(getActivity().getApplicationContext(),
								R.string.advanced_settings_error_external_app, 
								Toast.LENGTH_SHORT).show();
						break;
					case R.id.layout_product_search: // 商品検索
					case R.id.layout_web_search: // Web検索
						Toast.makeText(getActivity().getApplicationContext(),
								R.string.advanced_settings_error_web_search, 
								Toast.LENGTH_SHORT).show();
						break;
					}
					break;
				}

				// Each save replaces the entry with a new object holding both texts. For example,
				// an empty first field and "x" in the second saves title "" and param "x". The
				// screen closes only if nothing throws; on an exception it stays open and nothing
				// is reported.
				try {
					switch (settingId) {
					case R.id.layout_external_app:
						ExternalApp externalApp = new ExternalApp();
						externalApp.setTitle(firstField.getText().toString());
						externalApp.setParam(secondField.getText().toString());
						SettingsV4.getInstance().setExternalApp(externalApp);
						break;							
					case R.id.layout_product_search:
							ProductSearch productSearch = new ProductSearch();
							productSearch.setTitle(firstField.getText().toString());
							productSearch.setParam(secondField.getText().toString());
							SettingsV4.getInstance().setProductSearch(productSearch);
						break;
					case R.id.layout_web_search:
						WebSearch webSearch = new WebSearch();
						webSearch.setTitle(firstField.getText().toString());
						webSearch.setParam(secondField.getText().toString());
						SettingsV4.getInstance().setWebSearch(webSearch);
						break;
					}
					// 末端まで来たと言う事は擬似成功なのでセーブ
	            	SettingsV4.getInstance().save();
	            	getFragmentManager().popBackStack();
				} catch (Exception e) {
					// 何もしない
				}
				break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the deactivate call in onPause, so responses are handled only while this
		// screen is visible.
		getConnectClientController().activate();
		// The title is set on every resume, so it is restored after returning from the input
		// screen.
		switch (settingId) {
		case R.id.layout_external_app:
			((BaseFragmentActivity) getActivity()).setTitle(MyApplication.getResourceString(R.string.advanced_settings_external_app));
			break;							
		case R.id.layout_product_search:
			((BaseFragmentActivity) getActivity()).setTitle(MyApplication.getResourceString(R.string.advanced_settings_product_search));
			break;
		case R.id.layout_web_search:
			((BaseFragmentActivity) getActivity()).setTitle(MyApplication.getResourceString(R.string.advanced_settings_web_search));
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		getConnectClientController().deactivate();		
	}
	
	@Override
	public void onDestroyView() {
		// Releases the images held by the inflated view tree after the view is destroyed.
		super.onDestroyView();
		// 画像を解放
		MyApplication.releaseView(container);
	}

}
