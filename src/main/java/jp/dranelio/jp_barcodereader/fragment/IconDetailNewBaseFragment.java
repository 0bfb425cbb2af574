/*
 * Abstract base for icon detail screens. It inflates the shared detail layout into rootView,
 * activates the connection on resume and deactivates it on pause. On view teardown it releases the
 * view tree and cleans the disk cache directory. Subclasses inherit an empty onClick and a
 * protected setter for the activity title.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.util.UserIdStore;

public abstract class IconDetailNewBaseFragment extends ConnectFragmentV4 implements View.OnClickListener {

    protected ViewGroup rootView;
    protected BaseIconV4[] icons;

    protected final void setActionBarTitle(final String title) {

        ((BaseFragmentActivity) getActivity()).setTitle(title);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_icon_detail, container, false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the view tree first; the cache cleanup below then runs each time the view is
        // destroyed.
        MyApplication.releaseView(rootView);

        // ディスクキャッシュ削除
        UserIdStore.cleanup(UserIdStore.getCacheDir(), null);
    }

    @Override
    public void onPause() {
        super.onPause();

        deactivateConnectionIfShown();
    }

    @Override
    public void onResume() {
        super.onResume();
        getConnectClientController().activate();
    }
}
