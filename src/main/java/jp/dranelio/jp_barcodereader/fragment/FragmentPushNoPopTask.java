/*
 * Runnable that asks the host BaseFragmentActivity to open the target fragment through
 * openFragmentWithTag. It passes "not_popback_ex" in both tag positions, along with true and the
 * arguments bundle. It does nothing when the fragment has no activity.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Fragment;
import android.os.Bundle;

import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;

final class FragmentPushNoPopTask implements Runnable {
    final BaseFragment fragment;
    private final Bundle args;
    private final Fragment target;

    FragmentPushNoPopTask(BaseFragment fragment, Fragment target, Bundle args) {
        this.fragment = fragment;
        this.target = target;
        this.args = args;
    }

    public final void run() {
        if (this.fragment.getActivity() != null) {
            ((BaseFragmentActivity) this.fragment.getActivity()).openFragmentWithTag(this.target, "not_popback_ex", true, this.args, "not_popback_ex");
        }
    }
}
