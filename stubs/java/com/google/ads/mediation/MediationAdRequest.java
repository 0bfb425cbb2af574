/* Stand-in for the old AdMob SDK's MediationAdRequest (not served by any registry): passed to the
 * app's custom events, which do not read it. */
package com.google.ads.mediation;

public class MediationAdRequest {
}
