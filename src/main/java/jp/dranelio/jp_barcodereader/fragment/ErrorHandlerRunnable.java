package jp.dranelio.jp_barcodereader.fragment;

final class ErrorHandlerRunnable implements Runnable {
    final IconDetailNewDecodeResultFragment fragment;

    ErrorHandlerRunnable(IconDetailNewDecodeResultFragment cls){
        fragment = cls;
    }

    @Override
    public void run() {
        // Wraps the static showAdmob so it can be posted as a Runnable.
        IconDetailNewDecodeResultFragment.showAdmob(fragment);
    }
}
