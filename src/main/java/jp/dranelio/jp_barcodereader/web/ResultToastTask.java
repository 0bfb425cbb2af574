/*
 * UI-thread success step after an item is consumed. It shows a short toast from a string resource,
 * builds a script string with WebCommand.buildJsCall from message and "OK", and runs it through
 * the status object.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.widget.Toast;

final class ResultToastTask implements Runnable {
    final PurchaseTask owner;
    private final Activity activity;
    private final WebViewStatus status;
    private final String message;

    ResultToastTask(PurchaseTask purchasetask, Activity activity1, WebViewStatus webviewstatus, String s) {
        super();
        owner = purchasetask;
        activity = activity1;
        status = webviewstatus;
        message = s;
    }

    @Override
    public final void run() {
        Toast.makeText(activity.getApplicationContext(), 0x7f080102, 0).show();
        String s = WebCommand.buildJsCall(message, "OK");
        status.runScript(s);
    }
}
