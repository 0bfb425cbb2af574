/*
 * Runnable that reloads the bookmarks of the given bookmark edit fragment through the static
 * loadBookMarks, logging an error-level marker before and after the call.
 */
package jp.dranelio.jp_barcodereader.fragment;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class BookMarkRefreshTask implements Runnable {
    final QREditForBookMarkFragment fragment;

    BookMarkRefreshTask(QREditForBookMarkFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        DebugLog.logError("@TEST bm0");
        QREditForBookMarkFragment.loadBookMarks(fragment);
        DebugLog.logError("@TEST bm11");
    }
}
