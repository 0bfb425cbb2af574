/*
 * Runs on the UI thread after DecodeTask stops preview, turning the decoded bytes into a parse
 * result and choosing the outcome. A null, failed or data type 5 result shows invalid_barcode. A
 * result with zero items shows decode_failed. Anything else goes to showDecodeResult. Both error
 * paths set soundPlayed and post a task that clears it 1.5 seconds later.
 */
package jp.dranelio.jp_barcodereader.fragment;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.exception.DranelioParserException;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class ParseResultTask implements Runnable {
    final DecodeTask decodeTask;

    ParseResultTask(DecodeTask dt) {
        decodeTask = dt;
    }

    @Override
    public final void run() {
        if (decodeTask.previewCallback.cameraFragment.decodeResult.rawBytes != null) {
            try {
                // If parsing throws, parseResult is set to null.
                decodeTask.previewCallback.cameraFragment.parseResult = DranelioParser.parseBarcode(decodeTask.previewCallback.cameraFragment.decodeResult.rawBytes);
                // The symbol type reported by the decoder is attached to the parse result.
                decodeTask.previewCallback.cameraFragment.parseResult.setSymbolType(decodeTask.previewCallback.cameraFragment.decodeResult.decodedSymbolType);
            } catch (DranelioParserException e) {
                decodeTask.previewCallback.cameraFragment.parseResult = null;
                // Only DranelioParserException is caught here; the null it leaves in parseResult
                // is handled by the check below.
                DebugLog.logWithTimestamp(e);
            }

            if (decodeTask.previewCallback.cameraFragment.parseResult == null
                    || decodeTask.previewCallback.cameraFragment.parseResult.isFailed()
                    || decodeTask.previewCallback.cameraFragment.parseResult.getDataType() == 5) {
                try {
                    decodeTask.previewCallback.cameraFragment.soundPlayed = true;
                    decodeTask.previewCallback.cameraFragment.startRetry(R.string.invalid_barcode);
                    decodeTask.previewCallback.cameraFragment.handler.postDelayed(new ParseErrorResetTask(this), 1500);
                } catch (Throwable e) {
                    // ignore
                }
            } else {
                // Reached only with a non-null, non-failed result whose data type is not 5.
                if (decodeTask.previewCallback.cameraFragment.parseResult.getItems().length == 0) {
                    try {
                        decodeTask.previewCallback.cameraFragment.soundPlayed = true;
                        decodeTask.previewCallback.cameraFragment.startRetry(R.string.decode_failed);
                        decodeTask.previewCallback.cameraFragment.handler.postDelayed(new ParseSuccessResetTask(this), 1500);
                    } catch (Throwable e) {
                        // ignore
                    }
                } else {
                    try {
                        // Exceptions from showDecodeResult are logged and dropped.
                        decodeTask.previewCallback.cameraFragment.showDecodeResult("From_Camera");
                    } catch(Exception e) {
                        DebugLog.logWithTimestamp(e);
                    }
                }
            }
        }
    }

}
