/* Stand-in for Google Play Games saved games (com.google.android.gms.games.snapshot): stored in the app's files, no Play services. */
package com.google.android.gms.games.snapshot;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Not part of the real SDK: the local store behind SnapshotsClient and Games.Snapshots. Each
 * snapshot name has a folder under context.getFilesDir()/gms_snapshots/ (named by the hex of
 * the name's UTF-8 bytes) holding "data" (the bytes), "meta.properties" (description,
 * playedTime, lastModified) and "cover.png".
 */
public final class SnapshotStore implements Snapshots {

    static final String DATA_FILE = "data";
    private static final String META_FILE = "meta.properties";
    private static final String COVER_FILE = "cover.png";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_PLAYED_TIME = "playedTime";
    private static final String KEY_LAST_MODIFIED = "lastModified";

    private static final int STATUS_OK = 0;
    /**
     * Every failure gets this one code, while Play Games reports distinct GamesStatusCodes values
     * such as STATUS_SNAPSHOT_NOT_FOUND.
     */
    private static final int STATUS_FAILED = 1;

    /** Opens the snapshot called name, creating it when missing and create is true; else null. */
    public static synchronized Snapshot openSnapshot(Context context, String name, boolean create) throws IOException {
        File dir = new File(new File(context.getFilesDir(), "gms_snapshots"), hex(name));
        File meta = new File(dir, META_FILE);
        if (!meta.exists()) {
            if (!create) {
                return null;
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            Properties properties = new Properties();
            properties.setProperty(KEY_PLAYED_TIME, "0");
            properties.setProperty(KEY_LAST_MODIFIED, Long.toString(System.currentTimeMillis()));
            writeMeta(meta, properties);
        }
        return new Snapshot(dir, readMetadata(name, dir));
    }

    /**
     * Stores the snapshot's bytes and the change (fields left null keep their stored value),
     * sets the last-modified time to now and returns the new metadata.
     */
    public static synchronized SnapshotMetadata commit(Snapshot snapshot, SnapshotMetadataChange change) throws IOException {
        File dir = snapshot.dir;
        byte[] data = snapshot.getSnapshotContents().readFully();
        try (OutputStream out = new FileOutputStream(new File(dir, DATA_FILE))) {
            out.write(data);
        }
        if (change.coverImage != null) {
            try (OutputStream out = new FileOutputStream(new File(dir, COVER_FILE))) {
                if (!change.coverImage.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("cannot encode the cover image");
                }
            }
        }
        File meta = new File(dir, META_FILE);
        Properties properties = readMeta(meta);
        if (change.description != null) {
            properties.setProperty(KEY_DESCRIPTION, change.description);
        }
        if (change.playedTimeMillis != null) {
            properties.setProperty(KEY_PLAYED_TIME, Long.toString(change.playedTimeMillis));
        }
        properties.setProperty(KEY_LAST_MODIFIED, Long.toString(System.currentTimeMillis()));
        writeMeta(meta, properties);
        return readMetadata(snapshot.getMetadata().getUniqueName(), dir);
    }

    private static SnapshotMetadata readMetadata(String name, File dir) throws IOException {
        Properties properties = readMeta(new File(dir, META_FILE));
        File cover = new File(dir, COVER_FILE);
        return new SnapshotMetadata(name,
                properties.getProperty(KEY_DESCRIPTION),
                Long.parseLong(properties.getProperty(KEY_PLAYED_TIME, "0")),
                Long.parseLong(properties.getProperty(KEY_LAST_MODIFIED, "0")),
                cover.exists() ? cover : null);
    }

    private static Properties readMeta(File meta) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(meta)) {
            properties.load(in);
        }
        return properties;
    }

    private static void writeMeta(File meta, Properties properties) throws IOException {
        try (OutputStream out = new FileOutputStream(meta)) {
            properties.store(out, null);
        }
    }

    private static String hex(String name) {
        StringBuilder sb = new StringBuilder();
        for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    // The GoogleApiClient API (Games.Snapshots), on the same store.

    @Override
    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
        Snapshot snapshot;
        try {
            snapshot = openSnapshot(client.getContext(), name, createIfNotFound);
        } catch (IOException e) {
            snapshot = null;
        }
        return new PendingResult<OpenSnapshotResult>(new OpenResult(snapshot));
    }

    @Override
    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        Snapshot reopened;
        try {
            // conflictId is ignored here, while Play Games uses it to pick the conflict being
            // resolved.
            commit(snapshot, new SnapshotMetadataChange.Builder().build());
            reopened = openSnapshot(client.getContext(), snapshot.getMetadata().getUniqueName(), false);
        } catch (IOException e) {
            reopened = null;
        }
        return new PendingResult<OpenSnapshotResult>(new OpenResult(reopened));
    }

    @Override
    public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        int code;
        try {
            commit(snapshot, change);
            code = STATUS_OK;
        } catch (IOException e) {
            code = STATUS_FAILED;
        }
        return new PendingResult<CommitSnapshotResult>(new CommitResult(code));
    }

    private static final class OpenResult implements OpenSnapshotResult {
        private final Snapshot mSnapshot;

        OpenResult(Snapshot snapshot) {
            mSnapshot = snapshot;
        }

        @Override
        public Status getStatus() {
            return new Status(mSnapshot != null ? STATUS_OK : STATUS_FAILED);
        }

        @Override
        public Snapshot getSnapshot() {
            return mSnapshot;
        }

        @Override
        public Snapshot getConflictingSnapshot() {
            return null;
        }

        @Override
        public String getConflictId() {
            return null;
        }
    }

    private static final class CommitResult implements CommitSnapshotResult {
        private final int mCode;

        CommitResult(int code) {
            mCode = code;
        }

        @Override
        public Status getStatus() {
            return new Status(mCode);
        }
    }
}
