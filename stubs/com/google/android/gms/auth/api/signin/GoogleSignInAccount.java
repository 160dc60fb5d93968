/* Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): local player only, no Play services. */
package com.google.android.gms.auth.api.signin;

/** The signed-in local player. */
public final class GoogleSignInAccount {
    GoogleSignInAccount() {
    }
}
