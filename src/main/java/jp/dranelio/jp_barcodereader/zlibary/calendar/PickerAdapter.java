package jp.dranelio.jp_barcodereader.zlibary.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jp.dranelio.jp_barcodereader.R;

/**
 * 年月日選択用のListView用のAdapterです。
 */
public final class PickerAdapter extends ArrayAdapter<Integer> {
    // 表示モード 0 : 年表示,1 : 月表示
    public int mode;
    /**
     * -1 matches no item, so nothing is highlighted until ExCalendarView sets these. It uses
     * selectedValue for years and currentValue for months.
     */
    public int selectedValue = -1;
    public int currentValue = -1;
    private LayoutInflater inflater;

    public PickerAdapter(Context context, int textViewResourceId, Integer[] objects) {
        // The value is passed to ArrayAdapter and also serves as the display mode read by getView.
        super(context, textViewResourceId, objects);
        mode = textViewResourceId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class ViewHolder {
        TextView label;
        ViewGroup background;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when none is offered for reuse. The holder caches its label
        // and background lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pickeritem, null);
            holder.label = (TextView) convertView
                    .findViewById(R.id.pickerItemLabel);
            holder.background = (ViewGroup) convertView
                    .findViewById(R.id.pickerItemRoot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Integer value = getItem(position);
        if (mode == 0) {
            holder.label.setText(value + "");
        } else if (mode == 1) {
            int id = 0;
            switch (value.intValue()) {
                case 0:
                    id = R.string.month0;break;
                case 1:
                    id = R.string.month1;break;
                case 2:
                    id = R.string.month2;break;
                case 3:
                    id = R.string.month3;break;
                case 4:
                    id = R.string.month4;break;
                case 5:
                    id = R.string.month5;break;
                case 6:
                    id = R.string.month6;break;
                case 7:
                    id = R.string.month7;break;
                case 8:
                    id = R.string.month8;break;
                case 9:
                    id = R.string.month9;break;
                case 10:
                    id = R.string.month10;break;
                case 11:
                    id = R.string.month11;break;
            }
            holder.label.setText(id);
        }
        // value is unboxed for the comparison, so numbers are compared; e.g. year 2015 is
        // highlighted when selectedValue is 2015.
        if (value == selectedValue || value == currentValue) {
            holder.background
                    .setBackgroundResource(R.drawable.pickerbackgrount);
            holder.label.setTextColor(Color.WHITE);
        } else {
            holder.background.setBackgroundResource(R.drawable.pickersstate);
            ColorStateList colors = getContext().getResources().getColorStateList(R.color.pickercolorstate);
            holder.label.setTextColor(colors);
        }

        return convertView;
    }

}
