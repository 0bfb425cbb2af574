/*
 * Sets the response's title on the fragment's title view, and in layout mode 2 also on the action
 * bar title, dropping any error there. Unlike TitleResultRunnable, it applies a null or empty
 * title as well and does nothing more.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.widget.TextView;

import jp.dranelio.jp_barcodereader.model.json.response.CommonResponse;
import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * タイトルを更新
 */
final class TitleSetter implements Runnable {
    private final CommonResponse response;
    final IconDetailNewDecodeResultFragment fragment;

    TitleSetter(IconDetailNewDecodeResultFragment cls, CommonResponse res){
        this.fragment = cls;
        this.response = res;
    }

    @Override
    public void run() {
        fragment.titleView.setText(response.title);
        DebugLog.printDebug("タイトル取得");
        if(fragment.layoutMode == 2){
            // Actionbarのタイトルも更新
            try{
                ((TextView)fragment.urlTitle).setText(response.title);
            }catch (Exception e){

            }
        }
    }
}
