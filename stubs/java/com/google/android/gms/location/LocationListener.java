/* Stand-in for Google Play services' fused-location LocationListener (not served by any
 * registry): the callback the app implements to receive locations. */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
