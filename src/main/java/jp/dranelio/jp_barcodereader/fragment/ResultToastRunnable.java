package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.norbelor.appcm.R;

final class ResultToastRunnable implements Runnable{
    private final Activity activity;
    final IconDetailNewDecodeResultFragment fragment;

    ResultToastRunnable(IconDetailNewDecodeResultFragment cls, Activity act){
        fragment = cls;
        activity = act;
    }

    @Override
    public void run() {
        IconDetailNewDecodeResultFragment.addToHistory(fragment, fragment.icon);
        fragment.topProgressBar.setVisibility(View.GONE);
        // With no dranelio id, and unless the arguments suppress it, the screen is reset but the
        // action panel stays visible.
        if(!fragment.icon.hasDranelioId() && !fragment.arguments.suppressReset){
            fragment.resetState();
            fragment.hideActionButtons();
            // 結果が0件の場合でも、アクションバーがあるようにする
            fragment.primaryPanel.setVisibility(View.VISIBLE);
        }
        // アイコンがなくても、処理済トーストを表示する
        try{
            Toast.makeText(activity, R.string.action_handled, Toast.LENGTH_SHORT).show();
            // The toast shows in every case. Only results with an dranelio id also navigate back,
            // and errors here are ignored.
            if(fragment.icon.hasDranelioId()){
                fragment.getActivity().onBackPressed();
            }
        }catch (Exception e){
        }
    }
}
