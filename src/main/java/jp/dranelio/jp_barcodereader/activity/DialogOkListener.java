/*
 * OK handler for the restore-error dialog built by ShowDialogRunnable. It clears the tracked
 * activity stack, starts BootActivity afresh and finishes the current activity.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.Activity;
import android.content.DialogInterface;

import jp.dranelio.jp_barcodereader.model.basic.ActivityInformation;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackIntent;

final class DialogOkListener implements DialogInterface.OnClickListener {
    final ShowDialogRunnable showDialogRunnable;
    private final Activity activity;

    DialogOkListener(ShowDialogRunnable showDialogRunnable, Activity activity) {
        this.showDialogRunnable = showDialogRunnable;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DranelioStackIntent.finishAll(null);
        DranelioStackIntent nextIntent = DranelioStackIntent.createIntent(this.activity);
        nextIntent.setCallActivity(new ActivityInformation(BootActivity.class));
        nextIntent.startActivity();
        this.activity.finish();
        // The chain leads back to the TOSActivity that created MoveToCameraRunnable. The storage
        // wipe is queued on its handler, so it runs only after BootActivity has already been
        // started.
        this.showDialogRunnable.moveToCameraRunnable.activity.handler.post(new ClearLocalStorageRunnable(this));
    }
}
