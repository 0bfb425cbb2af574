/*
 * Posted by UploadResponseHandler once a response arrives without error. It dismisses the upload
 * dialog, then passes the trimmed response text to the JavaScript callback named by cmd. If
 * dismiss throws, the script is not run.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class ReplyUploadResultTask implements Runnable {
    private final UploadDialogFragment d;
    private final String cmd;
    private final String msg;
    private final WebViewStatus status;

    ReplyUploadResultTask(UploadDialogFragment d, String cmd, String msg, WebViewStatus
            status)
    {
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
