/*
 * Applies a CommonResponse to the fragment's current icon. On an OK result it builds a new icon
 * from the response but keeps the current icon's source, type and op time; on any other result it
 * reuses the current icon. That icon is added to history when the response sets history. A
 * response with page information then opens a WebViewFragment with its URL and post data, and one
 * without posts ActivityBackRunnable to leave the screen.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.os.Bundle;

import jp.dranelio.jp_barcodereader.connect.WebUIConnector;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.model.json.response.CommonResponse;
import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * CommonResponseで返って来た場合の統一規格
 */
final class ResponseHandlerRunnable implements Runnable {
    private final CommonResponse response;
    final IconDetailNewDecodeResultFragment fragment;

    ResponseHandlerRunnable(IconDetailNewDecodeResultFragment cls, CommonResponse res){
        fragment = cls;
        response = res;
    }

    @Override
    public void run() {
        BaseIconV4 existIcon = new BaseIconV4();
        // The match is exact and case-sensitive, so a result such as "ok" takes the else branch.
        if(response.result.equals("OK")){
            existIcon.copy(response);
            existIcon.setSource(fragment.icon.getSource());
            existIcon.setType(fragment.icon.getType());
            existIcon.setOpTime(fragment.icon.getOpTime());
        }
        else{
            existIcon = fragment.icon;
        }
        // 履歴追加フラグが立っている場合、履歴を追加して残す
        if(response.history){
            IconDetailNewDecodeResultFragment.addToHistory(fragment, existIcon);
        }
        // ページ情報がある場合
        if(response.webUI != null){
            // The page information is turned into a URL and a post body, which reach
            // WebViewFragment as its arguments together with fromTab set to true.
            WebUIConnector.WebUIRequest webUIRequest = WebUIConnector.createParamRequestByWebUI(response.webUI);
            DebugLog.printDebug("post: "+webUIRequest.post);
            Bundle bundle = new Bundle();
            bundle.putString("url",webUIRequest.url);
            bundle.putString("post", webUIRequest.post);
            bundle.putBoolean("fromTab", true);
            WebViewFragment frag = new WebViewFragment();
            frag.setArguments(bundle);
            fragment.showFragment(frag, bundle);
        }
        else{
            //reponse.webUI == null
            // newDecodeResultFragmentを閉じる
            fragment.handler.post(new ActivityBackRunnable(this));
        }
    }
}
