/*
 * Closes the upload dialog, then builds a JavaScript call of cmd with msg through
 * WebCommand.buildJsCall, logs it and runs it in the WebView. Because the dialog goes first, the
 * page's callback runs after it has been dismissed.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class ReplyAfterDismissTask implements Runnable {
    private final UploadDialogFragment d;
    private final String cmd;
    private final String msg;
    private final WebViewStatus status;

    ReplyAfterDismissTask(UploadDialogFragment d, String cmd, String msg, WebViewStatus status) {
        this.d = d;
        this.cmd = cmd;
        this.msg = msg;
        this.status = status;
    }

    @Override
    public void run() {
        d.dismiss();
        final String script = WebCommand.buildJsCall(cmd, msg);
        DebugLog.printDebug(script);
        status.runScript(script);
    }
}
