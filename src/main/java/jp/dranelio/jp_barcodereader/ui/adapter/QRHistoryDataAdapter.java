/*
 * Lists saved QR history entries with a type icon, caption, date and lock state, in either a
 * normal mode or an edit mode. In normal mode every row shows its lock container, and tapping it
 * toggles the entry's lock through QRHistoryLockClickListener. In edit mode, unlocked rows show a
 * delete button that reports the entry to the listener. Locked rows show an unclickable lock
 * instead, so only unlocked entries can be reported from here.
 */
package jp.dranelio.jp_barcodereader.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryData;
import jp.dranelio.jp_barcodereader.util.DateUtil;

public class QRHistoryDataAdapter extends ArrayAdapter<QRHistoryData> {

	private LayoutInflater inflater;

	/**
	 * Read only in getView, so a change shows once the list rebinds its rows.
	 */
	private boolean editMode;

	/**
	 * Receives the entry whose delete button was tapped; null makes that button do nothing.
	 */
	QRHistoryDataListener listener;

	public interface QRHistoryDataListener {
		void onDataSelected(QRHistoryData data);
	}

	public QRHistoryDataAdapter(Context context, ArrayList<QRHistoryData> data) {
		super(context, 0, 0, data);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final void setListener(QRHistoryDataListener listener) {
		this.listener = listener;
	}

	public final void setEditMode(boolean bool) {
		editMode = bool;
	}

	final class QRHistoryDataViewHolder {
		ImageView typeIcon;
		TextView captionView;
		TextView dateView;
		ImageView lockIcon;
		Button deleteButton;
		ViewGroup lockContainer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		QRHistoryData data = getItem(position);
		QRHistoryDataViewHolder holder;
		if (rowView == null) {
			holder = new QRHistoryDataViewHolder();
			rowView = inflater.inflate(R.layout.qr_history_list_item, null);
			holder.typeIcon = (ImageView) rowView.findViewById(R.id.qr_data_type);
			holder.captionView = (TextView) rowView.findViewById(R.id.history_title);
			holder.dateView = (TextView) rowView.findViewById(R.id.history_time);
			holder.lockIcon = (ImageView) rowView.findViewById(R.id.qr_data_lock_icon);
			holder.lockContainer = (ViewGroup) rowView.findViewById(R.id.qr_data_lock_container);
			holder.deleteButton = (Button) rowView.findViewById(R.id.history_delete);
			rowView.setTag(holder);
		} else {
			holder = (QRHistoryDataViewHolder) rowView.getTag();
		}

		// Every branch sets the visibility of both the button and the lock container, since a
		// recycled row may come from the other mode or lock state.
		if (editMode) {
			if (!data.isLock()) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setOnClickListener(new QRHistoryDataClickListener(this, data));
				holder.lockContainer.setVisibility(View.GONE);
			} else {
				holder.deleteButton.setVisibility(View.GONE);
				holder.lockContainer.setVisibility(View.VISIBLE);
				// The lock container is made unclickable so a locked entry cannot be unlocked
				// while editing.
				holder.lockContainer.setClickable(false);
			}
		} else {
			holder.deleteButton.setVisibility(View.GONE);
			holder.lockContainer.setVisibility(View.VISIBLE);
			holder.lockContainer.setClickable(true);
			// A new listener carries this bind's entry and holder, so the icon it changes belongs
			// to this row.
			holder.lockContainer.setOnClickListener(new QRHistoryLockClickListener(this, data, holder));
		}

		// The lock icon is reset from the data on each bind; the lock listener also changes it
		// directly when tapped.
		if (data.isLock()) {
			holder.lockIcon.setImageResource(R.drawable.qr_history_lock);
		} else {
			holder.lockIcon.setImageResource(R.drawable.qr_history_unlock);
		}

		holder.typeIcon.setVisibility(View.VISIBLE);
		int iconId = 0;
		// Types 0 to 3 map to the memo, event, schedule and text icons; any other value leaves
		// iconId at 0.
		switch (data.getType()) {
		case 0:
			iconId = R.drawable.qr_history_memo;
			break;
		case 1:
			iconId = R.drawable.qr_history_event;
			break;
		case 2:
			iconId = R.drawable.qr_history_schedule;
			break;
		case 3:
			iconId = R.drawable.qr_history_text;
			break;
		default:
			break;
		}
		holder.typeIcon.setImageResource(iconId);


		holder.captionView.setText(data.getCaption());

		holder.dateView.setText(DateUtil.formatDisplayDate(data.getDate()));

		return rowView;
	}
}
