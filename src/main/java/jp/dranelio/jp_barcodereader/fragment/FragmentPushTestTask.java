/*
 * Runnable that opens the target fragment through the host BaseFragmentActivity's
 * openFragmentWithTag. It passes the tags "test" and "not_popback", true and the arguments bundle.
 * It skips the call when the fragment has no activity.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Fragment;
import android.os.Bundle;

import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;

final class FragmentPushTestTask implements Runnable {
    final BaseFragment fragment;
    private final Bundle args;
    private final Fragment target;

    FragmentPushTestTask(BaseFragment fragment, Fragment target, Bundle args) {
        this.fragment = fragment;
        this.target = target;
        this.args = args;
    }

    public final void run() {
        if (this.fragment.getActivity() != null) {
            ((BaseFragmentActivity) this.fragment.getActivity()).openFragmentWithTag(this.target, "test", true, this.args, "not_popback");
        }
    }
}
