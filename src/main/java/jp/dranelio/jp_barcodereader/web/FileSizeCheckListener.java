/*
 * Receives file results from ConnectCameraGallery and decides whether a picked video may be
 * uploaded. A null path shows a no-file toast. A size above zero and below the limit opens an
 * UploadDialogFragment asking for confirmation; its UploadDialogCallback carries the path, handler
 * and JavaScript callback name forward. Any other size shows a too-large toast. Image and script
 * results are ignored.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.connect.ConnectCameraGallery;
import jp.dranelio.jp_barcodereader.dialogfragment.UploadDialogFragment;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.DialogUtils;

final class FileSizeCheckListener implements ConnectCameraGallery.EventListener {
    /**
     * このタスクを実行するアクティビティ。Toastなどで必要
     */
    private final Activity act;
    /**
     * リスナーを呼び出すHandler
     */
    private final Handler handler;
    /**
     * アップロードできるファイルサイズの上限
     */
    private final long FALLBACK_VIDEO_SIZE;
    /**
     * JavaScriptから呼ばれたコールバック
     */
    private final String call;
    /**
     * WebViewの状態
     */
    private final WebViewStatus status;

    FileSizeCheckListener(Activity act, long max_size, WebViewStatus status, Handler handler, String call) {
        this.act = act;
        FALLBACK_VIDEO_SIZE = max_size;
        this.status = status;
        this.handler = handler;
        this.call = call;
    }

    @Override
    public void onImageReady(Uri uri) {
    }

    @Override
    public void onVideoReady(String path, long size) {
        if (path == null) {
            act.runOnUiThread(new ShowNoFileToastTask(act));
        } else {
            DebugLog.printDebug("filesize: " + size);
            // Zero is rejected along with sizes at or over the limit, so an empty file also gets
            // the too-large toast.
            if (size < FALLBACK_VIDEO_SIZE && size != 0) {
                final UploadDialogFragment d = new UploadDialogFragment();
                Bundle args = new Bundle();
                args.putString("title", MyApplication.getResourceString(R.string.upload_dialog_title_upload));
                // The size is shown in MiB as a double: 5,242,880 bytes becomes 5.0 before
                // formatting.
                args.putString("message", String.format(MyApplication.getResourceString(R.string.upload_dialog_confirm_message), size / 1024d / 1024d));
                d.setArguments(args);
                d.setListener(new UploadDialogCallback(d, status, path, handler, call));
                // The dialog is shown on the fragment's current activity, cast to
                // BaseFragmentActivity, rather than on act.
                DialogUtils.showDialogFragment(((BaseFragmentActivity) status.fragment.getActivity()), d);
            } else {
                act.runOnUiThread(new ShowFileTooLargeToastTask(act, FALLBACK_VIDEO_SIZE));
            }
        }
    }

    @Override
    public void onScriptReady(String script) {
    }
}
