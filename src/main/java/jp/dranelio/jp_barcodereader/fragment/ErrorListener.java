package jp.dranelio.jp_barcodereader.fragment;

import com.norbelor.appcm.OnErrorListener;

final class ErrorListener implements OnErrorListener {
    final IconDetailNewDecodeResultFragment fragment;

    ErrorListener(IconDetailNewDecodeResultFragment cls){
        fragment = cls;
    }

    @Override
    public void onError(int what, int extra) {
        // what and extra are ignored, and every error goes to showAdmob.
        IconDetailNewDecodeResultFragment.showAdmob(fragment);
    }
}
