/*
 * Passes a token from a server response back to the page. When there was no exception,
 * onResponseError parses the body as CommonResponse. It then puts the token into format with
 * String.format and runs the resulting script in the WebView.
 */
package jp.dranelio.jp_barcodereader.web;

import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.IConnectSimpleResponse;
import jp.dranelio.jp_barcodereader.model.json.response.CommonResponse;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class TokenResponse extends IConnectSimpleResponse {

    /**
     * コンストラクタ.
     * 
     * @param command
     * @param format
     * @param webViewStatus
     */
    TokenResponse(final WebCommand command, final String format, final WebViewStatus webViewStatus) {
        this.command = command;
        this.webViewStatus = webViewStatus;
        this.format = format;
    }

    /** WebView 状態. */
    private final WebViewStatus webViewStatus;

    /** 外部参照用. */
    final WebCommand command;

    /** フォーマット. */
    private final String format;

    /** {@inheritDoc} */
    @Override
    public final void onResponseError(final ConnectClient connect, final Throwable exception) {
        // token stays empty when the request failed or parsing throws, so the script still runs
        // with "" in its place.
        String token = "";
        if (exception == null) {
            try {
                token = connect.parseJson(CommonResponse.class).token;
                DebugLog.printDebug(connect.getResponseText());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // format is used as a format pattern with token as its only argument, so a literal percent
        // sign in it must be written as %%.
        final String script = String.format(format, token);
        DebugLog.printDebug(">>onTokenResult---------------------------exception: " + exception);
        DebugLog.printDebug(script);
        webViewStatus.runScript(script);
    }

}
