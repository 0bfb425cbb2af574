/*
 * Receives the result of a camera or gallery pick and, for an image, asks the user to confirm the
 * upload. onImageReady builds an upload dialog and attaches an UploadConfirmListener that carries
 * the image uri together with the handler, activity, WebView state and extra data, then shows the
 * dialog. The upload itself starts only from that listener. Video and script results are ignored.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.connect.ConnectCameraGallery;
import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;
import jp.dranelio.jp_barcodereader.util.DialogUtils;

final class CameraGalleryListener implements ConnectCameraGallery.EventListener {

    /**
     * コンストラクタ.
     * 
     * @param command
     * @param webViewStatus
     * @param handler
     * @param activity
     * @param extra
     */
    CameraGalleryListener(final WebCommand command, final WebViewStatus webViewStatus, final Handler handler,
            final Activity activity, final String extra) {
        this.command = command;
        this.webViewStatus = webViewStatus;
        this.handler = handler;
        this.activity = activity;
        this.extra = extra;
    }

    /** ハンドラ. */
    private final Handler handler;

    /** WebView状態. */
    private final WebViewStatus webViewStatus;

    /** 外部参照用. */
    final WebCommand command;

    /** 元 Activity. */
    private final Activity activity;

    /** 追加データ. */
    final private String extra;

    /** {@inheritDoc} */
    @Override
    public final void onImageReady(final Uri uri) {
        final UploadDialogFragment dialogFragment = new UploadDialogFragment();
        final Bundle args = new Bundle();
        // Title and message are passed under the "title" and "message" keys of the fragment
        // arguments, and both are set before the fragment is shown.
        args.putString("title", MyApplication.getResourceString(R.string.upload_picture_title));
        args.putString("message", MyApplication.getResourceString(R.string.upload_picture_message));
        dialogFragment.setArguments(args);
        // The listener gets this same dialog instance so it can change its state and dismiss it
        // later.
        final UploadConfirmListener listener = new UploadConfirmListener(this, dialogFragment, webViewStatus, uri,
                handler, activity, extra);
        dialogFragment.setListener(listener);
        // The dialog is shown on the activity of the WebView's fragment, cast to
        // BaseFragmentActivity. The activity field is not used here; it only goes to the listener.
        DialogUtils.showDialogFragment((BaseFragmentActivity) webViewStatus.fragment.getActivity(), dialogFragment);
    }

    /** {@inheritDoc} */
    @Override
    public final void onVideoReady(final String extra, final long length) {
    }

    /** {@inheritDoc} */
    @Override
    public final void onScriptReady(final String js) {
    }

}
