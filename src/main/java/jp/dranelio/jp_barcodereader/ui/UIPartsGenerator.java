/*
 * Builds reusable drawing parts: filled rounded-rectangle drawables, a state list that swaps
 * between two such fills on press or focus, a full-width text button with a left icon, and a popup
 * window inflated from the popup_menu layout. UIViewGenerator combines createPopupWindow and
 * createButton to build its popups, and calls createStateDrawable for the backgrounds of its
 * settings rows.
 */
package jp.dranelio.jp_barcodereader.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import jp.dranelio.jp_barcodereader.R;

/**
 * Draw部品ジェネレーター
 *
 */
public class UIPartsGenerator {

	/**
	 * round rect shapeを作成
	 * @param roundRadius
	 * @param color
	 * @return
	 */
	private static Drawable createRoundRectDrawable(final float[] roundRadius,final int color) {
		// The radii array is cloned, so later changes to the caller's array do not reach this
		// shape. RoundRectShape reads eight values, an x and y radius for each corner, starting
		// top-left and going clockwise.
		final ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(roundRadius.clone(), null, null));
		drawable.getPaint().setColor(color);
		return drawable;
	}

	/**
	 * 状態別ドローアブルを作成する
	 * @param roundRadius
	 * @param normalColor
	 * @param pressColor
	 * @return
	 */
	public static Drawable createStateDrawable(final float[] roundRadius,final int normalColor,
			final int pressColor) {
		// StateListDrawable uses the first entry whose states match, so pressed and focused come
		// before enabled. Disabled views match the last entry and also show the normal color. Each
		// state gets its own ShapeDrawable instance.
		final StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] { android.R.attr.state_pressed },
				createRoundRectDrawable(roundRadius, pressColor));
		stateDrawable.addState(new int[] { android.R.attr.state_focused },
				createRoundRectDrawable(roundRadius, pressColor));
		stateDrawable.addState(new int[] { android.R.attr.state_enabled },
				createRoundRectDrawable(roundRadius, normalColor));
		stateDrawable.addState(new int[] { -android.R.attr.state_enabled },
				createRoundRectDrawable(roundRadius, normalColor));
		return stateDrawable;
	}

	/**
	 * Button生成ヘルパ
	 * @param context
	 * @return
	 */
	public static Button createButton(final Context context) {
		final Button button = new Button(context);
		// The background comes from the popup_button_bg resource, not from createStateDrawable.
		button.setBackgroundResource(R.drawable.popup_button_bg);
		// Full width and wrapped height, so buttons added to a vertical container stack one per
		// line.
		LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(params);
		// Leaves a 10-pixel gap between the left compound icon and the text.
		button.setCompoundDrawablePadding(10);
		// The text size is in dip, so it scales with display density but not with the user's font
		// scale.
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		return button;
	}

	/**
	 * ポップアップウィンドウを返す
	 * @param context
	 * @return
	 */
	public static PopupWindow createPopupWindow(final Context context) {
		final PopupWindow popup = new PopupWindow(context);
		final View popuView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_menu, null);
		popup.setContentView(popuView);
		// Sizes the popup window to its inflated content in both directions.
		popup.setWindowLayoutMode(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touches, touch input and focus are all enabled, so the popup can take key input
		// and can be closed by a tap outside it.
		popup.setOutsideTouchable(true);
		popup.setTouchable(true);
		popup.setFocusable(true);
		{
			// An empty BitmapDrawable is set so the popup has a non-null background;
			// setOutsideTouchable relies on a background being present to dismiss on outside taps.
			final BitmapDrawable background = new BitmapDrawable(
					context.getResources());
			popup.setBackgroundDrawable(background);
		}
		return popup;
	}
}
