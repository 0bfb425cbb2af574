/*
 * Works only when the fragment's activity is a MainActivity, which also excludes a detached
 * fragment. In that order, it pops the back stack with true, shows the board fragment with no
 * arguments and refreshes the tab highlight.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.os.Bundle;

import jp.dranelio.jp_barcodereader.activity.MainActivity;

final class MainActivityRefresher implements Runnable {
    final IconDetailNewDecodeResultFragment fragment;

    MainActivityRefresher(IconDetailNewDecodeResultFragment cls){
        fragment = cls;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        if(activity != null && activity instanceof MainActivity){
            ((MainActivity) activity).popFragmentBackStack(true);
            ((MainActivity)activity).showBoardFragment((Bundle) null);
            ((MainActivity) activity).refreshTabHighlight();
        }
    }
}
