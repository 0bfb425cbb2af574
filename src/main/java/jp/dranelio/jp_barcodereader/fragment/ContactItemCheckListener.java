/*
 * Click listener for the contact item check boxes that records whether each vCard item is used,
 * taking the clicked view's id as the index into the fragment's item list.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;
import android.widget.CheckBox;

import jp.dranelio.jp_barcodereader.util.VCardFormatter;

final class ContactItemCheckListener implements View.OnClickListener {
    final QREditForContactsFragment fragment;

    ContactItemCheckListener(QREditForContactsFragment qreditforcontactsfragment) {
        super();
        fragment = qreditforcontactsfragment;
    }

    @Override
    public final void onClick(View view) {
        CheckBox checkbox = (CheckBox) view;
        int type = fragment.vCardData.itemList.get(view.getId()).itemType;
        boolean flag = checkbox.isChecked();
        // Items of type 7 go through VCardFormatter.setItemsUsed, which is given the whole vCard
        // data and that type instead of a single list entry. Every other type flags only the
        // clicked item.
        switch (type) {
            case 7:
                VCardFormatter.setItemsUsed(fragment.vCardData, (new int[] {
                    7
                }), flag);
                break;

            default:
                fragment.vCardData.itemList.get(view.getId()).setUsed(flag);
                break;
        }
    }
}
