/*
 * Runnable that answers a web page command with "NG". It builds the JavaScript call from the
 * command id with WebCommand.buildJsCall and runs it through the WebViewStatus.
 */
package jp.dranelio.jp_barcodereader.web;

/**
 * NGをJSに返す.
 */
final class SendNgReplyTask implements Runnable {
    /**
     * 親.
     */
    final PurchaseResponse owner;
    /**
     * 発行元ウェブビューステータス.
     */
    private final WebViewStatus status;
    /**
     * コマンドID.
     */
    private final String commandId;
    /**
     * コンストラクタ.
     * @param parent 親
     * @param webViewStatus 発行元ウェブビューステータス.
     * @param id コマンドID.
     */
    SendNgReplyTask(final PurchaseResponse parent,
                    final WebViewStatus webViewStatus,
                    final String id) {
        owner = parent;
        status = webViewStatus;
        commandId = id;
    }
    @Override
    public void run() {
        // The id goes in as given, so the reply pairs with the command that asked. The literal
        // "NG" is the only result this task can send.
        status.runScript(WebCommand.buildJsCall(commandId, "NG"));
    }
}
