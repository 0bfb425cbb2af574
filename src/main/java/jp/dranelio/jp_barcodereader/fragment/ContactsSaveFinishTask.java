/*
 * Runnable that shows the contacts_read_failed toast on the given activity and then sends that
 * activity a back press.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.widget.Toast;
import jp.dranelio.jp_barcodereader.R;

final class ContactsSaveFinishTask implements Runnable {
    private final Activity activity;
    final QREditForContactsFragment fragment;

    ContactsSaveFinishTask(QREditForContactsFragment qreditforcontactsfragment, Activity activity1) {
        fragment = qreditforcontactsfragment;
        activity = activity1;
    }

    @Override
    public final void run() {
        // Any exception from showing the toast or pressing back is swallowed, and the task just
        // returns.
        try {
            Toast.makeText(activity, R.string.contacts_read_failed, Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return;
        } catch (Exception exception) {
            return;
        }
    }
}
