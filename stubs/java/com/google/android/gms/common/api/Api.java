/* Stand-in for Google Play services' Api (not served by any registry): names an API that a
 * GoogleApiClient is built with; it carries nothing else. */
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
