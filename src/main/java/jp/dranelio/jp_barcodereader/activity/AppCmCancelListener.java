package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * When onAction() is invoked, logs the cancel and finishes the owning activity.
 */
final class AppCmCancelListener implements com.norbelor.appcm.ActionListener {
    final BaseAppCMActivity activity;

    AppCmCancelListener(BaseAppCMActivity activity) {
        this.activity = activity;
    }

    @Override // com.norbelor.appcm.ActionListener
    public final void onAction() {
        DebugLog.printDebug("Application cancel");
        this.activity.finish();
    }
}
