/*
 * Runnable that opens the target fragment through the host BaseFragmentActivity's openFragment,
 * passing the given tag and arguments with addToBackStack set to true. It skips the call when
 * there is no activity or the activity is finishing. It prints any throwable instead of letting it
 * escape.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;

final class FragmentPushTask implements Runnable {
    private final boolean addToBackStack;
    private final Bundle args;
    final BaseFragment fragment;
    private final String tag;
    private final Fragment target;

    FragmentPushTask(BaseFragment fragment, Fragment target, String tag, Bundle args) {
        this.fragment = fragment;
        this.target = target;
        this.tag = tag;
        // The constructor always sets this to true; no other value is possible.
        this.addToBackStack = true;
        this.args = args;
    }

    public final void run() {
        Activity activity = this.fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            try {
                ((BaseFragmentActivity) this.fragment.getActivity()).openFragment(this.target, this.tag, this.addToBackStack, this.args);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }
}
