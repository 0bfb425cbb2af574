package jp.dranelio.jp_barcodereader.fragment;

final class PopupAdRunnable implements Runnable {
    final IconDetailNewDecodeResultFragment fragment;

    PopupAdRunnable(IconDetailNewDecodeResultFragment cls){
        fragment = cls;
    }

    @Override
    public void run() {
        // Posted for later. By then an ad answer for the client of the fragment's earlier view
        // (asked before it was recreated) may have called showAdmob, which clears appCmClient.
        if (fragment.appCmClient != null) {
            fragment.appCmClient.showPopupFinishAd();
        }
    }
}
