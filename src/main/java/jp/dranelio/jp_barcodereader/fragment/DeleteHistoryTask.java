/*
 * Runnable that deletes one history icon: it removes it from the history store, the fragment's
 * list and the image cache, saves, reloads the list and dismisses the progress dialog. The
 * deletion toast is throttled by the fragment's hasPendingUpdate flag, which ResetDeleteFlagTask
 * clears 2000 ms later.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.ProgressDialog;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.connect.ImageConnectCacheManagerV4;
import jp.dranelio.jp_barcodereader.model.history.HistoryManager;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;

final class DeleteHistoryTask implements Runnable {

    final HistoryFragment fragment;
    private final BaseIconV4 icon;
    private final ProgressDialog dialog;

    DeleteHistoryTask(HistoryFragment fragment, BaseIconV4 icon, ProgressDialog dialog) {
        this.fragment = fragment;
        this.icon = icon;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        HistoryManager.getInstance().delete(icon);
        fragment.historyIcons.remove(icon);
        ImageConnectCacheManagerV4.getInstance().removeCache(icon.uuid);
        // A save failure is ignored so the screen still updates.
        try {
            HistoryManager.getInstance().saveIfNecessary();
        } catch (Exception ignored) {
        }
        try {
            fragment.reloadHistory();
            // Example: three deletions within two seconds show a single toast, because the flag
            // stays set until the delayed reset runs.
            if (!fragment.hasPendingUpdate) {
                fragment.hasPendingUpdate = true;
                Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.history_deleted, Toast.LENGTH_SHORT).show();
                fragment.handler.postDelayed(new ResetDeleteFlagTask(this), 2000L);
            }
            fragment.updateSubmitButton();
            // On an empty list, leaves delete mode and switches the action button to the read
            // label.
            if (fragment.historyIcons == null || fragment.historyIcons.size() == 0) {
                HistoryFragment.clearDeleteMode(fragment);
                ((BaseFragmentActivity) fragment.getActivity()).getActionButton().setText(R.string.icon_read_button);
            }
        } catch (Exception ignored) {
        }

        // Dismissal sits in its own try so the dialog closes even when the UI update above throws.
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }
}
