/*
 * Shows an information dialog for scanned content. vCard data takes precedence and is shown as
 * labelled lines with only an OK button. Otherwise freetext is shown with OK and a copy button
 * wired to QRDataCopyListener, or the caption alone with OK when freetext is null.
 * buildVCardMessage walks the vCard items in list order and joins lines through appendLine. Name
 * types 1 and 2 collapse into one line from data.getName(), reading types 3 and 4 into one from
 * data.getSound(), and only the first type 7 address item is considered; types 5, 6, 8 and 9 each
 * add a labelled line when used.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.qr.VCardData;
import jp.dranelio.jp_barcodereader.model.qr.VCardItem;
import jp.dranelio.jp_barcodereader.util.VCardFormatter;

public class QRDataDialogFragment extends BaseDialogFragment {

    //一件分のアイテムの項目名と項目内容を編集
    private static void appendLine(StringBuffer sb, String caption, String value){
        // A newline is added only between lines, so the result has no leading or trailing break
        // and stays empty if nothing is appended.
        if(sb.length() > 0){
            sb.append("\n");
        }

        sb.append(caption + value);
    }

    private static String buildVCardMessage(VCardData data){
        StringBuffer messageBuf = new StringBuffer();

        // A null data yields an empty string.
        if (data != null) {

            String strMessageCaption;
            String strMessageValue;

            //名前・読み仮名・住所はそれぞれ一度だけ表示する為に以下のフラグ保持
            boolean adrFlg = true;
            boolean soundFlg = true;
            boolean nameFlg = true;

            // The first switch either ends an item with continue or breaks through to the second
            // switch, which adds the labelled line; for addresses, value is replaced on the way.
            for(int i = 0; i < data.itemList.size(); i++){
                VCardItem item = data.itemList.get(i);
                int type = item.itemType;
                String value = item.itemData;

                switch (type){
                    case 1:
                    case 2:
                        // Only the first name-type item is examined; its isUsed() decides whether
                        // a name line appears, and any later type 1 or 2 item is skipped even if
                        // that first one was unused.
                        if(nameFlg){
                            if(item.isUsed()){
                                // Calls VCardFormatter.setItemsUsed for types 2 and 1 before
                                // reading the combined name; the line shows data.getName(), not
                                // this item's own value.
                                VCardFormatter.setItemsUsed(data, new int[]{2, 1}, true);
                                value = data.getName();
                                strMessageCaption = MyApplication.getResourceString(R.string.dialog_vcard_name) + "：";
                                strMessageValue = value;
                                appendLine(messageBuf, strMessageCaption, strMessageValue);
                            }
                            //重複を避けるため通過フラグ変更
                            nameFlg = false;
                        }
                        continue;

                    case 3:
                    case 4:
                        // Same once-only rule as for names, applied to the reading types 3 and 4
                        // and data.getSound().
                        if(soundFlg){
                            if(item.isUsed()){
                                VCardFormatter.setItemsUsed(data, new int[]{3, 4}, true);
                                value = data.getSound();
                                strMessageCaption = MyApplication.getResourceString(R.string.dialog_vcard_kana) + "：";
                                strMessageValue = value;
                                appendLine(messageBuf, strMessageCaption, strMessageValue);
                            }
                            //重複を避けるため通過フラグ変更
                            soundFlg = false;
                        }
                        continue;

                    //住所の解析
                    case 7:
                        // The first type 7 item breaks out to the second switch, with its value
                        // replaced by parseAdr() when used; later type 7 items hit continue and
                        // are dropped.
                        if(adrFlg){
                            if(item.isUsed()){
                                VCardFormatter.setItemsUsed(data, new int[]{7}, true);
                                value = item.parseAdr();
                            }
                            //重複を避けるため通過フラグ変更
                            adrFlg = false;
                            break;
                        }
                        continue;

                    default:
                        break;
                }

                //その他のアイテムの表示
                switch (type){
                    // Example: used items of types 1, 2, 5, 7, 7 produce three lines: the name,
                    // the phone value after its caption and "：", and one address.
                    case 5:
                        if(item.isUsed()){
                            strMessageCaption = MyApplication.getResourceString(R.string.vcard_caption_tel) + "：";
                            strMessageValue = value;
                            appendLine(messageBuf, strMessageCaption, strMessageValue);
                        }
                        break;

                    case 6:
                        if(item.isUsed()){
                            strMessageCaption = MyApplication.getResourceString(R.string.vcard_caption_mail) + "：";
                            strMessageValue = value;
                            appendLine(messageBuf, strMessageCaption, strMessageValue);
                        }
                        break;

                    case 7:
                        if(item.isUsed()){
                            strMessageCaption = MyApplication.getResourceString(R.string.dialog_vcard_adr) + "：";
                            strMessageValue = value;
                            appendLine(messageBuf, strMessageCaption, strMessageValue);
                        }
                        break;

                    case 8:
                        if(item.isUsed()){
                            strMessageCaption = MyApplication.getResourceString(R.string.vcard_caption_url) + "：";
                            strMessageValue = value;
                            appendLine(messageBuf, strMessageCaption, strMessageValue);
                        }
                        break;

                    case 9:
                        if(item.isUsed()){
                            strMessageCaption = MyApplication.getResourceString(R.string.vcard_caption_note) + "：";
                            strMessageValue = value;
                            appendLine(messageBuf, strMessageCaption, strMessageValue);
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        return messageBuf.toString();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args  = getArguments();
        String caption = args.getString("caption");
        String freetext= args.getString("freetext");
        VCardData vCardData = (VCardData) args.getSerializable("vCardData");
        args.getBoolean("isSelectDranelioBtn");

        Activity activity = this.getActivity();
        Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_title_info);

        // A non-null vCard wins even when freetext or caption is also supplied.
        if (vCardData != null) {
            builder.setMessage(buildVCardMessage(vCardData));
            builder.setPositiveButton(R.string.dialog_ok, null);
        } else {
            if(freetext == null){
                //テキストデータ無し
                builder.setMessage(caption);
                builder.setPositiveButton(R.string.dialog_ok, null);
            } else {
                builder.setMessage(freetext);
                builder.setPositiveButton(R.string.dialog_ok, null);
                // The copy action is a negative button, so it appears next to OK only when
                // freetext exists.
                builder.setNegativeButton(R.string.dialog_copy, new QRDataCopyListener(this, freetext));
            }
        }
        return builder.create();
    }
}
