package jp.dranelio.jp_barcodereader.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import jp.dranelio.jp_barcodereader.fragment.ImageDownloadFragment;

/**
 * Hosts ImageDownloadFragment, which copies a Picasa image to a local file and returns its path
 * as the result data. The Picasa extras (CommonType.QUERY_PICASA_*) become the fragment's
 * arguments.
 */
public class ImageDownloadActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        final Bundle args = new Bundle();
        if (intent.getExtras() != null) {
            args.putAll(intent.getExtras());
        }

        final ImageDownloadFragment downloadFragment = new ImageDownloadFragment();
        downloadFragment.setArguments(args);

        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, downloadFragment);
        transaction.commit();
    }
}
