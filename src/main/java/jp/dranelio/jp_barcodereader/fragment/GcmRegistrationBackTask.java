/*
 * Runnable handed to the Play Services check. When run, it sends a back press to the activity of
 * the registration task's fragment.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class GcmRegistrationBackTask implements Runnable {

    GcmRegistrationBackTask(GcmRegistrationTask gcmregistrationtask) {
        super();
        owner = gcmregistrationtask;
    }

    @Override
    public final void run() {
        owner.fragment.activity.onBackPressed();
    }

    final GcmRegistrationTask owner;
}
