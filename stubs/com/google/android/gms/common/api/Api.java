/* Stand-in for Google Play services common API (com.google.android.gms.common): local, no Play services. */
package com.google.android.gms.common.api;

/** An API that a GoogleApiClient can be built with, named by a string. */
public final class Api {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
