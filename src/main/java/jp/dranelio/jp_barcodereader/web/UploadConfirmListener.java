package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;

import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;
import jp.dranelio.jp_barcodereader.util.ActionUtil;

/**
 * Drives the upload dialog. Cancel re-enables upload, closes the dialog and deletes the temporary
 * picture. Start and confirm both begin the upload.
 */
final class UploadConfirmListener implements UploadDialogFragment.UploadDialogListener {

    /**
     * コンストラクタ.
     * 
     * @param parent
     * @param dialogFragment
     * @param webViewStatus
     * @param uri
     * @param handler
     * @param activity
     * @param extra
     */
    UploadConfirmListener(CameraGalleryListener parent, UploadDialogFragment dialogFragment, WebViewStatus webViewStatus, Uri uri,
            Handler handler, Activity activity, String extra) {
        this.parent = parent;
        this.dialogFragment = dialogFragment;
        this.webViewStatus = webViewStatus;
        this.uri = uri;
        this.handler = handler;
        this.activity = activity;
        this.extra = extra;
    }

    /** ハンドラ. */
    private final Handler handler;

    /** 追加データ. */
    private final String extra;

    /** 元 Activity. */
    private final Activity activity;

    /** 画像 URI. */
    private final Uri uri;

    /** WebView状態. */
    private final WebViewStatus webViewStatus;

    /** ダイアログ. */
    private final UploadDialogFragment dialogFragment;

    /** 親メソッド. */
    final CameraGalleryListener parent;

    /** {@inheritDoc} */
    @Override
    public final void onCancel() {
        // Upload is re-enabled before the dialog is closed and the file is removed.
        webViewStatus.fragment.getConnectClientController().activate();
        handler.post(new DismissDialogTask(dialogFragment));
        // Must use the same file name that UploadResponse deletes after a successful upload.
        ActionUtil.deleteMediaFile(activity, "attach_picture.jpg");
    }

    /** {@inheritDoc} */
    @Override
    public final void onStart(final UploadDialogFragment fragment) {
        // Starting behaves exactly like confirming, so the upload can begin without a button
        // press.
        onConfirm(fragment);
    }

    /** {@inheritDoc} */
    @Override
    public final void onConfirm(final UploadDialogFragment dialog) {
        // The dialog state is set before uploadFile is called, so it is in place for the first
        // progress callback.
        dialogFragment.setState(1);
        try {
            webViewStatus.fragment.uploadFile(uri, new UploadProgressListener(this, dialogFragment, handler),
                    new UploadResponse(this, handler, activity, dialogFragment, extra, webViewStatus));
        } catch (Exception e) {
            // A failure to start is logged, upload is re-enabled and the dialog is closed. The
            // picture is not deleted.
            e.printStackTrace();
            webViewStatus.fragment.getConnectClientController().activate();
            handler.post(new DismissDialogTask(dialogFragment));
        }
    }

}
