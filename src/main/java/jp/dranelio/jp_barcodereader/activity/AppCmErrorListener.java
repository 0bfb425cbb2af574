/*
 * Turns an ad-client error callback into a popup-closed notification on the owning activity. The
 * errorCode and viewID values are ignored.
 */
package jp.dranelio.jp_barcodereader.activity;

import com.norbelor.appcm.OnErrorListener;

final class AppCmErrorListener implements OnErrorListener {
    final BaseAppCMActivity activity;

    AppCmErrorListener(BaseAppCMActivity activity) {
        this.activity = activity;
    }

    @Override // com.norbelor.appcm.OnErrorListener
    public final void onError(int errorCode, int viewID) {
        this.activity.onPopupClosed();
    }
}
