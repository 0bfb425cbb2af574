/*
 * Click listener for the detail dialog's toggle row that shows or hides the detail body and keeps
 * the arrow image and label in step with it.
 */
package jp.dranelio.jp_barcodereader.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import jp.dranelio.jp_barcodereader.R;

final class ToggleClickListener implements View.OnClickListener {
	private final ViewGroup elementContainer;
	private final ImageView disclosureImage;
	private final TextView textViewDetail;

	ToggleClickListener(ViewGroup elementContainer,
			ImageView disclosureImage, TextView textViewDetail) {
		this.elementContainer = elementContainer;
		this.disclosureImage = disclosureImage;
		this.textViewDetail = textViewDetail;
	}

	@Override
	public final void onClick(View v) {
		// isShown is true only while the container and all its ancestors are visible. Hiding uses
		// GONE so the collapsed body takes no space, and the label then offers the opposite
		// action.
		if (elementContainer.isShown()) {
			disclosureImage.setImageResource(R.drawable.disclosure_closed);
			textViewDetail.setText(R.string.detail_show);

			elementContainer.setVisibility(View.GONE);
		} else {
			disclosureImage.setImageResource(R.drawable.disclosure_open);
			textViewDetail.setText(R.string.detail_hide);

			elementContainer.setVisibility(View.VISIBLE);
		}
	}
}
