package jp.dranelio.jp_barcodereader.activity;

/**
 * Posts the book page request. loading is set first, so onPageStarted arms the load timeout.
 */
final class LoadPostRunnable implements Runnable {
    final BookViewerV4Activity activity;
    private final String url;
    private final byte[] postData;

    LoadPostRunnable(BookViewerV4Activity activity, String url, byte[] postData) {
        this.activity = activity;
        this.url = url;
        this.postData = postData;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.loading = true;
        this.activity.webView.postUrl(this.url, this.postData);
    }
}
