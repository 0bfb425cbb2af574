/*
 * Receives the events of one download from ResourceConnect. Progress events drive the fragment's
 * progress bar, and received chunks pile up in an in-memory buffer. The end callback then decides
 * the outcome. If the connection reports open, the buffered bytes are checked by decoding them as
 * a bitmap, written to a temp image file named by CommonType.IMAGE_URI_PICASA, and passed back in
 * the result intent's data; otherwise the fragment's finishDownload runs. In both cases the
 * activity gets a result code and is finished.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import jp.dranelio.jp_barcodereader.connect.ResourceConnect;
import jp.dranelio.jp_barcodereader.connect.ResourceConnectObserver;
import jp.dranelio.jp_barcodereader.model.basic.CommonType;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * Connectクラスからの通信イベント(進捗など)を受け取っている
 */
final class ImageDownloadObserver implements ResourceConnectObserver {
    /**
     * Collects every received chunk in arrival order; onConnectFailure, called at the end of
     * every transfer, reads the whole buffer, so one observer serves a single download.
     */
    ByteArrayOutputStream buffer;
    final ImageDownloadFragment fragment;

    ImageDownloadObserver(ImageDownloadFragment fragment) {
        this.fragment = fragment;
        buffer = new ByteArrayOutputStream();
    }

    @Override
    public final void onProgressUpdate(int receivedSize, int contentLength) {
        int size = fragment.fileSize;
        if (contentLength != 0)
            size = contentLength;
        // Maps progress onto 10..95, because onConnectSuccess already shows 10 and the completion
        // task sets 100. Example: 500 of 1000 bytes gives 10 + (int) 42.5 = 52. A zero contentLength falls
        // back to fragment.fileSize.
        fragment.progressBar.setProgress(10 + (int) ((float) receivedSize / (float) size * 85F));
    }

    @Override
    public final void onConnectSuccess(ResourceConnect resourceConnect) {
        // Called once connected, this sets the starting point of the bar before any bytes arrive.
        fragment.progressBar.setProgress(10);
    }

    @Override
    public final void onDataReceived(byte data[], int length) {
        // Only the first length bytes of data are valid, so the chunk is copied by that count and
        // not as the whole array.
        buffer.write(data, 0, length);
    }

    @Override
    public final void onConnectFailure(ResourceConnect resourceConnect) {
        // The outcome is read from isOpen(): true takes the save path below, and false takes the
        // finishDownload path.
        boolean isSuccess = resourceConnect.isOpen();
        boolean isCanceled = false;
        Intent intent = new Intent();
        DebugLog.printDebug((new StringBuilder()).append("downloadEnd() : isSuccess=").append(isSuccess).toString());
        if (isSuccess) {
            try {
                byte bytes[] = buffer.toByteArray();
                // The decode serves only as a format check. A null bitmap means the bytes are not
                // a readable image, and nothing is written.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, buffer.size());
                if (bitmap != null) {
                    // The decoded bitmap is recycled at once because only the raw bytes are saved.
                    bitmap.recycle();
                    String filePath = (new StringBuilder()).append(ActionUtil
                            .getTempImageDir()).append("/").append(CommonType
                            .IMAGE_URI_PICASA).toString();
                    File outFile = new File(filePath);
                    // Any earlier file at this path is removed so the new download replaces it.
                    if (outFile.exists())
                        outFile.delete();
                    // The stream is closed in finally, so the file handle is released even when
                    // the write throws. That throw then lands in the catch below, and the intent
                    // gets no data.
                    FileOutputStream os = new FileOutputStream(outFile);
                    try {
                        os.write(buffer.toByteArray());
                    } finally {
                        os.close();
                    }
                    // The intent data is the plain file path parsed as a Uri, and this is what the
                    // caller receives.
                    intent.setData(Uri.parse(filePath));
                } else {
                    isCanceled = true;
                }
            } catch (Throwable e) {
                // A failure while decoding or writing is only printed. The success path still goes
                // on and posts the full progress.
                e.printStackTrace();
            }
            // The completion progress goes through the fragment's handler as a posted task.
            fragment.handler.post(new DownloadCompleteProgressTask(this));
        }
        if (!isSuccess)
            fragment.finishDownload(isCanceled);
        int i;
        // A result code of -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. So the caller sees
        // OK whenever isOpen() was true, with the saved path in the intent data if the write
        // worked.
        if (isSuccess)
            i = -1;
        else
            i = 0;
        // The result is set and the activity is finished on both paths.
        fragment.getActivity().setResult(i, intent);
        fragment.getActivity().finish();
    }
}
