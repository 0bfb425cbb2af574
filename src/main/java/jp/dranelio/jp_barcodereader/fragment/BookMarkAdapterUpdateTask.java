package jp.dranelio.jp_barcodereader.fragment;

final class BookMarkAdapterUpdateTask implements Runnable {
    final QREditForBookMarkFragment fragment;

    BookMarkAdapterUpdateTask(QREditForBookMarkFragment qreditforbookmarkfragment) {
        super();
        fragment = qreditforbookmarkfragment;
    }

    @Override
    public final void run() {
        // Hides the progress bar (8 is View.GONE), then rebinds and refreshes the bookmark list.
        fragment.progressBar.setVisibility(8);
        fragment.bookMarkList.setAdapter(fragment.bookMarkAdapter);
        fragment.bookMarkAdapter.notifyDataSetChanged();
    }
}
