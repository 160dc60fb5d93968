/* Stand-in for Google Play Games (com.google.android.gms.games): saved games in the app's files, no Play services. */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.SnapshotStore;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

/**
 * Saved games in the app's private files (see SnapshotStore). Work is done before the Task is
 * returned; Task listeners are posted to the main looper. Every call fails without an account.
 */
public final class SnapshotsClient {

    /** The local store never conflicts, so this always holds data. */
    public static final class DataOrConflict<T> {
        private final T mData;

        DataOrConflict(T data) {
            mData = data;
        }

        public T getData() {
            return mData;
        }

        public boolean isConflict() {
            return false;
        }
    }

    private final Context mContext;
    private final GoogleSignInAccount mAccount;

    SnapshotsClient(Context context, GoogleSignInAccount account) {
        mContext = context;
        mAccount = account;
    }

    /**
     * Opens the snapshot called name, creating it when missing if createIfNotFound; fails when it
     * is missing otherwise. conflictPolicy is ignored (there are no conflicts).
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        Snapshot snapshot = null;
        if (mAccount != null) {
            try {
                // This runs on the caller's thread, file I/O included, while Play Games does this
                // work in the background.
                snapshot = SnapshotStore.openSnapshot(mContext, name, createIfNotFound);
            } catch (IOException e) {
                snapshot = null;
            }
        }
        return new Task<>(snapshot != null, new DataOrConflict<>(snapshot));
    }

    /** Stores the snapshot's bytes and the change; the result is the new metadata. */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        SnapshotMetadata metadata = null;
        if (mAccount != null) {
            try {
                metadata = SnapshotStore.commit(snapshot, change);
            } catch (IOException e) {
                metadata = null;
            }
        }
        return new Task<>(metadata != null, metadata);
    }
}
