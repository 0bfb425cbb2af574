/*
 * Starts icon loading for a parsed push message. A message without a key is reported through
 * CrashExceptionHandler. Otherwise an image request is sent, and its response handler posts to the
 * main thread with the alert runnable.
 */
package jp.dranelio.jp_barcodereader;

import android.os.Handler;
import android.os.Looper;

import jp.dranelio.jp_barcodereader.connect.ImageConnect;
import jp.dranelio.jp_barcodereader.connect.ImageConnectCacheManagerV4;
import jp.dranelio.jp_barcodereader.model.basic.CrashExceptionHandler;
import jp.dranelio.jp_barcodereader.util.NotificationHelper;

/**
 * GCMの処理を開始するクラス
 * 
 */
public class GCMRun {

    public static void dispatch(GCMMessage message) {
        // 画像処理を開始する
        if ( message != null ) {
            if ( message.messageKey == null ) {
                CrashExceptionHandler.manualException("GCM Message is Empty!");
            } else {
                // The handler is bound to the main looper, whatever thread dispatch runs on.
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable runnable = NotificationHelper.createAlertRunnable();
                ImageResponseHandler imageResponseHandler = new ImageResponseHandler(handler, message, runnable);
                try {
                    ImageConnect imageConnect = new ImageConnect();
                    // deDranelioId is null when the message had no dranelioId or its extraction
                    // failed.
                    imageConnect.dranelioId = message.deDranelioId;
                    // 実際にリクエストを投げる
                    if ( "Plain".equals(message.iconType) ) {
                        ImageConnectCacheManagerV4.getInstance().requestPlainIcon(imageConnect, imageResponseHandler);
                    } else if ( "Profile".equals(message.iconType) ) {
                        ImageConnectCacheManagerV4.getInstance().requestProfileIcon(imageConnect, imageResponseHandler);
                    } else {
                        ImageConnectCacheManagerV4.getInstance().requestIcon(imageConnect, imageResponseHandler);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
