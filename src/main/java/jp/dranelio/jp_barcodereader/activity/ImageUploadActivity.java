package jp.dranelio.jp_barcodereader.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import jp.dranelio.jp_barcodereader.fragment.ImageUploadFragment;

/**
 * Hosts ImageUploadFragment, which shows the picture given as intent data and uploads it. Started
 * for result (request code 9) with the extras "dranelioId" and "isWebView"; the fragment returns
 * "fileUpload" and "fileId".
 */
public class ImageUploadActivity extends BaseFragmentActivity {

    /** Upload fragment */
    private ImageUploadFragment uploadFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The fragment reads every extra as an argument ("dranelioId", "isWebView", and
        // "fromDownload"/"actual" when given), and the picture under "uri".
        final Bundle args = new Bundle();
        if (intent.getExtras() != null) {
            args.putAll(intent.getExtras());
        }
        args.putParcelable("uri", intent.getData());

        uploadFragment = new ImageUploadFragment();
        uploadFragment.setArguments(args);

        // The upload result (ConnectType.API4_UPLOAD) reaches the fragment's onUploaded through
        // this activity's controller.
        getConnectController().setResponse(uploadFragment);

        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, uploadFragment);
        transaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getConnectController().deactivate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getConnectController().activate();
    }
}
