/* Stand-in for Google Play services common API (com.google.android.gms.common): local, no Play services. */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
