/*
 * Receives the upload result. On success, the trimmed response text goes with extra and the
 * WebView state into a ReplyAfterDismissTask posted on handler, and the attached picture file is
 * deleted. On error, a ResetDialogTask is posted and the file is kept. onComplete hands cleanup to
 * the dialog's listener through its onCancel.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.os.Handler;

import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.IConnectSimpleResponse;
import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;
import jp.dranelio.jp_barcodereader.util.ActionUtil;

final class UploadResponse extends IConnectSimpleResponse {

    /**
     * コンストラクタ.
     * 
     * @param parent
     * @param handler
     * @param activity
     * @param dialogFragment
     * @param extra
     * @param webViewStatus
     */
    UploadResponse(final UploadConfirmListener parent, final Handler handler, final Activity activity,
            final UploadDialogFragment dialogFragment, final String extra, final WebViewStatus webViewStatus) {
        this.parent = parent;
        this.handler = handler;
        this.activity = activity;
        this.dialogFragment = dialogFragment;
        this.extra = extra;
        this.status = webViewStatus;
    }

    /** WebView 状態. */
    private final WebViewStatus status;

    /** 追加データ. */
    private final String extra;

    /** ダイアログ. */
    private final UploadDialogFragment dialogFragment;

    /** 元 Activity. */
    private final Activity activity;

    /** ハンドラ. */
    private final Handler handler;

    /** 親indicator. */
    final UploadConfirmListener parent;

    /** {@inheritDoc} */
    @Override
    public final void onResponseError(final ConnectClient connect, final Throwable exception) {
        if (exception == null) {
            // The text is trimmed so leading and trailing whitespace or newlines in the body are
            // not passed on.
            final String text = connect.getResponseText().trim();
            handler.post(new ReplyAfterDismissTask(dialogFragment, extra, text, status));
            ActionUtil.deleteMediaFile(activity, "attach_picture.jpg");
        } else {
            handler.post(new ResetDialogTask(dialogFragment));
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void onComplete(final ConnectClient connect) {
        // With UploadConfirmListener as the listener, onCancel reactivates the connect client
        // controller, posts a DismissDialogTask and deletes attach_picture.jpg.
        dialogFragment.getListener().onCancel();
    }
}
