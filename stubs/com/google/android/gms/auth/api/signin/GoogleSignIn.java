/* Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): local player only, no Play services. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/** Whether the local player is signed in is kept in the app's shared preferences. */
public final class GoogleSignIn {

    private static final String PREFS = "gms_signin_standin";
    private static final String KEY_SIGNED_IN = "signed_in";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // options is ignored here, while Play services configures the sign-in client from it.
        return new GoogleSignInClient(activity);
    }

    /** The local player once silentSignIn succeeded (until signOut), else null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return prefs(context).getBoolean(KEY_SIGNED_IN, false) ? new GoogleSignInAccount() : null;
    }

    static void setSignedIn(Context context, boolean signedIn) {
        prefs(context).edit().putBoolean(KEY_SIGNED_IN, signedIn).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
