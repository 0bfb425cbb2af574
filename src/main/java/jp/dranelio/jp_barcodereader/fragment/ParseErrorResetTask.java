/*
 * Posted 1.5 seconds after an invalid-barcode message; clearing soundPlayed lets DecodeTask hand
 * over results again.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class ParseErrorResetTask implements Runnable {
    final ParseResultTask parseTask;

    ParseErrorResetTask(ParseResultTask pt) {
        parseTask = pt;
    }

    @Override
    public final void run() {
        parseTask.decodeTask.previewCallback.cameraFragment.soundPlayed = false;
    }
}
