package jp.dranelio.jp_barcodereader.activity;

import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * When a() is invoked, logs the cancel and finishes the owning activity.
 */
final class AppCmCancelListener implements com.norbelor.appcm.c {
    final BaseAppCMActivity activity;

    AppCmCancelListener(BaseAppCMActivity activity) {
        this.activity = activity;
    }

    @Override // com.norbelor.appcm.c
    public final void a() {
        DebugLog.printDebug("Application cancel");
        this.activity.finish();
    }
}
