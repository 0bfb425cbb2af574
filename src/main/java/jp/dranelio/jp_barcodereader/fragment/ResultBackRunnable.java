package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.view.View;

final class ResultBackRunnable implements Runnable {
    private final Activity activity;
    final IconDetailNewDecodeResultFragment fragment;

    ResultBackRunnable(IconDetailNewDecodeResultFragment cls, Activity act){
        fragment = cls;
        activity = act;
    }

    @Override
    public void run() {
        // History is recorded before any reset or navigation.
        IconDetailNewDecodeResultFragment.addToHistory(fragment, fragment.icon);
        fragment.topProgressBar.setVisibility(View.GONE);
        if(!fragment.icon.hasDranelioId() && !fragment.arguments.suppressReset){
            fragment.resetState();
            fragment.hideActionButtons();
            // 結果が0件の場合でも、アクションバーがあるようにする
            fragment.primaryPanel.setVisibility(View.VISIBLE);
        }
        // Only results with an dranelio id go back. The toast is posted afterwards, so it is still
        // queued even if the back press fails.
        if(fragment.icon.hasDranelioId()){
            try{
                fragment.getActivity().onBackPressed();
            }catch (Exception e){
            }
            //アイコンがあれば、処理済トーストを表示する
            fragment.handler.post(new BackToastRunnable(this, activity));
        }
    }
}
