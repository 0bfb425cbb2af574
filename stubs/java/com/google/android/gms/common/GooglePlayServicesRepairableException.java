/* Stand-in for Google Play services' GooglePlayServicesRepairableException (not served by any
 * registry): declared by AdvertisingIdClient.getAdvertisingIdInfo, never thrown by the stand-ins. */
package com.google.android.gms.common;

public final class GooglePlayServicesRepairableException extends Exception {
    private static final long serialVersionUID = 1L;
}
