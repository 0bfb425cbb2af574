/* Stand-in for nend's banner NendAdView (not served by any registry): an empty view; loadAd
 * fetches nothing and reports onReceiveAd on the main thread. */
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NendAdView extends View {

    f listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable receivedNotifier = new NendAdReceivedNotifier(this);

    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
    }

    public void setListener(f listener) {
        this.listener = listener;
    }

    public void removeListener() {
        handler.removeCallbacks(receivedNotifier);
        listener = null;
    }

    public void loadAd() {
        handler.post(receivedNotifier);
    }
}
