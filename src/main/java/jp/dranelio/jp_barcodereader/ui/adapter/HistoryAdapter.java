/*
 * Lists scan history entries, each row showing a time, a title, an optional subtitle, an icon, and
 * a delete button that is visible only in delete mode. The title depends on the icon's type: plain
 * URLs show the detail title and the raw source data, plain addresses show the detail title alone,
 * and all other types show the icon title. Each row first shows a built-in image for the image
 * type. It then asks the shared image cache manager for a bitmap, by dranelio id if there is one
 * and otherwise by icon URL, and shows any bitmap returned at once. Results handed to
 * HistoryResponseHandler are drawn by a HistoryImageTask posted to the list view.
 */
package jp.dranelio.jp_barcodereader.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.connect.IConnectImageResponseV4;
import jp.dranelio.jp_barcodereader.connect.ImageConnect;
import jp.dranelio.jp_barcodereader.connect.ImageConnectCacheManagerV4;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.util.BarcodeIconUtils;
import jp.dranelio.jp_barcodereader.util.DateUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;

public class HistoryAdapter extends ArrayAdapter<BaseIconV4> implements AbsListView.OnScrollListener {

	public interface HistoryClickEvent {
		void onIconClick(BaseIconV4 icon);
	}

	public interface HistoryDeleteEvent {
		void onItemDelete(BaseIconV4 icon);
	}

	/**
	 * The list whose visible children HistoryImageTask scans to place bitmaps that arrive late.
	 */
	AbsListView listView;

	/**
	 * Read when a row is tapped; null makes row taps do nothing.
	 */
	HistoryClickEvent clickEvent;

	HistoryDeleteEvent deleteEvent;

	/**
	 * Row taps check this when they happen, so blocking takes effect at once; the delete button's
	 * visibility changes only when a row is rebound.
	 */
	boolean deleteMode;

	private LayoutInflater inflater;

	private ArrayList<HistoryClickEvent> clickEvents = new ArrayList<HistoryAdapter.HistoryClickEvent>();

	public HistoryAdapter(Context context, ArrayList<BaseIconV4> objects, AbsListView listView) {
		super(context, 0, 0, objects);
		this.listView = listView;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final void addClickEvent(HistoryClickEvent clickEvent) {
		clickEvents.add(clickEvent);
	}

	public final void setDeleteEvent(HistoryDeleteEvent deleteEvent) {
		this.deleteEvent = deleteEvent;
	}

	public final void setDeleteMode(boolean bool) {
		deleteMode = bool;
	}

	public final void setClickEvent(HistoryClickEvent clickEvent) {
		this.clickEvent = clickEvent;
	}

	final class HistoryViewHolder {
		TextView timeView;
		TextView titleView;
		TextView subtitleView;
		Button deleteButton;
		ImageView iconView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		BaseIconV4 icon = getItem(position);
		HistoryViewHolder holder;
		if (rowView == null) {
			holder = new HistoryViewHolder();
			rowView = inflater.inflate(R.layout.history_list_item, null);
			holder.timeView = (TextView) rowView.findViewById(R.id.history_time);
			holder.titleView = (TextView) rowView.findViewById(R.id.history_title);
			holder.subtitleView = (TextView) rowView.findViewById(R.id.history_subtitle);
			holder.deleteButton = (Button) rowView.findViewById(R.id.history_delete);
			holder.iconView = (ImageView) rowView.findViewById(R.id.history_icon);
			rowView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) rowView.getTag();
		}

		// Storing the position lets HistoryImageTask find the row that is currently showing this
		// position.
		holder.iconView.setTag(position);

		// 時刻
		holder.timeView.setText(DateUtil.formatDisplayDate(icon.opTime));

		if (icon.getType() != null && icon.getType().equals("PlainUrl")) {
			holder.titleView.setText(icon.getIconTitleForIconDetailDecodeResult());
			holder.subtitleView.setText(icon.getSource().getRawData());
		} else if (icon.getType() != null && icon.getType().equals("PlainAddress")) {
			holder.titleView.setText(icon.getIconTitleForIconDetailDecodeResult());
			holder.subtitleView.setText("");
		} else {
			holder.titleView.setText(icon.getIconTitle());
			holder.subtitleView.setText("");
		}

		// The built-in image is set before any request, so the row shows it until a bitmap is
		// drawn over it.
		holder.iconView.setImageResource(BarcodeIconUtils.iconResource(icon.imageType));
		// An dranelio id takes priority over an icon URL.
		if (icon.hasDranelioId()) {
			DebugLog.printDebug("リクエストを投げます");
			ImageConnect connect = icon.getConnect();
			connect.dranelioId = icon.dranelioId;
			Bitmap bitmap = ImageConnectCacheManagerV4.getInstance().getImageBitmap(connect, position, icon, responseHandler);
			// A non-null result is drawn at once; on null the built-in image stays in place.
			if (null != bitmap) {
				holder.iconView.setImageBitmap(bitmap);
			}
		} else if (icon.hasIconURL()) {
			DebugLog.printDebug("リクエストを投げたい" + ": " + icon.getIconURL());
			Bitmap bitmap = ImageConnectCacheManagerV4.getInstance().getIconBitmap(icon.getIconURL(), icon.getUUID(), position, icon, responseHandler);
			if (null != bitmap) {
				holder.iconView.setImageBitmap(bitmap);
			}
		}

		// Visibility is set in both branches because rows are recycled; INVISIBLE keeps the
		// button's space in the layout, so row contents do not shift.
		if (deleteMode) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setOnClickListener(new HistoryDeleteClickListener(this, icon));
		} else {
			holder.deleteButton.setVisibility(View.INVISIBLE);
		}

		// The listener is rebuilt on each bind so a tap acts on this row's current icon.
		rowView.setOnClickListener(new HistoryItemClickListener(this, icon));

		return rowView;
	}

	/**
	 * One handler serves the image requests of all rows; it holds the adapter to reach its list
	 * view.
	 */
	private IConnectImageResponseV4 responseHandler = new HistoryResponseHandler(this);

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
