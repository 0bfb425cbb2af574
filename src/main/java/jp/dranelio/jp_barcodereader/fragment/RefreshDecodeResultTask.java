/*
 * Runnable that asks the decode result fragment to request URL information for its current icon,
 * if needed.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class RefreshDecodeResultTask implements Runnable {

    final IconDetailNewDecodeResultFragment fragment;

    RefreshDecodeResultTask(IconDetailNewDecodeResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.requestURLInfoIfNecessary(fragment.icon);
    }
}
