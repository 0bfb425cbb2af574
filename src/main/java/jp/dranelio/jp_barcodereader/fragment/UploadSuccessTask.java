/*
 * Runnable for a finished image upload. It hands the given file id back to the caller and finishes
 * the activity.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.content.Intent;

import jp.dranelio.jp_barcodereader.util.DebugLog;

final class UploadSuccessTask implements Runnable {
    private final String fileId;
    private final Activity activity;
    final ImageUploadFragment fragment;

    UploadSuccessTask(ImageUploadFragment imageuploadfragment, String s, Activity activity1) {
        fragment = imageuploadfragment;
        fileId = s;
        activity = activity1;
    }

    @Override
    public final void run() {
        DebugLog.printDebug(">>success responseFileUpload");
        Intent intent = new Intent();
        intent.putExtra("fileUpload", true);
        intent.putExtra("fileId", fileId);
        // A result code of -1 is Activity.RESULT_OK. The intent carries fileUpload=true and the
        // fileId extra for the caller to read.
        activity.setResult(-1, intent);
        DebugLog.logError("responseFileUploadEnd finish");
        activity.finish();
    }
}
