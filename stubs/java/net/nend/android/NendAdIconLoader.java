/* Stand-in for nend's NendAdIconLoader (not served by any registry): there is no ad server, so
 * the icon views it is given stay empty and loading does nothing. */
package net.nend.android;

import android.content.Context;

public class NendAdIconLoader {

    public NendAdIconLoader(Context context, int spotId, String apiKey) {
    }

    public void addIconView(NendAdIconView iconView) {
    }

    public void removeIconView(NendAdIconView iconView) {
    }

    public void loadAd() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
