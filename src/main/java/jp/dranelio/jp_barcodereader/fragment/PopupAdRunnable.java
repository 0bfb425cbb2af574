package jp.dranelio.jp_barcodereader.fragment;

final class PopupAdRunnable implements Runnable {
    final IconDetailNewDecodeResultFragment fragment;

    PopupAdRunnable(IconDetailNewDecodeResultFragment cls){
        fragment = cls;
    }

    @Override
    public void run() {
        // Wrapped so showing the popup finish ad can be posted for later.
        fragment.appCmClient.showPopupFinishAd();
    }
}
