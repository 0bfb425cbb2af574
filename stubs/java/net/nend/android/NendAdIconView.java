/* Stand-in for nend's NendAdIconView (not served by any registry): an empty view, with neither
 * icon nor title. */
package net.nend.android;

import android.content.Context;
import android.view.View;

public class NendAdIconView extends View {

    public NendAdIconView(Context context) {
        super(context);
    }

    public void setTitleVisible(boolean visible) {
    }

    public void setIconSpaceEnabled(boolean enabled) {
    }
}
