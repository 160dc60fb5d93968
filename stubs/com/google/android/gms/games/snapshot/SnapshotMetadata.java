/* Stand-in for Google Play Games saved games (com.google.android.gms.games.snapshot): stored in the app's files, no Play services. */
package com.google.android.gms.games.snapshot;

import android.net.Uri;

import java.io.File;

/** The metadata of a snapshot as stored when it was opened or committed. */
public final class SnapshotMetadata {
    private final String mUniqueName;
    private final String mDescription;
    private final long mPlayedTime;
    private final long mLastModifiedTimestamp;
    private final File mCoverImage;

    SnapshotMetadata(String uniqueName, String description, long playedTime, long lastModifiedTimestamp, File coverImage) {
        mUniqueName = uniqueName;
        mDescription = description;
        mPlayedTime = playedTime;
        mLastModifiedTimestamp = lastModifiedTimestamp;
        mCoverImage = coverImage;
    }

    public String getUniqueName() {
        return mUniqueName;
    }

    /** Null until a commit set one. */
    public String getDescription() {
        return mDescription;
    }

    /** In milliseconds; 0 until a commit set it. */
    public long getPlayedTime() {
        // Play Games reports the PLAYED_TIME_UNKNOWN constant for a played time that was never
        // set; this stub reports 0.
        return mPlayedTime;
    }

    /** System.currentTimeMillis() of creation or of the last commit. */
    public long getLastModifiedTimestamp() {
        return mLastModifiedTimestamp;
    }

    /** A file Uri of the stored PNG cover, or null when there is none. */
    public Uri getCoverImageUri() {
        return mCoverImage != null ? Uri.fromFile(mCoverImage) : null;
    }
}
