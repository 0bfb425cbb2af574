/*
 * Applies a server response's title and then ends the result screen's loading state. The top
 * progress bar is hidden and the current icon is added to history whether or not a title came.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;
import android.widget.TextView;

import jp.dranelio.jp_barcodereader.model.json.response.CommonResponse;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class TitleResultRunnable implements Runnable{
    private final CommonResponse response;
    final IconDetailNewDecodeResultFragment fragment;

    TitleResultRunnable(IconDetailNewDecodeResultFragment cls, CommonResponse res){
        fragment = cls;
        response = res;
    }

    @Override
    public void run() {
        // Only a non-empty title is applied; a null or empty one keeps the current rawText and
        // title view.
        if(response.title != null && response.title.length() > 0) {
            //rawTextにもセット
            fragment.rawText = response.title;
            // In layout mode 2 the action bar title is updated as well, and any error there is
            // dropped.
            fragment.titleView.setText(response.title);
            if (fragment.layoutMode == 2) {
                // Actionbarのタイトルも更新
                DebugLog.printDebug("タイトル取得");
                try {
                    ((TextView) fragment.urlTitle).setText(response.title);
                } catch (Exception e) {
                }
            }
        }
        fragment.topProgressBar.setVisibility(View.GONE);
        IconDetailNewDecodeResultFragment.addToHistory(fragment, fragment.icon);  //TODO:ヒストリに追加するコード重複
        // Same rule as the other result runnables: with no dranelio id and no suppressReset, state
        // is cleared but the action panel stays visible.
        if(!fragment.icon.hasDranelioId() && !fragment.arguments.suppressReset) {
            // The reset clears state and hides the action buttons before the primary panel is
            // shown again, so the panel stays visible even with zero results.
            fragment.resetState();
            fragment.hideActionButtons();
            fragment.primaryPanel.setVisibility(View.VISIBLE);
        }
    }
}
