/*
 * Shows bookmarks in a list, each row giving the caption, the URL, and either the bookmark's
 * favicon bitmap or a placeholder image. Rows are reused through a view holder stored in the row's
 * tag. Every field is set on each bind, so nothing carries over from a recycled row.
 */
package jp.dranelio.jp_barcodereader.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.qr.BookMark;

public class BookMarkAdapter extends ArrayAdapter<BookMark> {

	private LayoutInflater inflater;

	public BookMarkAdapter(Context context, ArrayList<BookMark> bookMarks) {
		super(context, 0, 0, bookMarks);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	final class BookMarkViewHolder {
		TextView captionView;
		TextView urlView;
		ImageView faviconView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		BookMark bookmark = getItem(position);
		BookMarkViewHolder holder;
		// There is no row to reuse, so one is inflated and its child views are cached in its tag.
		if (rowView == null) {
			holder = new BookMarkViewHolder();
			rowView = inflater.inflate(R.layout.bookmark_list_item, null);
			holder.captionView = (TextView) rowView
					.findViewById(R.id.history_title);

			holder.urlView = (TextView) rowView.findViewById(R.id.bookmark_url);

			holder.faviconView = (ImageView)rowView.findViewById(R.id.bookmark_favicon);
			rowView.setTag(holder);
		} else {
			holder = (BookMarkViewHolder) rowView.getTag();
		}

		holder.captionView.setText(bookmark.caption);
		holder.urlView.setText(bookmark.url);

		// The placeholder is set explicitly when there is no favicon, so a recycled row never
		// keeps another bookmark's icon.
		if(bookmark.hasFavicon()){
			holder.faviconView.setImageBitmap(bookmark.getFavicon());
		}else{
			holder.faviconView.setImageResource(R.drawable.bookmark_noexist_2);
		}

		return rowView;
	}
}
