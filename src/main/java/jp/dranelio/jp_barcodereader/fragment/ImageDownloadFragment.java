/*
 * Copies a picked image, given as a content URI in the arguments, through a ResourceConnect while
 * showing a progress bar. The observer is created once in the constructor and handed to the
 * connection. finishDownload posts a toast task with the failure flag to the handler. Pausing the
 * fragment cancels the connection if one was started.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.InputStream;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.connect.ResourceConnect;
import jp.dranelio.jp_barcodereader.connect.ResourceConnectObserver;
import jp.dranelio.jp_barcodereader.model.basic.CommonType;

/**
 * 画像ダウンロードモーダル
 */
public class ImageDownloadFragment extends ConnectFragmentV4 {

    private ViewGroup rootView;

    ProgressBar progressBar;

    private String userAccount;

    private String fileName;

    private String pictureId;

    private ResourceConnect connection;

    /**
     * Parsed from the QUERY_PICASA_FILESIZE string argument, which must hold a decimal integer or
     * Integer.parseInt throws.
     */
    int fileSize;

    private ResourceConnectObserver observer;

    public final void finishDownload(final boolean failed) {
        // Posted rather than run directly, so the toast task runs on the handler's thread
        // whichever thread calls this.
        handler.post(new ImageDownloadToastTask(this, failed));
    }

    public ImageDownloadFragment() {
        super();
        // Created here, before onCreateView, so that same observer instance is the one passed to
        // the connection.
        observer = new ImageDownloadObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.download_modal, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        Activity activity = getActivity();

        userAccount = getArguments().getString(CommonType.QUERY_PICASA_USER_ACCOUNT);
        fileName = getArguments().getString(CommonType.QUERY_PICASA_FILENAME);
        pictureId = getArguments().getString(CommonType.QUERY_PICASA_ID);
        fileSize = Integer.parseInt(getArguments().getString(CommonType.QUERY_PICASA_FILESIZE));
        Uri uri = getArguments().getParcelable(CommonType.QUERY_PICASA_URI);
        InputStream stream = null;
        try {
            progressBar.setProgress(0);
            stream = activity.getContentResolver().openInputStream(uri);
            ResourceConnectObserver observer = this.observer;
            ResourceConnect connect = new ResourceConnect(activity);
            connect.openStream(stream, observer);
            // Stored only after openStream returns, so onPause cancels only a connection that was
            // started.
            connection = connect;
        } catch (Exception e) {
            // On any failure the stream is closed if it was opened, a failure toast is posted, and
            // the hosting activity finishes with RESULT_CANCELED.
            e.printStackTrace();
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            }
            finishDownload(true);
            this.getActivity().setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (connection != null) {
            // The cancel runs while holding a lock on rootView.
            synchronized (rootView) {
                connection.cancel();
            }
        }
    }
}
