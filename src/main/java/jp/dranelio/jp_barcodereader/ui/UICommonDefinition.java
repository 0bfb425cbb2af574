/*
 * Constants shared by UI code: fill-parent layout parameters for linear and frame layouts,
 * weighted parameters for horizontal LinearLayouts, and two opaque ARGB colors.
 */
package jp.dranelio.jp_barcodereader.ui;

import android.graphics.Color;

/**
 * UIパーツ共通initial
 *
 */
public interface UICommonDefinition {

	/**
	 * Each constant is one shared instance, so every view given it holds the same object, and
	 * changing its fields changes the layout of every such view.
	 */
	public static final android.widget.LinearLayout.LayoutParams matchParentLinearParams = new android.widget.LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.MATCH_PARENT,
			android.view.ViewGroup.LayoutParams.MATCH_PARENT);

	public static final android.widget.FrameLayout.LayoutParams matchParentFrameParams = new android.widget.FrameLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.MATCH_PARENT,
			android.view.ViewGroup.LayoutParams.MATCH_PARENT);

	/**
	 * A width of 0 with a weight makes a horizontal LinearLayout split the remaining width by
	 * weight. For example, a weight4Params child next to a weight1Params child gets 4/5 (80%) and
	 * the other 1/5 (20%); a 3 and 7 pair gets 30% and 70%.
	 */
	public static final android.widget.LinearLayout.LayoutParams weight4Params = new android.widget.LinearLayout.LayoutParams(
			0, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 4f);
	public static final android.widget.LinearLayout.LayoutParams weight1Params = new android.widget.LinearLayout.LayoutParams(
			0, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1f);
	public static final android.widget.LinearLayout.LayoutParams weight3Params = new android.widget.LinearLayout.LayoutParams(
			0, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 3f);
	public static final android.widget.LinearLayout.LayoutParams weight7Params = new android.widget.LinearLayout.LayoutParams(
			0, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 7f);

	public static final int accentColor = Color.argb(255, 0xB0, 0xD8, 0x0b);
	public static final int whiteColor = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);

}
