/* Stand-in for Google Play Games (com.google.android.gms.games): saved games in the app's files, no Play services. */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.snapshot.SnapshotStore;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
    public static final Scope SCOPE_GAMES = new Scope("games");
    public static final Api API = new Api("Games.API");
    /** The GoogleApiClient saved-games API, on the same local store as SnapshotsClient. */
    public static final Snapshots Snapshots = new SnapshotStore();

    private Games() {
    }

    /** account is null when nobody is signed in; the client's calls then fail. */
    public static SnapshotsClient getSnapshotsClient(Context context, GoogleSignInAccount account) {
        return new SnapshotsClient(context, account);
    }
}
