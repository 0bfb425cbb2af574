/*
 * Turns push intent extras into a GCMMessage: fields are filled from the string extras, the
 * localized text is resolved from the message key, and deDranelioId is derived from dranelioId.
 * Failures leave fields at their defaults rather than propagating.
 */
package jp.dranelio.jp_barcodereader;

import android.content.Intent;

import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * GCMパーサー
 * 
 */
public class GCMParser {
    /**
     * Never throws and never returns null: the outer catch still returns the partly filled
     * message.
     */
    public static GCMMessage parse(Intent intent) {
        GCMMessage message = new GCMMessage();
        try {
            // メッセージの解析を行う
            message.messageKey = intent.getStringExtra("message-key");
            // Own try, so a missing or non-numeric badge only leaves badge 0.
            try {
                message.badge = Integer.parseInt(intent.getStringExtra("badge"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            message.dranelioId = intent.getStringExtra("dranelioId");
            message.caption = intent.getStringExtra("caption");
            message.iconType = intent.getStringExtra("iconType");

            // messageTextは動的言語処理なのでkeyを元に解析する
            if ( message.messageKey != null ) {
                if ( message.messageKey.equals("NTF_MSG_DM") ) {
                    // The text is resolved at parse time from string resources through the
                    // MyApplication singleton.
                    message.messageText = MyApplication.getResourceString(R.string.ntf_msg_dm);
                } else if ( message.messageKey.equals("NTF_MSG_GM") ) {
                    message.messageText = MyApplication.getResourceString(R.string.ntf_msg_gm);
                }
            }

            // アイコンIDを取得する。
            if ( message.dranelioId != null ) {
                // Own try, so a bad dranelioId only leaves deDranelioId null; the debug output below
                // still runs.
                try {
                    message.deDranelioId = DranelioParser.extractDranelioData(message.dranelioId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Logged after all fields are set, so the output shows exactly what dispatch receives.
            DebugLog.printDebug("messagekey: " + message.messageKey);
            DebugLog.printDebug("     badge: " + message.badge);
            DebugLog.printDebug("   caption: " + message.caption);
            DebugLog.printDebug("  iconType: " + message.iconType);
            DebugLog.printDebug("  dranelioId: " + message.dranelioId);
            DebugLog.printDebug("deiconitId: " + message.deDranelioId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }
}
