/* Stand-in for Google Play services' GooglePlayServicesNotAvailableException (not served by any
 * registry): declared by AdvertisingIdClient.getAdvertisingIdInfo, never thrown by the stand-ins. */
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    private static final long serialVersionUID = 1L;
}
