/*
 * Runnable that checks Play Services through GCMRegistrar, stores the result in
 * fragment.playServiceResult and branches on it.
 */
package jp.dranelio.jp_barcodereader.fragment;

import jp.dranelio.jp_barcodereader.GCMRegistrar;

final class GcmRegistrationTask implements Runnable {

    GcmRegistrationTask(NotificationSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // GooglePlayServicesが導入されているか
        fragment.playServiceResult = GCMRegistrar.checkPlayServices(fragment.activity,
                new GcmRegistrationBackTask(this));
        try {
            // On success the fragment's onPlayServiceResolved runs. Otherwise the result's error
            // dialog is shown if there is one; if not, a back press closes the screen.
            if (fragment.playServiceResult.success)
                fragment.onPlayServiceResolved.run();
            else if (fragment.playServiceResult.errorDialog != null)
                fragment.playServiceResult.errorDialog.show();
            else
                fragment.activity.onBackPressed();
        } catch (Exception exception) {
            // An exception from any branch is only printed.
            exception.printStackTrace();
        }
        return;
    }

    final NotificationSettingsFragment fragment;

}
