/*
 * Runnable that escapes each argument, builds a JavaScript call from the command name and those
 * arguments, and loads it into the top WebView of the fragment's manager. The stored array is
 * changed in place: each element is replaced by its escaped form.
 */
package jp.dranelio.jp_barcodereader.fragment;

import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.web.WebCommand;

final class WebCommandTask implements Runnable {
    private final String[] args;
    private final String command;
    final WebViewFragment fragment;

    WebCommandTask(WebViewFragment fragment, String[] args, String command) {
        this.fragment = fragment;
        this.args = args;
        this.command = command;
    }

    public final void run() {
        // Escape newlines, backslashes and single quotes so each argument fits in a JavaScript string literal
        for (int i = 0; i < this.args.length; i++) {
            // Carriage returns are removed first, so "\r\n" becomes a single escaped newline. For
            // example, a'b followed by a newline and c becomes a\'b\nc, with literal backslashes.
            String s = this.args[i].replace("\r", "");
            StringBuffer stringBuffer = new StringBuffer();
            for (int i2 = 0; i2 < s.length(); i2++) {
                char charAt = s.charAt(i2);
                if (i2 + 1 < s.length()) {
                    char charAt2 = s.charAt(i2 + 1);
                }
                if (charAt == '\n') {
                    stringBuffer.append("\\");
                    stringBuffer.append("n");
                } else if (charAt == '\\') {
                    stringBuffer.append("\\");
                    stringBuffer.append(charAt);
                } else if (charAt == '\'') {
                    stringBuffer.append("\\");
                    stringBuffer.append(charAt);
                } else {
                    stringBuffer.append(charAt);
                }
            }
            this.args[i] = stringBuffer.toString();
        }
        // Failures while building or loading the call are printed and dropped.
        try {
            String buildJsCallWithArray = WebCommand.buildJsCallWithArray(this.command, this.args);
            DebugLog.printDebug("call: " + buildJsCallWithArray);
            this.fragment.webViewManager.getTopView().loadUrl(buildJsCallWithArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
