/*
 * Shows the fields of one device contact so the user can pick which ones go into a vCard QR code,
 * then records the choice in history and opens the QR display. onCreateView takes the contact Uri
 * from the arguments and turns it into the contact's vCard Uri through its lookup key. It loads
 * the contact photo, reads the vCard text with readVCardLines, parses it into vCardData, and calls
 * populateItems to fill the header and the five item sections. Each row's checkbox carries its
 * item's index in vCardData.itemList as its view id, and onResume uses that id to match the boxes
 * to each item's used flag again. Any failure in that chain queues a ContactsSaveFinishTask
 * through setPendingRunnable instead.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Pattern;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryData;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryManager;
import jp.dranelio.jp_barcodereader.model.qr.VCardData;
import jp.dranelio.jp_barcodereader.model.qr.VCardItem;
import jp.dranelio.jp_barcodereader.util.DateUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.VCardFormatter;

public class QREditForContactsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Contact row Uri from the arguments under CONTACT_URI_PARCELABLE; it is queried once for the
     * lookup key and once for the photo id.
     */
    private Uri contactUri;
    /**
     * Decoded contact photo, or null when the contact has none or the bytes cannot be decoded;
     * populateItems puts it in the header.
     */
    private Bitmap contactPhoto;
    /**
     * Header with photo, name and reading; hidden in onCreateView and shown by populateItems.
     */
    private LinearLayout headerLayout;
    /**
     * Row containers for item types 5, 6, 7, 8 and 9 in that order; each sits inside a wrapper
     * that stays hidden until its first row is added.
     */
    private LinearLayout type5Layout;
    private LinearLayout type6Layout;
    private LinearLayout type7Layout;
    private LinearLayout type8Layout;
    private LinearLayout type9Layout;
    private ViewGroup contentView;
    /**
     * Parsed vCard whose items' used flags drive the checkboxes; the whole object is passed to the
     * QR display and stored in history.
     */
    VCardData vCardData;
    /**
     * Label for the QR screen and the history entry: the name, else the reading, else the value of
     * the first row placed, since later steps only fill it while it is still null.
     */
    private String caption;

    /**
     * Reads the vCard at uri as a list of lines, first in the platform default charset, then again
     * as Shift_JIS, replacing each line whose charset parameter names Shift_JIS with its Shift_JIS
     * decoding. The replacement goes by index, so it relies on both decodings splitting the text
     * into the same lines. On failure the open stream is closed and the original throwable
     * rethrown.
     */
    private ArrayList<String> readVCardLines(Uri uri) throws IOException {

        ArrayList<String> ret = new ArrayList<String>();

        InputStream is = null;
        try {
            is = getActivity().getContentResolver().openInputStream(uri);
            InputStreamReader isr = new InputStreamReader(is, Charset.defaultCharset());
            BufferedReader reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                ret.add(line);
            }
            isr.close();
            is.close();
        } catch (Throwable t) {
            // Errors on close are swallowed so the caller sees the original throwable.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            // Rethrowing a Throwable compiles here because the try body can only throw IOException
            // or unchecked types.
            throw t;
        }

        try {
            // charset指定がShift_JISの行は、Shift_JISで読み直した行に置き換える
            is = getActivity().getContentResolver().openInputStream(uri);
            InputStreamReader isr = new InputStreamReader(is, "Shift_JIS");
            BufferedReader reader = new BufferedReader(isr);
            int i = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the text before the first '=' and the text up to the next '=' are checked;
                // e.g. "N;CHARSET=SHIFT_JIS:..." gives "N;CHARSET", which contains "charset", and
                // "SHIFT_JIS:...", which matches the pattern below.
                String[] split = line.split("=");
                if (split != null && split.length > 1) {
                    String enc = split[1];
                    if (split[0].toLowerCase().contains("charset")) {
                        boolean sjisFlag = false;
                        // Accepts "Shift_JIS", "shift-jis" and the like in any case; the else
                        // branch also accepts "sjis" in any case.
                        if (Pattern.compile("shift[-_]jis", Pattern.CASE_INSENSITIVE).matcher(enc).find()) {
                            sjisFlag = true;
                        } else if (enc.toLowerCase().contains("sjis")) {
                            sjisFlag = true;
                        }

                        if (sjisFlag) {
                            // Inserting at i pushes the default-charset line to i + 1, and
                            // removing that one makes this an in-place replacement that leaves
                            // later indices unchanged.
                            ret.add(i, line);
                            ret.remove(i + 1);
                        }
                    }
                }
                // Counts every line read, matched or not, so i stays the index of this line in
                // ret.
                i++;
            }
            reader.close();
            is.close();
        } catch (Throwable t) {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            throw t;
        }

        return ret;
    }

    /**
     * Walks vCardData.itemList once, putting the name and reading into the header and adding a
     * checkbox row for each other item to the section for its type. Must run after onCreateView
     * has looked up the header and section views and set vCardData. Types 1 and 2 fill the name
     * and types 3, 4 and 10 the reading, each from the first such item only; type 7 yields a row
     * only for the first address.
     */
    private void populateItems() {

        LayoutInflater inflater = (LayoutInflater) getActivity().getLayoutInflater();
        boolean isSetName = false;
        boolean isSetSound = false;

        // ヘッダ
        headerLayout.setVisibility(View.VISIBLE);
        if (contactPhoto != null) {
            ((ImageView) headerLayout.findViewById(R.id.imageView1)).setImageBitmap(contactPhoto);
        }

        // True while used flags have been switched on only for one getter call, so they are
        // switched off again right after it.
        boolean isAllSelected = false;

        // Set after the first type 7 item, so every later address is skipped.
        boolean isMultiAddressSelected = false;

        for (int i = 0; i < vCardData.itemList.size(); i++) {

            VCardItem item = vCardData.itemList.get(i);
            int type = item.itemType;
            String value = item.itemData;

            switch (type) {
                // 名前
                case 1:
                case 2:
                    if (!isSetName) {
                        isSetName = true;
                        if (!item.isUsed()) {
                            // When the first name item is unused, types 2 and 1 are flagged used
                            // only for getName and flagged unused right after; an item already in
                            // use leaves the flags untouched.
                            VCardFormatter.setItemsUsed(vCardData, new int[]{2, 1}, true);
                            isAllSelected = true;
                        }
                        String name = vCardData.getName();
                        if (isAllSelected) {
                            VCardFormatter.setItemsUsed(vCardData, new int[]{2, 1}, false);
                            isAllSelected = false;
                        }
                        ((TextView) headerLayout.findViewById(R.id.itemTitle)).setText(name);
                        caption = name;
                    }
                    // continue skips row creation, so name items never get a checkbox row.
                    continue;
                // フリガナ
                case 3:
                case 4:
                case 10:
                    if (!isSetSound) {
                        isSetSound = true;
                        // Same temporary flagging as for the name, with types 3 and 4 around
                        // getSound.
                        if (!item.isUsed()) {
                            isAllSelected = true;
                            VCardFormatter.setItemsUsed(vCardData, new int[]{3, 4}, true);
                        }
                        String yomi = vCardData.getSound();
                        if (isAllSelected) {
                            VCardFormatter.setItemsUsed(vCardData, new int[]{3, 4}, false);
                            isAllSelected = false;
                        }
                        ((TextView) headerLayout.findViewById(R.id.itemSubTitle)).setText(yomi);
                        // The reading becomes the caption only while caption is still unset.
                        if (caption == null) {
                            caption = yomi;
                        }
                    }
                    continue;
                case 7:

                    // 2つ以上の住所は最初の1つだけ入れる
                    if (!isMultiAddressSelected) {
                        // The address text comes from parseAdr, with type 7 temporarily flagged
                        // used when this item is not, and set back to unused afterwards.
                        if (!item.isUsed()) {
                            VCardFormatter.setItemsUsed(vCardData, new int[]{7}, true);
                            isAllSelected = true;
                        }
                        value = item.parseAdr();
                        if (isAllSelected) {
                            VCardFormatter.setItemsUsed(vCardData, new int[]{7}, false);
                            isAllSelected = false;
                            isMultiAddressSelected = true;
                        }
                        // Set on both paths, so each later type 7 item takes the continue below
                        // and gets no row.
                        isMultiAddressSelected = true;
                        // break, unlike continue, leaves the switch so this first address gets a
                        // row showing the parsed value.
                        break;
                    }
                    continue;
            }

            // Each item reaching this point gets a row; the second switch attaches rows of types 5
            // to 9 to their sections.
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.qr_edit_for_contacts_list_item, null);
            CheckBox checkBox = (CheckBox) layout.findViewById(R.id.check);
            // The view id is the item's index in itemList; onResume finds the box again by this id
            // inside the section for the item's type.
            checkBox.setId(i);
            if (item.isUsed()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            checkBox.setOnClickListener(new ContactItemCheckListener(this));

            TextView textView = (TextView) layout.findViewById(R.id.itemValue);
            textView.setText(value);

            switch (type) {
                case 5:
                    // The first row of a section reveals its hidden wrapper; each later row
                    // follows a separator whose pixel height is scaledDensity truncated, e.g. 2 px
                    // at 2.0 or 3 px at 3.5.
                    if (type5Layout.getChildCount() > 0) {

                        LinearLayout sepaLayout = new LinearLayout(getActivity().getApplicationContext());
                        sepaLayout.setBackgroundColor(Color.rgb(10, 10, 10));
                        LinearLayout.LayoutParams sepaLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1 * MyApplication.getInstance().getDisplayInfo().scaledDensity));
                        type5Layout.addView(sepaLayout, sepaLayoutParams);
                    } else {
                        ((LinearLayout) contentView.findViewById(R.id.linearLayout3)).setVisibility(View.VISIBLE);
                    }
                    type5Layout.addView(layout);
                    // Fallback caption: the value of the first row placed when neither name nor
                    // reading has set it.
                    if (caption == null) {
                        caption = value;
                    }

                    break;
                // Types 6, 7, 8 and 9 follow the type 5 pattern, each with its own container and
                // wrapper.
                case 6:
                    if (type6Layout.getChildCount() > 0) {

                        LinearLayout sepaLayout = new LinearLayout(getActivity().getApplicationContext());
                        sepaLayout.setBackgroundColor(Color.rgb(10, 10, 10));
                        LinearLayout.LayoutParams sepaLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1 * MyApplication.getInstance().getDisplayInfo().scaledDensity));
                        type6Layout.addView(sepaLayout, sepaLayoutParams);
                    } else {
                        ((LinearLayout) contentView.findViewById(R.id.linearLayout6)).setVisibility(View.VISIBLE);
                    }
                    type6Layout.addView(layout);
                    if (caption == null) {
                        caption = value;
                    }

                    break;
                // 住所
                case 7:
                    if (type7Layout.getChildCount() > 0) {

                        LinearLayout sepaLayout = new LinearLayout(getActivity().getApplicationContext());
                        sepaLayout.setBackgroundColor(Color.rgb(10, 10, 10));
                        LinearLayout.LayoutParams sepaLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1 * MyApplication.getInstance().getDisplayInfo().scaledDensity));
                        type7Layout.addView(sepaLayout, sepaLayoutParams);
                    } else {
                        ((LinearLayout) contentView.findViewById(R.id.linearLayout8)).setVisibility(View.VISIBLE);
                    }
                    type7Layout.addView(layout);
                    if (caption == null) {
                        caption = value;
                    }

                    break;
                case 8:
                    if (type8Layout.getChildCount() > 0) {

                        LinearLayout sepaLayout = new LinearLayout(getActivity().getApplicationContext());
                        sepaLayout.setBackgroundColor(Color.rgb(10, 10, 10));
                        LinearLayout.LayoutParams sepaLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1 * MyApplication.getInstance().getDisplayInfo().scaledDensity));
                        type8Layout.addView(sepaLayout, sepaLayoutParams);
                    } else {
                        ((LinearLayout) contentView.findViewById(R.id.linearLayout10)).setVisibility(View.VISIBLE);
                    }
                    type8Layout.addView(layout);
                    if (caption == null) {
                        caption = value;
                    }

                    break;
                case 9:
                    if (type9Layout.getChildCount() > 0) {

                        LinearLayout sepaLayout = new LinearLayout(getActivity().getApplicationContext());
                        sepaLayout.setBackgroundColor(Color.rgb(10, 10, 10));
                        LinearLayout.LayoutParams sepaLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1 * MyApplication.getInstance().getDisplayInfo().scaledDensity));
                        type9Layout.addView(sepaLayout, sepaLayoutParams);
                    } else {
                        ((LinearLayout) contentView.findViewById(R.id.linearLayout12)).setVisibility(View.VISIBLE);
                    }
                    type9Layout.addView(layout);
                    if (caption == null) {
                        caption = value;
                    }

                    break;
            }
        }
    }

    /**
     * Handles only the action button: logs vCardData as a type 1 history entry labelled with
     * caption, saves the history, then opens QRDisplayFragment with caption and vCardData as
     * arguments.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_button1: {
                // QR表示画面へ
                Fragment fragment = new QRDisplayFragment();
                Bundle args = new Bundle();
                args.putString("caption", caption);
                args.putSerializable("vCardData", vCardData);

                QRHistoryData historyData = new QRHistoryData(1, DateUtil.currentIsoTimestamp(), caption, vCardData);

                QRHistoryManager.getInstance().addData(historyData);

                // A failed save is ignored, so the QR screen opens anyway.
                try {
                    QRHistoryManager.getInstance().save();
                } catch (Exception e) {
                }

                fragment.setArguments(args);

                this.showFragmentWithTag(fragment, "test", args);
                break;
            }
        }
    }

    /**
     * Builds the view, then loads and parses the contact and fills the sections through
     * populateItems; any throwable along the way is logged and a ContactsSaveFinishTask is queued,
     * and the view is returned either way.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((BaseFragmentActivity) getActivity()).setHomeButtonEnabled(true);
        ((BaseFragmentActivity) getActivity()).setBackButtonVisibility(View.GONE);

        ((BaseFragmentActivity) getActivity()).setActionButtonVisibility(View.VISIBLE);
        ((BaseFragmentActivity) getActivity()).getActionButton().setOnClickListener(this);

        ((BaseFragmentActivity) getActivity()).getActionButton().setText(R.string.create_qr);
        ((BaseFragmentActivity) getActivity()).getActionButton().setTextColor(Color.BLACK);

        contentView = (ViewGroup) inflater.inflate(R.layout.fragment_qr_edit_for_contacts, container, false);
        headerLayout = (LinearLayout) contentView.findViewById(R.id.linearLayout1);
        // The header and each section wrapper start hidden; populateItems shows only those that
        // get content.
        headerLayout.setVisibility(View.GONE);

        ((LinearLayout) contentView.findViewById(R.id.linearLayout3)).setVisibility(View.GONE);
        type5Layout = (LinearLayout) contentView.findViewById(R.id.linearLayout4);
        ((LinearLayout) contentView.findViewById(R.id.linearLayout6)).setVisibility(View.GONE);
        type6Layout = (LinearLayout) contentView.findViewById(R.id.linearLayout6_1);
        ((LinearLayout) contentView.findViewById(R.id.linearLayout8)).setVisibility(View.GONE);
        type7Layout = (LinearLayout) contentView.findViewById(R.id.linearLayout8_1);
        ((LinearLayout) contentView.findViewById(R.id.linearLayout10)).setVisibility(View.GONE);
        type8Layout = (LinearLayout) contentView.findViewById(R.id.linearLayout10_1);
        ((LinearLayout) contentView.findViewById(R.id.linearLayout12)).setVisibility(View.GONE);
        type9Layout = (LinearLayout) contentView.findViewById(R.id.linearLayout12_1);

        try {

            // The caller must pass the contact Uri as a Parcelable argument under
            // CONTACT_URI_PARCELABLE.
            contactUri = getArguments().getParcelable(QREditForContactsFragment.CONTACT_URI_PARCELABLE);

            // lookupキーを取得
            Uri vCardUri;
            // Only the lookup key column is read; appended to the vCard content Uri, it addresses
            // this contact's vCard.
            Cursor hoge = getActivity().getContentResolver().query(contactUri, new String[]{ContactsContract.Contacts.LOOKUP_KEY}, null, null, null);
            // No row means the contact was not found; the throw sends control to the catch at the
            // end.
            if (hoge.moveToFirst()) {
                String key = hoge.getString(0);
                vCardUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, key);
            } else {
                hoge.close();
                // 失敗
                throw new Exception();
            }
            hoge.close();

            // 画像を読み込む
            {
                Uri uri = this.contactUri;
                Cursor get;
                ContentResolver cr = getActivity().getContentResolver();

                // Every column is fetched only to read photo_id; a null photo_id leaves the photo
                // null.
                get = cr.query(uri, null, null, null, null);

                Bitmap photo = null;

                if (get.moveToFirst()) {
                    String photo_id = get.getString(get.getColumnIndex("photo_id"));
                    if (photo_id != null) {
                        // photo_id is a Data row id, and that row's Photo.PHOTO blob holds the
                        // image bytes; BitmapFactory returns null when they cannot be decoded.
                        Cursor photoCursor = cr.query(ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, Integer.parseInt(photo_id)), new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null);
                        if (photoCursor.moveToFirst()) {
                            byte[] data = photoCursor.getBlob(0);
                            if (data != null) {
                                photo = BitmapFactory.decodeByteArray(data, 0, data.length);
                            }
                        }
                        photoCursor.close();
                    }
                }
                get.close();

                contactPhoto = photo;
            }


            // URIからvCardデータを取得
            ArrayList<String> lines = readVCardLines(vCardUri);

            // vCardデータからVCardData構造体にセット
            if (VCardData.getVCardNum(lines) != 1) {
                throw new Throwable("VCardDataNum != 1");
            }

            vCardData = VCardData.putVCardData(lines);

            // A null result or a card without items also counts as a failure.
            if (vCardData != null && vCardData.itemList.size() != 0) {
                populateItems();
            } else {
                throw new Exception();
            }

        } catch (Throwable e) {

            DebugLog.logError(e.toString());

            // 連絡先データの取得に失敗した
            Activity activity = getActivity();
            // The task is handed to setPendingRunnable rather than run here, and the view is still
            // returned below.
            setPendingRunnable(new ContactsSaveFinishTask(this, activity));
        }

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ((BaseFragmentActivity) getActivity()).getActionButton().setOnClickListener(null);
        ((BaseFragmentActivity) getActivity()).setActionButtonVisibility(View.GONE);

        MyApplication.releaseView(contentView);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseFragmentActivity) getActivity()).setTitle(MyApplication.getResourceString(R.string.qr_edit_for_contacts_title));

        if (vCardData != null) {
            for (int i = 0; i < vCardData.itemList.size(); i++) {
                VCardItem item = vCardData.itemList.get(i);

                CheckBox checkBox = null;
                switch (item.itemType) {
                    case 5:
                        checkBox = (CheckBox) type5Layout.findViewById(i);
                        break;
                    case 6:
                        checkBox = (CheckBox) type6Layout.findViewById(i);
                        break;
                    case 7:
                        checkBox = (CheckBox) type7Layout.findViewById(i);
                        break;
                    case 8:
                        checkBox = (CheckBox) type8Layout.findViewById(i);
                        break;
                    case 9:
                        checkBox = (CheckBox) type9Layout.findViewById(i);
                        break;
                }

                if (checkBox != null) {
                    if (item.isUsed()) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Argument key for the contact Uri that onCreateView reads.
     */
    private static final String CONTACT_URI_PARCELABLE = "contactsDataUri";
}
