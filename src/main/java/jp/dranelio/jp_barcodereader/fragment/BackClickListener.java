/*
 * Click handler that routes a tap to the hosting activity's back handling, so the button behaves
 * exactly like the system back key.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;

import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;

final class BackClickListener implements View.OnClickListener {

    final DataWebInputFragment fragment;
    private final BaseFragmentActivity activity;

    BackClickListener(DataWebInputFragment fragment, BaseFragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
