/*
 * Long-click listener that marks every long click as consumed by returning true, so no default
 * long-press handling runs for the view.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;

final class DisableLongClickListener implements View.OnLongClickListener {
    final PrivacyPolicyFragment fragment;

    DisableLongClickListener(PrivacyPolicyFragment privacypolicyfragment) {
        super();
        fragment = privacypolicyfragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
