/* Stand-in for the old AdMob SDK's mediation CustomEvent (not served by any registry): the
 * super-interface of the app's custom banner events. */
package com.google.ads.mediation.customevent;

public interface CustomEvent {
    void destroy();
}
