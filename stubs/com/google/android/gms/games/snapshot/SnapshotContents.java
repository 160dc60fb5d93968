/* Stand-in for Google Play Games saved games (com.google.android.gms.games.snapshot): stored in the app's files, no Play services. */
package com.google.android.gms.games.snapshot;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The data of an open snapshot: what was written to this handle, else what is stored. */
public final class SnapshotContents {
    private final File mStoredData;
    private byte[] mWritten;

    SnapshotContents(File storedData) {
        mStoredData = storedData;
    }

    /** Replaces the data of this handle; the store changes only on commitAndClose. */
    public void writeBytes(byte[] content) {
        // Play Games' writeBytes returns a boolean success flag; this one returns nothing.
        mWritten = content.clone();
    }

    /** The written bytes, else the stored bytes (empty for a snapshot never committed). */
    public byte[] readFully() throws IOException {
        if (mWritten != null) {
            return mWritten.clone();
        }
        if (!mStoredData.exists()) {
            return new byte[0];
        }
        return Files.readAllBytes(mStoredData.toPath());
    }
}
