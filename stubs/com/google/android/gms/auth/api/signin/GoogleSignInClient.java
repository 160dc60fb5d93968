/* Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin): local player only, no Play services. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {

    /** The action of the Intent from getSignInIntent; no activity handles it. */
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STANDIN_SIGN_IN";

    private final Activity mActivity;

    GoogleSignInClient(Activity activity) {
        mActivity = activity;
    }

    /** Always succeeds, as the local player, who stays signed in until signOut. */
    public Task<GoogleSignInAccount> silentSignIn() {
        // Play services fails this task when no earlier sign-in exists; this stub never does.
        GoogleSignIn.setSignedIn(mActivity, true);
        return new Task<>(true, new GoogleSignInAccount());
    }

    public Task<Void> signOut() {
        GoogleSignIn.setSignedIn(mActivity, false);
        return new Task<>(true, null);
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
