/* Stand-in for Google Play services common API (com.google.android.gms.common): local, no Play services. */
package com.google.android.gms.common;

/** Passed to GoogleApiClient.OnConnectionFailedListener; the stand-in client never fails. */
public class ConnectionResult {
}
