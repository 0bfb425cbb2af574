package jp.dranelio.jp_barcodereader.fragment;

final class BoardLoadTask implements Runnable {
    final BoardFragment fragment;

    BoardLoadTask(BoardFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        // Lets requestBoard be posted as a Runnable.
        this.fragment.requestBoard();
    }
}
