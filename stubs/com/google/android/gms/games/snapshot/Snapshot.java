/* Stand-in for Google Play Games saved games (com.google.android.gms.games.snapshot): stored in the app's files, no Play services. */
package com.google.android.gms.games.snapshot;

import java.io.File;

/** An open snapshot: a handle on one named entry of SnapshotStore. */
public final class Snapshot {
    final File dir;
    private final SnapshotMetadata mMetadata;
    private final SnapshotContents mContents;

    Snapshot(File dir, SnapshotMetadata metadata) {
        this.dir = dir;
        mMetadata = metadata;
        mContents = new SnapshotContents(new File(dir, SnapshotStore.DATA_FILE));
    }

    public SnapshotMetadata getMetadata() {
        return mMetadata;
    }

    public SnapshotContents getSnapshotContents() {
        return mContents;
    }
}
