/*
 * Builds and wires screen content for fragments and activities. It inflates a shared frame layout
 * into a container, fills popup windows with action buttons, and binds the rows of the settings,
 * more menu and QR maker screens by setting labels, icons, press-highlight backgrounds and click
 * or check listeners. Each bind method expects the parent view to already contain every id it
 * looks up. The passed fragment or activity receives the clicks, so it must tell rows apart by
 * view id. Rows in a group are drawn as one card: the first row gets top-rounded corners, the
 * middle rows none and the last bottom-rounded, all through UIPartsGenerator.createStateDrawable.
 */
package jp.dranelio.jp_barcodereader.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.activity.TextActivity;
import jp.dranelio.jp_barcodereader.fragment.AppSettingsFragment;
import jp.dranelio.jp_barcodereader.fragment.MoreFragment;
import jp.dranelio.jp_barcodereader.fragment.NotificationSettingsFragment;
import jp.dranelio.jp_barcodereader.fragment.QRDisplayFragment;
import jp.dranelio.jp_barcodereader.fragment.QRMakerFragment;
import jp.dranelio.jp_barcodereader.model.client.ClientInfo;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.util.IniConfig;

/**
 * view generator.
 *
 */
public class UIViewGenerator {
	/**
	 * セットされたincludeViewレイアウトにxmlレイアウトをinflateして返す
	 * @param holder 呼び出し元オブジェクト
	 * @param includeLayout インフレートするviewレイアウト
	 * @return
	 */
	public static LinearLayout inflateLayout(final Object holder, final LinearLayout includeLayout) {
		// Only Fragment and Activity holders supply a context. Any other holder gets includeLayout
		// back unchanged, with no orientation, color or inflated frame.
		Context context = null;
		if (holder instanceof Fragment) {
			// The fragment must be attached, because getActivity returns null before attachment
			// and the call here would throw.
			context = ((Fragment) holder).getActivity()
					.getApplicationContext();
		}else if (holder instanceof Activity) {
			context = ((Activity) holder).getApplicationContext();
		}else{
			return includeLayout;
		}
		// The container is set vertical with a black background before the frame is added, so the
		// frame sits on black.
		includeLayout.setOrientation(LinearLayout.VERTICAL);
		includeLayout.setBackgroundColor(Color.BLACK);
		// Inflating with a null parent means the root attributes of layout_common_frame are not
		// applied. The parameters passed to addView below decide its size instead.
		ViewGroup group = (ViewGroup) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_common_frame, null);
		// Both dimensions are MATCH_PARENT, so the inflated frame fills includeLayout. Each call
		// adds another frame, so calling this twice on the same container stacks two frames.
		includeLayout.addView(group, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return includeLayout;
	}
	/**
	 * テキスト画面用のポップアップウィンドウを返す
	 * @param textActivity
	 */
	public static PopupWindow createTextActivityPopup(final TextActivity textActivity) {
		// The application context is used to inflate the popup and create the buttons, while
		// textActivity is set as the click listener for both buttons.
		final Context context = textActivity.getApplicationContext();
		final PopupWindow popup = UIPartsGenerator.createPopupWindow(context);
		// Buttons are appended to the popup_items container inside popup_menu in call order, so
		// the copy button appears above the send button.
		ViewGroup popupLayout = (ViewGroup) popup.getContentView().findViewById(R.id.popup_items);
		{
			// ポップアップ内容
			Button urlEncodeButton = UIPartsGenerator.createButton(context);
			// textActivity tells the two buttons apart in its click callback by this id, so it
			// must stay distinct from the second button's id.
			urlEncodeButton.setId(R.id.text_actionclip_button);
			urlEncodeButton.setText(R.string.popup_copy_text);
			urlEncodeButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.popup_icon_copy, 0, 0, 0);
			urlEncodeButton.setOnClickListener(textActivity);
			popupLayout.addView(urlEncodeButton);
			// The second button is built the same way, with full width, left-aligned white text
			// and a 10-pixel icon gap.
			Button urlDecodeButton = UIPartsGenerator.createButton(context);
			urlDecodeButton.setId(R.id.text_actioncrue_tw_button);
			urlDecodeButton.setText(R.string.popup_send_text);
			urlDecodeButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.popup_icon_send, 0, 0, 0);
			urlDecodeButton.setOnClickListener(textActivity);
			popupLayout.addView(urlDecodeButton);
		}
		// The popup is returned unshown; the caller decides where to anchor and display it.
		return popup;
	}
	/**
	 * QR表示画面用のポップアップウィンドウを返す
	 * @param fragment
	 * @return
	 */
	public static PopupWindow createQRDisplayPopup(final QRDisplayFragment fragment) {
		// The fragment must be attached; getActivity is dereferenced immediately.
		final Context context = fragment.getActivity().getApplicationContext();
		final PopupWindow popup = UIPartsGenerator.createPopupWindow(context);
		ViewGroup popupLayout = (ViewGroup) popup.getContentView().findViewById(R.id.popup_items);
		{
			// ポップアップ内容
			Button urlEncodeButton = UIPartsGenerator.createButton(context);
			// The two ids set here are how the fragment tells the share and save buttons apart,
			// since both report clicks to the same listener.
			urlEncodeButton.setId(R.id.frag_main_left_top_button_2);
			urlEncodeButton.setText(R.string.popup_share_code);
			urlEncodeButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.popup_icon_share, 0, 0, 0);
			urlEncodeButton.setOnClickListener(fragment);
			popupLayout.addView(urlEncodeButton);
			Button urlDecodeButton = UIPartsGenerator.createButton(context);
			urlDecodeButton.setId(R.id.frag_main_left_top_button_3);
			urlDecodeButton.setText(R.string.popup_save_code);
			urlDecodeButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.popup_icon_copy, 0, 0, 0);
			urlDecodeButton.setOnClickListener(fragment);
			// Share is added first and save second, so share is shown on top.
			popupLayout.addView(urlDecodeButton);
		}
		return popup;
	}
	/**
	 * app设置列表bind
	 * @param fragment
	 * @param parent
	 * @param isQRScanAvailable
	 */
	public static void bindAppSettings(final AppSettingsFragment fragment, final ViewGroup parent, final boolean isQRScanAvailable){
		// The normal color is fully transparent, so a row shows its parent's background until
		// pressed or focused, when it turns opaque mid-gray.
		final int nonePressColor = Color.argb(0, 0, 0, 0);
		final int underPressColor = Color.argb(0xFF, 0x80, 0x80, 0x80);
		// The corner radius is 10 scaled pixels. For example, with scaledDensity 2.0 it is 20
		// pixels, and each corner array repeats that value for the x and y radius of every corner.
		final float dipInPix = MyApplication.getInstance().getDisplayInfo().scaledDensity;
		final float entireRadius = 10*dipInPix;
		final float[] wholeRoundRadius = new float[] { entireRadius, entireRadius, entireRadius,
				entireRadius, entireRadius, entireRadius, entireRadius, entireRadius };
		// topRoundRadius rounds only the first four values, the top-left and top-right corners.
		// bottomRoundRadius rounds the last four, the bottom-right and bottom-left corners.
		final float[] topRoundRadius = new float[] { entireRadius, entireRadius, entireRadius,
				entireRadius, 0, 0, 0, 0 };
		final float[] noneRoundRadius = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		final float[] bottomRoundRadius = new float[] { 0, 0, 0, 0, entireRadius,
				entireRadius, entireRadius, entireRadius };
		((TextView) parent.findViewById(R.id.layout_vibration).findViewById(R.id.check_label)).setText(R.string.settings_vibration);
		((CheckBox) parent.findViewById(R.id.layout_vibration).findViewById(R.id.check))
				.setOnCheckedChangeListener(fragment);
		((TextView) parent.findViewById(R.id.layout_sound).findViewById(R.id.check_label)).setText(R.string.settings_sound);
		((CheckBox) parent.findViewById(R.id.layout_sound).findViewById(R.id.check))
				.setOnCheckedChangeListener(fragment);
		// layout_launcher is a standalone row, so it is rounded on all four corners.
		parent.findViewById(R.id.layout_launcher).setBackgroundDrawable(
				UIPartsGenerator.createStateDrawable(wholeRoundRadius, nonePressColor,
						underPressColor));
		// The fragment gets this click and the row clicks below, and tells them apart by view id.
		parent.findViewById(R.id.layout_launcher).setOnClickListener(fragment);
		// isQRScanAvailable decides whether the notification settings row reacts to touches.
		if (isQRScanAvailable) {
			parent.findViewById(R.id.layout_notification_settings).setBackgroundDrawable(
					UIPartsGenerator.createStateDrawable(wholeRoundRadius, nonePressColor,
							underPressColor));
			parent.findViewById(R.id.layout_notification_settings).setOnClickListener(fragment);
		} else {
			// 無効時は押下色を変えずクリックも受け付けない
			int disableColor = Color.argb(0x32, 0x1E, 0x1E, 0x1E);
			// Alpha 0x32 is 50 of 255, about 20% opacity, over a dark gray of 0x1E per channel. It
			// is used for both the normal and the pressed state.
			parent.findViewById(R.id.layout_notification_settings).setBackgroundDrawable(
					UIPartsGenerator.createStateDrawable(wholeRoundRadius, disableColor,
							disableColor));
			parent.findViewById(R.id.layout_notification_settings).setBackgroundDrawable(
					UIPartsGenerator.createStateDrawable(wholeRoundRadius, disableColor,
							disableColor));
			// Clears any listener set by an earlier bind, so taps on the row reach no handler.
			parent.findViewById(R.id.layout_notification_settings).setOnClickListener(null);
		}
		// Fully transparent, the same value as nonePressColor, so these rows only show color while
		// pressed or focused.
		final int tempColor = Color.argb(0, 0, 0, 0);
		// Rows layout_external_app, layout_product_search and layout_web_search form one group with
		// top, middle and bottom rounding, in that order.
		parent.findViewById(R.id.layout_external_app).setOnClickListener(fragment);
		parent.findViewById(R.id.layout_external_app).setBackgroundDrawable(
				UIPartsGenerator.createStateDrawable(topRoundRadius, tempColor, underPressColor));
		((TextView) parent.findViewById(R.id.layout_external_app).findViewById(R.id.row_label))
				.setText(R.string.settings_row_external_app);
		parent.findViewById(R.id.layout_product_search).setOnClickListener(fragment);
		parent.findViewById(R.id.layout_product_search).setBackgroundDrawable(
				UIPartsGenerator.createStateDrawable(noneRoundRadius, tempColor, underPressColor));
		((TextView) parent.findViewById(R.id.layout_product_search).findViewById(R.id.row_label))
				.setText(R.string.settings_row_product_search);
		// Bottom rounding closes the group, so adding a row after this one means moving the bottom
		// rounding to the new last row.
		parent.findViewById(R.id.layout_web_search).setOnClickListener(fragment);
		parent.findViewById(R.id.layout_web_search).setBackgroundDrawable(
				UIPartsGenerator.createStateDrawable(bottomRoundRadius, tempColor, underPressColor));
		((TextView) parent.findViewById(R.id.layout_web_search).findViewById(R.id.row_label))
				.setText(R.string.settings_row_web_search);
		((TextView) parent.findViewById(R.id.layout_notification_settings).findViewById(R.id.row_label))
				.setText(R.string.settings_row_notifications);
	}
	/**
	 * more画面用
	 * @param fragment
	 * @param parent
	 */
	public static void bindMoreMenu(final MoreFragment fragment, final ViewGroup parent){
		// Same colors and corner geometry as bindAppSettings: transparent when idle, mid-gray
		// while pressed, 10 scaled pixels of radius.
		final int nonePressColor = Color.argb(0, 0, 0, 0);
		final int underPressColor = Color.argb(0xFF, 0x80, 0x80, 0x80);
		final float dipInPix = MyApplication.getInstance().getDisplayInfo().scaledDensity;
		final float entireRadius = 10*dipInPix;
		final float[] wholeRoundRadius = new float[] { entireRadius, entireRadius, entireRadius,
				entireRadius, entireRadius, entireRadius, entireRadius, entireRadius };
		final float[] topRoundRadius = new float[] { entireRadius, entireRadius, entireRadius,
				entireRadius, 0, 0, 0, 0 };
		final float[] noneRoundRadius = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		final float[] bottomRoundRadius = new float[] { 0, 0, 0, 0, entireRadius,
				entireRadius, entireRadius, entireRadius };
		// Rows form three cards by corner shape: setting_menu_unsorted_browser_id,
		// setting_menu_config_browser_id and setting_menu_delete_userdata_browser_id first, then
		// announce through review, then eula, policy and licence.
		parent.findViewById(R.id.setting_menu_unsorted_browser_id).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
				topRoundRadius, nonePressColor, underPressColor));
		parent.findViewById(R.id.setting_menu_unsorted_browser_id).setOnClickListener(fragment);
		((TextView) parent.findViewById(R.id.setting_menu_unsorted_browser_id).findViewById(R.id.row_label)).setText(R.string.menu_my_profile);

		parent.findViewById(R.id.setting_menu_config_browser_id).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
				noneRoundRadius, nonePressColor, underPressColor));
		parent.findViewById(R.id.setting_menu_config_browser_id).setOnClickListener(fragment);
		((TextView) parent.findViewById(R.id.setting_menu_config_browser_id).findViewById(R.id.row_label)).setText(R.string.more_menu_app_settings);

		parent.findViewById(R.id.setting_menu_delete_userdata_browser_id).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
				bottomRoundRadius, nonePressColor, underPressColor));
		parent.findViewById(R.id.setting_menu_delete_userdata_browser_id).setOnClickListener(fragment);
		((TextView) parent.findViewById(R.id.setting_menu_delete_userdata_browser_id).findViewById(R.id.row_label)).setText(R.string.more_menu_delete_data);

		// The announce row opens the second card with top rounding.
		parent.findViewById(R.id.setting_menu_announce_browser_id).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
				topRoundRadius, nonePressColor, underPressColor));
		parent.findViewById(R.id.setting_menu_announce_browser_id).setOnClickListener(fragment);
		((TextView) parent.findViewById(R.id.setting_menu_announce_browser_id).findViewById(R.id.row_label)).setText(R.string.more_menu_notices);
		// お知らせの新着マーク
		if (SettingsV4.getInstance().hasNewMark_announce()) {
			// The new mark is only ever made visible here. When the setting is false, bannerView
			// keeps whatever visibility the layout or an earlier call gave it.
			parent.findViewById(R.id.setting_menu_announce_browser_id).findViewById(R.id.bannerView).setVisibility(View.VISIBLE);
		}

		parent.findViewById(R.id.setting_menu_help_browser_id).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
				noneRoundRadius, nonePressColor, underPressColor));
		parent.findViewById(R.id.setting_menu_help_browser_id).setOnClickListener(fragment);
		((TextView) parent.findViewById(R.id.setting_menu_help_browser_id).findViewById(R.id.row_label)).setText(R.string.more_menu_help);

		// プリインストール版では一部の項目を非表示にする
		if (IniConfig.getInt("Preinstall", 0) == 0) {
			// With Preinstall at its default of 0, contact is a middle row and the review row
			// closes the card with bottom rounding.
			parent.findViewById(R.id.setting_menu_contact_id).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
					noneRoundRadius, nonePressColor, underPressColor));
			parent.findViewById(R.id.setting_menu_contact_id).setOnClickListener(fragment);
			((TextView) parent.findViewById(R.id.setting_menu_contact_id).findViewById(R.id.row_label)).setText(R.string.more_menu_contact);
			parent.findViewById(R.id.setting_menu_review_browser_id).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
					bottomRoundRadius, nonePressColor, underPressColor));
			parent.findViewById(R.id.setting_menu_review_browser_id).setOnClickListener(fragment);
			((TextView) parent.findViewById(R.id.setting_menu_review_browser_id).findViewById(R.id.row_label)).setText(R.string.more_menu_review);
		} else {
			// Otherwise contact becomes the last row of the card and takes the bottom rounding.
			// The review row and its divider are set to GONE, so they take no space and the card
			// still ends on a rounded edge.
			parent.findViewById(R.id.setting_menu_contact_id).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
					bottomRoundRadius, nonePressColor, underPressColor));
			parent.findViewById(R.id.setting_menu_contact_id).setOnClickListener(fragment);
			((TextView) parent.findViewById(R.id.setting_menu_contact_id).findViewById(R.id.row_label)).setText(R.string.more_menu_contact);
			parent.findViewById(R.id.more_review_divider).setVisibility(View.GONE);
			parent.findViewById(R.id.setting_menu_review_browser_id).setVisibility(View.GONE);
		}

		// The third card is always shown, whatever the Preinstall setting.
		parent.findViewById(R.id.setting_menu_eula_id).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
				topRoundRadius, nonePressColor, underPressColor));
		parent.findViewById(R.id.setting_menu_eula_id).setOnClickListener(fragment);
		((TextView) parent.findViewById(R.id.setting_menu_eula_id).findViewById(R.id.row_label)).setText(R.string.more_menu_terms);

		parent.findViewById(R.id.setting_menu_policy_browser_id).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
				noneRoundRadius, nonePressColor, underPressColor));
		parent.findViewById(R.id.setting_menu_policy_browser_id).setOnClickListener(fragment);
		((TextView) parent.findViewById(R.id.setting_menu_policy_browser_id).findViewById(R.id.row_label)).setText(R.string.more_menu_privacy);

		parent.findViewById(R.id.setting_menu_licence_id).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
				bottomRoundRadius, nonePressColor, underPressColor));
		parent.findViewById(R.id.setting_menu_licence_id).setOnClickListener(fragment);
		((TextView) parent.findViewById(R.id.setting_menu_licence_id).findViewById(R.id.row_label)).setText(R.string.more_menu_license);

		// The version line is the localized prefix string followed directly by ClientInfo's
		// version, with no separator added here.
		TextView versionTextView = (TextView) parent.findViewById(R.id.setting_menu_version);
		versionTextView.setText(MyApplication.getResourceString(R.string.more_version_prefix)
				+ ClientInfo.getInstance().getVersion());
	}

	/**
	 * 通知設定画面を構築する
	 * @param fragment
	 * @param parent
	 */
	public static void bindNotificationSettings(final NotificationSettingsFragment fragment, final ViewGroup parent){
		((TextView) parent.findViewById(R.id.layout_notification_settings).findViewById(R.id.check_label)).setText(R.string.settings_receive_notifications);
		((CheckBox) parent.findViewById(R.id.layout_notification_settings).findViewById(R.id.check))
				.setOnCheckedChangeListener(fragment);
		((TextView) parent.findViewById(R.id.vibration).findViewById(R.id.check_label)).setText(R.string.settings_vibration);
		((CheckBox) parent.findViewById(R.id.vibration).findViewById(R.id.check))
				.setOnCheckedChangeListener(fragment);
		((TextView) parent.findViewById(R.id.sound_play).findViewById(R.id.check_label)).setText(R.string.settings_sound);
		((CheckBox) parent.findViewById(R.id.sound_play).findViewById(R.id.check))
				.setOnCheckedChangeListener(fragment);
	}
	/**
	 * QRMaker画面を構築する
	 * @param fragment
	 * @param parent
	 */
	public static void bindQRMakerMenu(final QRMakerFragment fragment, final ViewGroup parent){
		// Same colors and corner geometry as the other bind methods: transparent when idle,
		// mid-gray while pressed, 10 scaled pixels of radius.
		final int nonePressColor = Color.argb(0, 0, 0, 0);
		final int underPressColor = Color.argb(0xFF, 0x80, 0x80, 0x80);
		final float dipInPix = MyApplication.getInstance().getDisplayInfo().scaledDensity;
		final float entireRadius = 10 * dipInPix;
		final float[] wholeRoundRadius = new float[] { entireRadius, entireRadius, entireRadius,
				entireRadius, entireRadius, entireRadius, entireRadius, entireRadius };
		final float[] topRoundRadius = new float[] { entireRadius, entireRadius, entireRadius,
				entireRadius, 0, 0, 0, 0 };
		final float[] noneRoundRadius = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		final float[] bottomRoundRadius = new float[] { 0, 0, 0, 0, entireRadius,
				entireRadius, entireRadius, entireRadius };
		// The create row is a standalone card with all four corners rounded.
		ViewGroup qrtargetLayout = (ViewGroup) parent.findViewById(R.id.btn_qr_maker_create);
		// The create row is set up only for a Japanese locale. Elsewhere it is hidden with GONE
		// and gets no icon, label or listener.
		if (ActionUtil.isJapaneseLocale()) {
			qrtargetLayout.setBackgroundDrawable(UIPartsGenerator.createStateDrawable(wholeRoundRadius,
					nonePressColor, underPressColor));
			((ImageView) qrtargetLayout.findViewById(R.id.row_icon))
					.setImageResource(R.drawable.qrmaker_icon_create);
			((TextView) qrtargetLayout.findViewById(R.id.row_label))
					.setText(R.string.qrmaker_row_create);
			qrtargetLayout.setOnClickListener(fragment);
		} else {
			qrtargetLayout.setVisibility(View.GONE);
		}
		// The next four rows form one card: setting_menu_unsorted_browser_id on top,
		// btn_qr_maker_tel and btn_qr_maker_bookmark in the middle, and btn_qr_maker_textsend at
		// the bottom.
		ViewGroup bookmarkLayout = (ViewGroup) parent.findViewById(R.id.setting_menu_unsorted_browser_id);
		bookmarkLayout.setBackgroundDrawable(UIPartsGenerator.createStateDrawable(topRoundRadius,
				nonePressColor, underPressColor));
		((ImageView) bookmarkLayout.findViewById(R.id.row_icon)).setImageResource(R.drawable.qrmaker_icon_profile);
		((TextView) bookmarkLayout.findViewById(R.id.row_label))
				.setText(R.string.menu_my_profile);
		bookmarkLayout.setOnClickListener(fragment);
		// The local variable names do not decide anything here; each row is set up by the id it is
		// looked up with.
		ViewGroup mailLayout = (ViewGroup) parent.findViewById(R.id.btn_qr_maker_tel);
		mailLayout.setBackgroundDrawable(UIPartsGenerator.createStateDrawable(noneRoundRadius,
				nonePressColor, underPressColor));
		((ImageView) mailLayout.findViewById(R.id.row_icon)).setImageResource(R.drawable.qrmaker_icon_contact);
		((TextView) mailLayout.findViewById(R.id.row_label)).setText(R.string.qrmaker_row_contact);
		mailLayout.setOnClickListener(fragment);
		ViewGroup phoneLayout = (ViewGroup) parent.findViewById(R.id.btn_qr_maker_bookmark);
		phoneLayout.setBackgroundDrawable(UIPartsGenerator.createStateDrawable(noneRoundRadius,
				nonePressColor, underPressColor));
		((ImageView) phoneLayout.findViewById(R.id.row_icon)).setImageResource(R.drawable.qrmaker_icon_bookmark);
		((TextView) phoneLayout.findViewById(R.id.row_label)).setText(R.string.qrmaker_row_bookmark);
		phoneLayout.setOnClickListener(fragment);
		ViewGroup textLayout = (ViewGroup) parent.findViewById(R.id.btn_qr_maker_textsend);
		textLayout.setBackgroundDrawable(UIPartsGenerator.createStateDrawable(bottomRoundRadius,
				nonePressColor, underPressColor));
		((ImageView) textLayout.findViewById(R.id.row_icon)).setImageResource(R.drawable.qrmaker_icon_text);
		((TextView) textLayout.findViewById(R.id.row_label)).setText(R.string.qrmaker_row_text);
		textLayout.setOnClickListener(fragment);
		// btn_qr_maker_history is a standalone card, rounded on all corners like the create row.
		ViewGroup eventLayout = (ViewGroup) parent.findViewById(R.id.btn_qr_maker_history);
		eventLayout.setBackgroundDrawable(UIPartsGenerator.createStateDrawable(wholeRoundRadius,
				nonePressColor, underPressColor));
		((ImageView) eventLayout.findViewById(R.id.row_icon))
				.setImageResource(R.drawable.qrmaker_icon_history);
		((TextView) eventLayout.findViewById(R.id.row_label)).setText(R.string.qrmaker_row_history);
		// All rows on this screen share the fragment as click listener, so it has to dispatch by
		// view id.
		eventLayout.setOnClickListener(fragment);
	}

}
