/*
 * Adapts the receiver callbacks to one handleResult(code, message) call, cancelling a 5000 ms
 * timeout first. The codes are 0 for success, 2 for error, 3 for complete and 4 for cancel.
 * startTimeout must run before any callback, since each callback uses the stored handler.
 */
package jp.dranelio.jp_barcodereader;

import android.os.Handler;

public abstract class GCMReceiverEx implements GCMReceiver {

    public Handler handler;

    public Runnable timeoutRunnable = new GcmReceiverRunnable(this);

    public abstract void handleResult(int result, String message);

    /**
     * A null handler is replaced by a new Handler bound to the looper of the calling thread.
     */
    public final void startTimeout(Handler handler) {
        if ( handler == null ) {
            handler = new Handler();
        }
        this.handler = handler;
        this.handler.postDelayed(this.timeoutRunnable, 5000);
    }

    @Override
    public final void onComplete() {
        this.handler.removeCallbacks(this.timeoutRunnable);
        handleResult(3, null);
    }

    @Override
    public final void onSuccess(String message) {
        this.handler.removeCallbacks(this.timeoutRunnable);
        handleResult(0, message);
    }

    public final void onCancel() {
        this.handler.removeCallbacks(this.timeoutRunnable);
        handleResult(4, null);
    }

    @Override
    public final void onError(String errorMessage) {
        this.handler.removeCallbacks(this.timeoutRunnable);
        handleResult(2, errorMessage);
    }

}
