package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.connect.ImageConnectCacheManagerV4;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;

/**
 * Asks how to share an icon. For an image icon it shows the URL and the icon's cached bitmap, with
 * a "share image" button. For other icons it shows the title when it is not empty, then the URL,
 * with a "share URL" button. Both variants add a "share both" button. Each button goes through its
 * own listener object holding this fragment and the icon; cancelling reports -1 with a null icon.
 */
public class ChooseShareMenuDialogFragment extends BaseDialogFragment {
	CooseShareMenuListener shareListener;

	public interface CooseShareMenuListener {
		void onShareChosen(int menuId, BaseIconV4 icon);
	}

	public final void setShareListener(CooseShareMenuListener shareListener) {
		this.shareListener = shareListener;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (shareListener != null) {
			// -1 and a null icon tell the listener that nothing was chosen, so the caller is not
			// left waiting.
			shareListener.onShareChosen(-1, null);
		}
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		// Arguments are required: "icon" must hold a BaseIconV4, and "isImage" picks the layout,
		// defaulting to the non-image variant.
		final boolean isImage = args.getBoolean("isImage", false);
		final BaseIconV4 icon = (BaseIconV4)args.getSerializable("icon");

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog));
		builder.setTitle(MyApplication.getResourceString(R.string.popup_share_menu_title));
		if (isImage) {
			LinearLayout layout = new LinearLayout(getActivity().getApplicationContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			
			TextView messageView = new TextView(getActivity().getApplicationContext());
			messageView.setMaxLines(3);
			messageView.setEllipsize(TextUtils.TruncateAt.END);
			messageView.setTextSize(16);
			messageView.setGravity(Gravity.CENTER);
			messageView.setText(icon.getURL());
			layout.addView(messageView);

			ImageView imageView = new ImageView(getActivity().getApplicationContext());
			// The bitmap is looked up in the shared image cache by the icon's UUID; a null result
			// just leaves the ImageView empty.
			final Bitmap bitmap = ImageConnectCacheManagerV4.getInstance().getIconBitmapById(icon.getUUID());
			imageView.setImageBitmap(bitmap);
			imageView.setPadding(2, 2, 2, 2);
			layout.addView(imageView);

			layout.setPadding(30, 30, 30, 30);
			builder.setView(layout);

			builder.setPositiveButton(R.string.popup_share_image, new ChooseShareFirstListener(this, icon));
		} else {
			LinearLayout layout = new LinearLayout(getActivity().getApplicationContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			
			// The title row is skipped for a null or empty title, so the URL alone is shown.
			if (icon.getTitle() != null && icon.getTitle().length() > 0) {
				TextView titleView = new TextView(getActivity().getApplicationContext());
				titleView.setMaxLines(3);
				titleView.setEllipsize(TextUtils.TruncateAt.END);
				titleView.setTextSize(16);
				titleView.setGravity(Gravity.CENTER);
				titleView.setTextColor(Color.rgb(200, 231, 60));
				titleView.setText(icon.getTitle());
				layout.addView(titleView);
			}

			TextView messageView = new TextView(getActivity().getApplicationContext());
			messageView.setMaxLines(3);
			messageView.setEllipsize(TextUtils.TruncateAt.END);
			messageView.setTextSize(16);
			messageView.setGravity(Gravity.CENTER);
			messageView.setText(icon.getURL());
			messageView.setTextColor(Color.WHITE);
			layout.addView(messageView);

			layout.setPadding(30, 30, 30, 30);
			builder.setView(layout);
			
			builder.setPositiveButton(R.string.popup_share_url, new ChooseShareSecondListener(this, icon));
		}
		// The negative button slot is used for "share both", so it is present in both variants.
		builder.setNegativeButton(R.string.popup_share_both, new ChooseShareThirdListener(this, icon));
		return builder.create();

	}
}
