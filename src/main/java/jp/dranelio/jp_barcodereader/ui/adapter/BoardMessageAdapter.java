/*
 * Shows board messages in a list: each row has a striped background, a type icon, an underlined
 * title, a time and text, and taps on the icon, title or detail image go to one listener. Rows are
 * reused through a view holder kept in each row's tag. The icon view's tag holds the row position
 * so that a later image result can find its row. An icon image is requested from the shared image
 * cache manager on the first bind of a message. BoardMessageResponseHandler then stores the bitmap
 * on the message and posts a BoardMessageImageTask to the list view. Once the adapter is released,
 * images that arrive later are recycled instead of shown.
 */
package jp.dranelio.jp_barcodereader.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.connect.IConnectImageResponseV4;
import jp.dranelio.jp_barcodereader.connect.ImageConnectCacheManagerV4;
import jp.dranelio.jp_barcodereader.model.json.BoardMessage;
import jp.dranelio.jp_barcodereader.util.DateUtil;

public class BoardMessageAdapter extends ArrayAdapter<BoardMessage> {
	private LayoutInflater	inflater;
	/**
	 * The list that shows the rows; BoardMessageImageTask scans its visible children to find the
	 * row for a position.
	 */
	AbsListView				listView;

	/** 画像表示しない */
	private boolean			imagesHidden;

	/** クリックしたとき */
	OnBoardMessageClickListener	clickListener;

	/** クリックを無効に */
	boolean						clickDisabled;

	/** 回収後に利用しないようにする */
	private boolean			released;

	public interface OnBoardMessageClickListener {
		void onOpenClick(BoardMessage message);
		void onDetailClick(BoardMessage message);
	}

	public BoardMessageAdapter(final Context context, final ArrayList<BoardMessage> objects,final AbsListView listView) {
		super(context, 0, 0, objects);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
	}

	/**
	 * Nothing in this class clears the flag again; after this, arriving bitmaps are recycled
	 * rather than drawn.
	 */
	public final synchronized void release() {
		released = true;
	}

	public final void setClickListener(OnBoardMessageClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Only rows bound after the change follow it; such rows keep the built-in type icon and start
	 * no new fetch.
	 */
	public final void setImagesHidden(boolean bool) {
		this.imagesHidden = bool;
	}

	public final void setClickDisabled(boolean bool) {
		this.clickDisabled = bool;
	}

	public final synchronized boolean isReleased(){
		return released;
	}

	/**
	 * Caches the child views of one row in the row's tag, so a recycled row skips findViewById.
	 */
	final class BoardMessageViewHolder {
		ImageView iconView;
		TextView titleView;
		TextView timeView;
		TextView textView;
		ImageView detailView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;

		BoardMessage message = getItem(position);

		BoardMessageViewHolder holder;
		// A null convertView means there is no row to reuse, so one is inflated and its holder is
		// attached.
		if (rowView == null) {
			holder = new BoardMessageViewHolder();
			rowView = inflater.inflate(R.layout.board_message_list_item, null);
			holder.iconView = (ImageView) rowView
					.findViewById(R.id.history_icon);
			holder.detailView = (ImageView) rowView
					.findViewById(R.id.history_detail);

			holder.titleView = (TextView) rowView
					.findViewById(R.id.history_title);
			// The underline is set once at inflation, and a recycled row keeps it.
			holder.titleView.getPaint().setUnderlineText(true);

			holder.timeView = (TextView) rowView
					.findViewById(R.id.history_time);
			holder.textView = (TextView) rowView
					.findViewById(R.id.history_text);
			rowView.setTag(holder);
		} else {
			holder = (BoardMessageViewHolder) rowView.getTag();
		}
		// 背景色設定
		if (position % 2 == 0) {
			rowView.setBackgroundColor(Color.WHITE);
		} else {
			rowView.setBackgroundColor(Color.rgb(227, 240, 251));
		}

		// クリックするとURLを開く
		int iconResource = R.drawable.icon_list_weblink;
		// Any type other than "URL" gets the information icon; the icon is reset on every bind, so
		// a recycled row never keeps an earlier message's bitmap.
		if(!message.type.equals("URL")){
			iconResource = R.drawable.icon_list_infomation;
		}
		// Storing the position lets BoardMessageImageTask match an arriving bitmap to the row that
		// still shows this position.
		holder.iconView.setTag(position);
		holder.iconView.setImageResource(iconResource);
		// The listeners are rebuilt on every bind, so a recycled row always acts on its current
		// message.
		holder.iconView.setOnClickListener(new BoardMessageIconClickListener(
				this, message));

		holder.titleView.setText(message.title);
		holder.titleView
				.setOnClickListener(new BoardMessageTitleClickListener(this,
						message));

		holder.timeView.setText(DateUtil.formatDisplayDate(message.time));
		holder.textView.setText(message.text);
		holder.detailView.setOnClickListener(new BoardMessageDetailClickListener(
				this, message));

		// アイコン画像の取得
		if (message.hasIconURL() && !imagesHidden) {
			// requested is set before the call, so the fetch starts only on the first bind of a
			// message, even if the call throws; later binds only show the stored image.
			if (!message.requested) {
				try {
					message.requested = true;
					ImageConnectCacheManagerV4.getInstance()
							.requestIconByName(message.getIconURL(), "",
									position, message, responseHandler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// The image stays null while the fetch is pending, so the type icon remains until
				// the posted task sets the bitmap.
				if (message.image != null) {
					holder.iconView.setImageBitmap(message.image);
				}
			}
		}
		return rowView;
	}

	/**
	 * One handler serves all requests from this adapter; it holds the adapter to reach its list
	 * view and its released flag.
	 */
	private IConnectImageResponseV4 responseHandler = new BoardMessageResponseHandler(this);
}
