/*
 * Restarts at BootActivity without a progress dialog. It follows the same sequence as
 * RestartAppRunnable: finishAll, start BootActivity through a DranelioStackIntent built from this
 * activity, then finish that activity.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;

import jp.dranelio.jp_barcodereader.activity.BootActivity;
import jp.dranelio.jp_barcodereader.model.basic.ActivityInformation;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackIntent;

final class RestartRunnable implements Runnable {

    /**
     * コンストラクタ.
     * 
     * @param command
     * @param activity
     */
    RestartRunnable(final WebCommand command, final Activity activity) {
        this.command = command;
        this.activity = activity;
    }

    /** 元 Activity. */
    private final Activity activity;

    /** 外部参照用. */
    final WebCommand command;

    /** {@inheritDoc} */
    @Override
    public final void run() {
        DranelioStackIntent.finishAll(null);
        final DranelioStackIntent intent = DranelioStackIntent.createIntent(activity);
        intent.setCallActivity(new ActivityInformation(BootActivity.class));
        intent.startActivity();
        activity.finish();
    }

}
