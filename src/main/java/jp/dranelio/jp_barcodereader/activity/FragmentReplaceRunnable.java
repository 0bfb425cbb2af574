/*
 * Replaces the fragment in fragment_container as a deferred step. The fragment, its arguments, its
 * tag and the back-stack choice are captured at construction and applied only when run.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.fragment.BaseFragment;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class FragmentReplaceRunnable implements Runnable {
    final BaseFragmentActivity activity;
    private final boolean addToBackStack;
    private final Bundle arguments;
    private final String backStackName;
    private final Fragment fragment;
    private final String tag;

    FragmentReplaceRunnable(BaseFragmentActivity activity, Fragment fragment, Bundle arguments, String tag, boolean addToBackStack, String backStackName) {
        this.activity = activity;
        this.fragment = fragment;
        this.arguments = arguments;
        this.tag = tag;
        this.addToBackStack = addToBackStack;
        this.backStackName = backStackName;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DebugLog.printDebug(">>replaceFragment");
        FragmentTransaction ft = this.activity.getFragmentManager().beginTransaction();
        // Arguments are attached before the transaction is committed, while the fragment is not
        // yet added, which setArguments requires.
        this.fragment.setArguments(this.arguments);
        ft.replace(R.id.fragment_container, this.fragment, this.tag);
        // Without addToBackStack, back navigation cannot return to the replaced fragment. The
        // backStackName may be null.
        if (this.addToBackStack) {
            ft.addToBackStack(this.backStackName);
        }
        // The activity's current fragment is recorded before commit. The fragment must be a
        // BaseFragment; otherwise the cast throws and nothing is committed.
        this.activity.internalFragment = (BaseFragment) this.fragment;
        ft.commit();
    }
}
