/*
 * Runnable that passes the activity to DranelioStackFragment.post. If that call throws, the
 * exception is printed and also reported through CrashExceptionHandler.manualException with a
 * "fragment chain error." prefix, so the failure is recorded without escaping the task.
 */
package jp.dranelio.jp_barcodereader.fragment;

import jp.dranelio.jp_barcodereader.activity.FragmentActivity;
import jp.dranelio.jp_barcodereader.model.basic.CrashExceptionHandler;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackFragment;

final class StackPostTask implements Runnable {
    private final FragmentActivity activity;
    final BaseFragment fragment;

    StackPostTask(BaseFragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    public final void run() {
        try {
            DranelioStackFragment.post(this.activity);
        } catch (Exception e) {
            e.printStackTrace();
            CrashExceptionHandler.manualException("fragment chain error." + e.toString());
        }
    }
}
