/*
 * Reacts to the upload confirmation dialog. Confirming puts the dialog in state 1 and starts
 * uploading the file at url through the fragment, with progress going to
 * TextUploadProgressListener and the result to UploadResponseHandler. Cancelling stops all
 * connections and posts the dialog's dismissal to the handler.
 */
package jp.dranelio.jp_barcodereader.web;

import android.os.Handler;

import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;

final class UploadDialogCallback implements UploadDialogFragment.UploadDialogListener {
    /**
     * ダイアログ
     */
    private final UploadDialogFragment d;
    /**
     * リスナをUIスレッドで呼び出すHandler
     */
    private final Handler handler;
    /**
     * アップロードするファイルのパス
     */
    private final String url;
    /**
     * 現在処理中のコールバックのメソッド名
     */
    private final String call;
    /**
     * WebViewの状態
     */
    private final WebViewStatus status;

    UploadDialogCallback(UploadDialogFragment d, WebViewStatus status, String url, Handler h, String call) {
        this.d = d;
        this.status = status;
        this.url = url;
        this.handler = h;
        this.call = call;
    }
    @Override
    public void onStart(UploadDialogFragment d) {
        // nothing
    }

    @Override
    public void onCancel() {
        status.fragment.getConnectClientController().cancelAll(true);
        handler.post(new DismissUploadDialogTask(d));
    }

    @Override
    public void onConfirm(UploadDialogFragment d) {
        // Uses the field this.d, not the parameter d that shadows it.
        this.d.setState(1);
        status.fragment.uploadText(url, new TextUploadProgressListener(this.d, handler), new UploadResponseHandler(handler, this.d, call, status));
    }
}
