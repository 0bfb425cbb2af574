package jp.dranelio.jp_barcodereader.fragment;

/**
 * Posted 1500 ms after a parse with empty data. Clearing soundPlayed allows new results again.
 */
final class ParseSuccessResetTask implements Runnable {
    final ParseResultTask parseTask;

    ParseSuccessResetTask(ParseResultTask pt) {
        parseTask = pt;
    }

    @Override
    public final void run() {
        parseTask.decodeTask.previewCallback.cameraFragment.soundPlayed = false;
    }
}
