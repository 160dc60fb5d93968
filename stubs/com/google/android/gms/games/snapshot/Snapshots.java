/* Stand-in for Google Play Games saved games (com.google.android.gms.games.snapshot): stored in the app's files, no Play services. */
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * The GoogleApiClient saved-games API (Games.Snapshots). Each call does its work before
 * returning, so await() never blocks. Status code 0 is success, 1 is any failure (a missing
 * snapshot without createIfNotFound, an I/O error).
 */
public interface Snapshots {

    interface OpenSnapshotResult extends Result {
        /** Null unless the status code is 0. */
        Snapshot getSnapshot();

        /** The local store never conflicts: always null. */
        Snapshot getConflictingSnapshot();

        /** The local store never conflicts: always null. */
        String getConflictId();
    }

    /**
     * Play Games' result also offers getSnapshotMetadata(); here commitAndClose discards the
     * metadata that commit returns.
     */
    interface CommitSnapshotResult extends Result {
    }

    PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound);

    /** Stores the chosen snapshot's data (as a commit with no metadata change), then reopens it. */
    PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot);

    PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change);
}
