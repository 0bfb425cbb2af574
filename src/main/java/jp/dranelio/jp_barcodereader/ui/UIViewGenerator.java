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
		// A Fragment holder must already be attached, because getActivity() is dereferenced
		// directly.
		Context context = null;
		if (holder instanceof Fragment) {
			context = ((Fragment) holder).getActivity()
					.getApplicationContext();
		}else if (holder instanceof Activity) {
			context = ((Activity) holder).getApplicationContext();
		}else{
			// Any holder that is neither a Fragment nor an Activity gets the layout back
			// unchanged, with no styling or inflated child.
			return includeLayout;
		}
		includeLayout.setOrientation(LinearLayout.VERTICAL);
		includeLayout.setBackgroundColor(Color.BLACK);
		ViewGroup group = (ViewGroup) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				2130903090, null);
		includeLayout.addView(group, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return includeLayout;
	}
	/**
	 * テキスト画面用のポップアップウィンドウを返す
	 * @param textActivity
	 */
	public static PopupWindow createTextActivityPopup(final TextActivity textActivity) {
		final Context context = textActivity.getApplicationContext();
		final PopupWindow popup = UIPartsGenerator.createPopupWindow(context);
		// Buttons are added in order, so the encode button appears above the decode button in the
		// popup.
		ViewGroup popupLayout = (ViewGroup) popup.getContentView().findViewById(2131493109);
		{
			// ポップアップ内容
			Button urlEncodeButton = UIPartsGenerator.createButton(context);
			urlEncodeButton.setId(2131493082);
			urlEncodeButton.setText(2131231045);
			urlEncodeButton.setCompoundDrawablesWithIntrinsicBounds(
					2130837787, 0, 0, 0);
			// One listener serves both buttons and tells them apart by the ids set here.
			urlEncodeButton.setOnClickListener(textActivity);
			popupLayout.addView(urlEncodeButton);
			Button urlDecodeButton = UIPartsGenerator.createButton(context);
			urlDecodeButton.setId(2131493083);
			urlDecodeButton.setText(2131230839);
			urlDecodeButton.setCompoundDrawablesWithIntrinsicBounds(
					2130837782, 0, 0, 0);
			urlDecodeButton.setOnClickListener(textActivity);
			popupLayout.addView(urlDecodeButton);
		}
		return popup;
	}
	/**
	 * QR表示画面用のポップアップウィンドウを返す
	 * @param fragment
	 * @return
	 */
	public static PopupWindow createQRDisplayPopup(final QRDisplayFragment fragment) {
		final Context context = fragment.getActivity().getApplicationContext();
		final PopupWindow popup = UIPartsGenerator.createPopupWindow(context);
		ViewGroup popupLayout = (ViewGroup) popup.getContentView().findViewById(2131493109);
		{
			// ポップアップ内容
			Button urlEncodeButton = UIPartsGenerator.createButton(context);
			urlEncodeButton.setId(2131493070);
			urlEncodeButton.setText(2131230837);
			urlEncodeButton.setCompoundDrawablesWithIntrinsicBounds(
					2130837780, 0, 0, 0);
			urlEncodeButton.setOnClickListener(fragment);
			popupLayout.addView(urlEncodeButton);
			Button urlDecodeButton = UIPartsGenerator.createButton(context);
			urlDecodeButton.setId(2131493071);
			urlDecodeButton.setText(2131230838);
			urlDecodeButton.setCompoundDrawablesWithIntrinsicBounds(
					2130837787, 0, 0, 0);
			urlDecodeButton.setOnClickListener(fragment);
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
		// Alpha 0 makes the unpressed state fully transparent. The pressed state is opaque gray.
		final int nonePressColor = Color.argb(0, 0, 0, 0);
		final int underPressColor = Color.argb(0xFF, 0x80, 0x80, 0x80);
		final float dipInPix = MyApplication.getInstance().getDisplayInfo().scaledDensity;
		// The corner radius is 10 dip in pixels. For example, density 2.0 gives 20 px on every
		// rounded corner.
		final float entireRadius = 10*dipInPix;
		final float[] wholeRoundRadius = new float[] { entireRadius, entireRadius, entireRadius,
				entireRadius, entireRadius, entireRadius, entireRadius, entireRadius };
		// Top-only rounding starts a group, bottom-only rounding ends it, and no rounding is for
		// rows in between. Together a group draws as one rounded card.
		final float[] topRoundRadius = new float[] { entireRadius, entireRadius, entireRadius,
				entireRadius, 0, 0, 0, 0 };
		final float[] noneRoundRadius = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		final float[] bottomRoundRadius = new float[] { 0, 0, 0, 0, entireRadius,
				entireRadius, entireRadius, entireRadius };
		((TextView) parent.findViewById(2131492945).findViewById(2131492961)).setText(2131230834);
		((CheckBox) parent.findViewById(2131492945).findViewById(2131493063))
				.setOnCheckedChangeListener(fragment);
		((TextView) parent.findViewById(2131492947).findViewById(2131492961)).setText(2131230835);
		((CheckBox) parent.findViewById(2131492947).findViewById(2131493063))
				.setOnCheckedChangeListener(fragment);
		parent.findViewById(2131492948).setBackgroundDrawable(
				UIPartsGenerator.createStateDrawable(wholeRoundRadius, nonePressColor,
						underPressColor));
		parent.findViewById(2131492948).setOnClickListener(fragment);
		// When QR scanning is unavailable, both state colors are the same translucent gray. A
		// press shows no change and the click listener is cleared.
		if (isQRScanAvailable) {
			parent.findViewById(2131492949).setBackgroundDrawable(
					UIPartsGenerator.createStateDrawable(wholeRoundRadius, nonePressColor,
							underPressColor));
			parent.findViewById(2131492949).setOnClickListener(fragment);
		} else {
			// 無効時は押下色を変えずクリックも受け付けない
			int disableColor = Color.argb(0x32, 0x1E, 0x1E, 0x1E);
			parent.findViewById(2131492949).setBackgroundDrawable(
					UIPartsGenerator.createStateDrawable(wholeRoundRadius, disableColor,
							disableColor));
			parent.findViewById(2131492949).setBackgroundDrawable(
					UIPartsGenerator.createStateDrawable(wholeRoundRadius, disableColor,
							disableColor));
			parent.findViewById(2131492949).setOnClickListener(null);
		}
		// Same transparent value as nonePressColor.
		final int tempColor = Color.argb(0, 0, 0, 0);
		// Rows 2131492950, 2131492951 and 2131492952 form one group with top, middle and bottom
		// rounding, in that order.
		parent.findViewById(2131492950).setOnClickListener(fragment);
		parent.findViewById(2131492950).setBackgroundDrawable(
				UIPartsGenerator.createStateDrawable(topRoundRadius, tempColor, underPressColor));
		((TextView) parent.findViewById(2131492950).findViewById(2131493118))
				.setText(2131231052);
		parent.findViewById(2131492951).setOnClickListener(fragment);
		parent.findViewById(2131492951).setBackgroundDrawable(
				UIPartsGenerator.createStateDrawable(noneRoundRadius, tempColor, underPressColor));
		((TextView) parent.findViewById(2131492951).findViewById(2131493118))
				.setText(2131231053);
		parent.findViewById(2131492952).setOnClickListener(fragment);
		parent.findViewById(2131492952).setBackgroundDrawable(
				UIPartsGenerator.createStateDrawable(bottomRoundRadius, tempColor, underPressColor));
		((TextView) parent.findViewById(2131492952).findViewById(2131493118))
				.setText(2131231054);
		((TextView) parent.findViewById(2131492949).findViewById(2131493118))
				.setText(2131230810);
	}
	/**
	 * more画面用
	 * @param fragment
	 * @param parent
	 */
	public static void bindMoreMenu(final MoreFragment fragment, final ViewGroup parent){
		final int nonePressColor = Color.argb(0, 0, 0, 0);
		final int underPressColor = Color.argb(0xFF, 0x80, 0x80, 0x80);
		final float dipInPix = MyApplication.getInstance().getDisplayInfo().scaledDensity;
		// Each group below follows the top, none, bottom order of corner arrays. A row's array
		// must match its position for the group's outline to close.
		final float entireRadius = 10*dipInPix;
		final float[] wholeRoundRadius = new float[] { entireRadius, entireRadius, entireRadius,
				entireRadius, entireRadius, entireRadius, entireRadius, entireRadius };
		final float[] topRoundRadius = new float[] { entireRadius, entireRadius, entireRadius,
				entireRadius, 0, 0, 0, 0 };
		final float[] noneRoundRadius = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		final float[] bottomRoundRadius = new float[] { 0, 0, 0, 0, entireRadius,
				entireRadius, entireRadius, entireRadius };
		parent.findViewById(2131493022).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
				topRoundRadius, nonePressColor, underPressColor));
		parent.findViewById(2131493022).setOnClickListener(fragment);
		((TextView) parent.findViewById(2131493022).findViewById(2131493118)).setText(2131230799);

		parent.findViewById(2131493028).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
				noneRoundRadius, nonePressColor, underPressColor));
		parent.findViewById(2131493028).setOnClickListener(fragment);
		((TextView) parent.findViewById(2131493028).findViewById(2131493118)).setText(2131230786);

		parent.findViewById(2131493029).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
				bottomRoundRadius, nonePressColor, underPressColor));
		parent.findViewById(2131493029).setOnClickListener(fragment);
		((TextView) parent.findViewById(2131493029).findViewById(2131493118)).setText(2131230879);

		parent.findViewById(2131493030).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
				topRoundRadius, nonePressColor, underPressColor));
		parent.findViewById(2131493030).setOnClickListener(fragment);
		((TextView) parent.findViewById(2131493030).findViewById(2131493118)).setText(2131230785);
		// お知らせの新着マーク
		if (SettingsV4.getInstance().hasNewMark_announce()) {
			// This only ever turns the mark on. Its hidden state comes from the layout.
			parent.findViewById(2131493030).findViewById(2131493120).setVisibility(View.VISIBLE);
		}

		parent.findViewById(2131492963).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
				noneRoundRadius, nonePressColor, underPressColor));
		parent.findViewById(2131492963).setOnClickListener(fragment);
		((TextView) parent.findViewById(2131492963).findViewById(2131493118)).setText(2131230796);

		// プリインストール版では一部の項目を非表示にする
		if (IniConfig.getInt("Preinstall", 0) == 0) {
			parent.findViewById(2131493031).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
					noneRoundRadius, nonePressColor, underPressColor));
			parent.findViewById(2131493031).setOnClickListener(fragment);
			((TextView) parent.findViewById(2131493031).findViewById(2131493118)).setText(2131230829);
			parent.findViewById(2131493033).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
					bottomRoundRadius, nonePressColor, underPressColor));
			parent.findViewById(2131493033).setOnClickListener(fragment);
			((TextView) parent.findViewById(2131493033).findViewById(2131493118)).setText(2131230923);
		} else {
			parent.findViewById(2131493031).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
					bottomRoundRadius, nonePressColor, underPressColor));
			parent.findViewById(2131493031).setOnClickListener(fragment);
			((TextView) parent.findViewById(2131493031).findViewById(2131493118)).setText(2131230829);
			// Both rows go GONE, so they take no space and have no listener set here.
			parent.findViewById(2131493032).setVisibility(View.GONE);
			parent.findViewById(2131493033).setVisibility(View.GONE);
		}

		parent.findViewById(2131493034).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
				topRoundRadius, nonePressColor, underPressColor));
		parent.findViewById(2131493034).setOnClickListener(fragment);
		((TextView) parent.findViewById(2131493034).findViewById(2131493118)).setText(2131230830);

		parent.findViewById(2131493035).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
				noneRoundRadius, nonePressColor, underPressColor));
		parent.findViewById(2131493035).setOnClickListener(fragment);
		((TextView) parent.findViewById(2131493035).findViewById(2131493118)).setText(2131230832);

		parent.findViewById(2131493036).setBackgroundDrawable(UIPartsGenerator.createStateDrawable(
				bottomRoundRadius, nonePressColor, underPressColor));
		parent.findViewById(2131493036).setOnClickListener(fragment);
		((TextView) parent.findViewById(2131493036).findViewById(2131493118)).setText(2131230803);

		TextView versionTextView = (TextView) parent.findViewById(2131493037);
		// The label text and the version string are joined with no separator added.
		versionTextView.setText(MyApplication.getResourceString(2131230833)
				+ ClientInfo.getInstance().getVersion());
	}

	/**
	 * 通知設定画面を構築する
	 * @param fragment
	 * @param parent
	 */
	public static void bindNotificationSettings(final NotificationSettingsFragment fragment, final ViewGroup parent){
		((TextView) parent.findViewById(2131492949).findViewById(2131492961)).setText(2131230836);
		((CheckBox) parent.findViewById(2131492949).findViewById(2131493063))
				.setOnCheckedChangeListener(fragment);
		((TextView) parent.findViewById(2131493038).findViewById(2131492961)).setText(2131230834);
		((CheckBox) parent.findViewById(2131493038).findViewById(2131493063))
				.setOnCheckedChangeListener(fragment);
		((TextView) parent.findViewById(2131493040).findViewById(2131492961)).setText(2131230835);
		((CheckBox) parent.findViewById(2131493040).findViewById(2131493063))
				.setOnCheckedChangeListener(fragment);
	}
	/**
	 * QRMaker画面を構築する
	 * @param fragment
	 * @param parent
	 */
	public static void bindQRMakerMenu(final QRMakerFragment fragment, final ViewGroup parent){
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
		ViewGroup qrtargetLayout = (ViewGroup) parent.findViewById(2131492973);
		// The QR target row is shown only for a Japanese locale. Elsewhere it is GONE and never
		// gets a click listener.
		if (ActionUtil.isJapaneseLocale()) {
			qrtargetLayout.setBackgroundDrawable(UIPartsGenerator.createStateDrawable(wholeRoundRadius,
					nonePressColor, underPressColor));
			((ImageView) qrtargetLayout.findViewById(2131493123))
					.setImageResource(2130837622);
			((TextView) qrtargetLayout.findViewById(2131493118))
					.setText(2131230942);
			qrtargetLayout.setOnClickListener(fragment);
		} else {
			qrtargetLayout.setVisibility(View.GONE);
		}
		// Bookmark, mail, phone and text form one group with top, none, none and bottom rounding.
		ViewGroup bookmarkLayout = (ViewGroup) parent.findViewById(2131493022);
		bookmarkLayout.setBackgroundDrawable(UIPartsGenerator.createStateDrawable(topRoundRadius,
				nonePressColor, underPressColor));
		((ImageView) bookmarkLayout.findViewById(2131493123)).setImageResource(2130837753);
		((TextView) bookmarkLayout.findViewById(2131493118))
				.setText(2131230799);
		bookmarkLayout.setOnClickListener(fragment);
		ViewGroup mailLayout = (ViewGroup) parent.findViewById(2131493023);
		mailLayout.setBackgroundDrawable(UIPartsGenerator.createStateDrawable(noneRoundRadius,
				nonePressColor, underPressColor));
		((ImageView) mailLayout.findViewById(2131493123)).setImageResource(2130837746);
		((TextView) mailLayout.findViewById(2131493118)).setText(2131230820);
		mailLayout.setOnClickListener(fragment);
		ViewGroup phoneLayout = (ViewGroup) parent.findViewById(2131493024);
		phoneLayout.setBackgroundDrawable(UIPartsGenerator.createStateDrawable(noneRoundRadius,
				nonePressColor, underPressColor));
		((ImageView) phoneLayout.findViewById(2131493123)).setImageResource(2130837747);
		((TextView) phoneLayout.findViewById(2131493118)).setText(2131230818);
		phoneLayout.setOnClickListener(fragment);
		ViewGroup textLayout = (ViewGroup) parent.findViewById(2131493025);
		textLayout.setBackgroundDrawable(UIPartsGenerator.createStateDrawable(bottomRoundRadius,
				nonePressColor, underPressColor));
		((ImageView) textLayout.findViewById(2131493123)).setImageResource(2130837754);
		((TextView) textLayout.findViewById(2131493118)).setText(2131230821);
		textLayout.setOnClickListener(fragment);
		// The event row stands alone, so all four corners are rounded.
		ViewGroup eventLayout = (ViewGroup) parent.findViewById(2131493026);
		eventLayout.setBackgroundDrawable(UIPartsGenerator.createStateDrawable(wholeRoundRadius,
				nonePressColor, underPressColor));
		((ImageView) eventLayout.findViewById(2131493123))
				.setImageResource(2130837749);
		((TextView) eventLayout.findViewById(2131493118)).setText(2131230822);
		eventLayout.setOnClickListener(fragment);
	}

}
