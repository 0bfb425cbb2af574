/*
 * Leaves TOSActivity once it is done: it closes the boot loading dialog, disables the to-main
 * button, finishes the activity, then starts the next screen through DranelioStackIntent. The
 * intent that opened TOSActivity decides the target. Without a "callBootAction" extra, the app
 * goes to MainActivity. Otherwise that action, the data URI and all extras are handed on to
 * BootActivity, and the internal_scheme values are logged first.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.content.Intent;
import android.widget.Button;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.basic.ActivityInformation;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackIntent;
import jp.dranelio.jp_barcodereader.util.DebugLog;

final class BootRunnable implements Runnable {
    final TOSActivity activity;

    BootRunnable(TOSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Dismiss can throw if the dialog is no longer attached to a window, so the failure is
        // only logged and the hand-off still goes ahead.
        try {
            this.activity.bootLoadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Disabled so the button cannot be pressed again while the activity is closing.
        try {
            ((Button) this.activity.rootView.findViewById(R.id.to_main_button)).setEnabled(false);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.activity.finish();
        Intent intent = this.activity.getIntent();
        if (intent == null || !intent.hasExtra("callBootAction")) {
            DranelioStackIntent nextIntent = DranelioStackIntent.createIntent(this.activity);
            nextIntent.setCallActivity(new ActivityInformation(MainActivity.class));
            nextIntent.startActivity();
            return;
        }
        String toBootAction = intent.getExtras().getString("callBootAction");
        DebugLog.printDebug("#######################################");
        DebugLog.printDebug("ToBootAction: " + toBootAction);
        DebugLog.printDebug("internal_scheme: " + intent.getStringExtra("internal_scheme"));
        DebugLog.printDebug("internal_scheme_data: " + intent.getStringExtra("internal_scheme_data"));
        DebugLog.printDebug("#######################################");
        DranelioStackIntent nextIntent = DranelioStackIntent.createIntent(this.activity);
        nextIntent.setAction(toBootAction);
        nextIntent.setData(intent.getData());
        nextIntent.setCallActivity(new ActivityInformation(BootActivity.class));
        nextIntent.putExtras(intent.getExtras());
        nextIntent.startActivity();
    }
}
