/*
 * Makes the fragment's bottom progress bar visible when run, so it can be posted to a handler.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;

final class ProgressVisibilityShower implements Runnable{
    final IconDetailNewDecodeResultFragment fragment;

    ProgressVisibilityShower(IconDetailNewDecodeResultFragment cls){
        fragment = cls;
    }

    @Override
    public void run() {
        fragment.bottomProgressBar.setVisibility(View.VISIBLE);
    }
}
