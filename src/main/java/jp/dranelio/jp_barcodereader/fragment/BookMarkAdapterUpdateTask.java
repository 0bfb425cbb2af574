/*
 * Runnable that ends the bookmark loading state on the bookmark edit fragment. It hides the
 * progress bar, attaches the bookmark adapter to the list and tells the adapter its data changed.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;
final class BookMarkAdapterUpdateTask implements Runnable {
    final QREditForBookMarkFragment fragment;

    BookMarkAdapterUpdateTask(QREditForBookMarkFragment qreditforbookmarkfragment) {
        super();
        fragment = qreditforbookmarkfragment;
    }

    @Override
    public final void run() {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.bookMarkList.setAdapter(fragment.bookMarkAdapter);
        fragment.bookMarkAdapter.notifyDataSetChanged();
    }
}
