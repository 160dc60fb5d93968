/*
 * Offers the same saved-game operations through the older GoogleApiClient interface. The
 * constructor builds one client that reports connection events to this object and to the caller's
 * listeners; this object's own handlers do nothing, so the caller's listeners carry all reaction.
 * Each snapshot call runs a blocking await on an AsyncTask background thread and hands the result
 * to a callback on the UI thread. save writes, commits, then reopens, and resolveConflicts
 * repeatedly picks the newer of two conflicting versions up to a retry limit.
 */
package com.pritario.playservice.game;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.pritario.comutil.L;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;

public class GoogleApiAgent_deprecated implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private Context mContext;
    private GoogleApiClient mGoogleApiClient;

    public interface OnSaveResult {
        void onSaveResult(Snapshots.OpenSnapshotResult openSnapshotResult, Snapshots.CommitSnapshotResult commitSnapshotResult);
    }

    public interface OnSnapshotResult {
        void onSnapshotResult(Snapshots.OpenSnapshotResult openSnapshotResult);
    }

    public GoogleApiAgent_deprecated(Context context, GoogleApiClient.ConnectionCallbacks cb, GoogleApiClient.OnConnectionFailedListener cf) {
        this.mContext = context;
        // Both this object and the caller's cb and cf are registered, so each connection event
        // reaches both.
        this.mGoogleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addConnectionCallbacks(cb).addOnConnectionFailedListener(cf).addApi(Games.API).addScope(Games.SCOPE_GAMES).addApi(Drive.API).addScope(Drive.SCOPE_APPFOLDER).build();
    }

    public void connect() {
        // Skips the call while a connection is pending or open, so repeated connect calls do
        // nothing extra.
        if (!this.mGoogleApiClient.isConnecting() && !this.mGoogleApiClient.isConnected()) {
            this.mGoogleApiClient.connect();
        }
    }

    public void disconnect() {
        this.mGoogleApiClient.disconnect();
    }

    public void onConnected(Bundle connectionHint) {
    }

    public void onConnectionSuspended(int cause) {
    }

    public void onConnectionFailed(ConnectionResult result) {
    }

    public GoogleApiClient getClient() {
        return this.mGoogleApiClient;
    }

    public void openSnapshot(final String saveName, final OnSnapshotResult callback) {
        new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult>() {
            protected Snapshots.OpenSnapshotResult doInBackground(Void... args) {
                // await blocks, which is why it runs in doInBackground; true creates the save when
                // the name is unknown.
                return Games.Snapshots.open(GoogleApiAgent_deprecated.this.mGoogleApiClient, saveName, true).await();
            }

            protected void onPostExecute(Snapshots.OpenSnapshotResult result) {
                callback.onSnapshotResult(result);
            }
        }.execute();
    }

    /**
     * The callback gets null when the status is neither 0, 4002 nor a conflict, or when a conflict
     * survives the retries; otherwise it gets the last open result examined.
     */
    public void resolveConflicts(final Snapshots.OpenSnapshotResult snapshoResult, final boolean bUseNewSnapshot, final int maxRetryCount, final OnSnapshotResult callback) {
        new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult>() {
            Snapshots.OpenSnapshotResult processSnapshotOpenResult(Snapshots.OpenSnapshotResult result, int retryCount) {
                boolean bAlreadyCallbacked = false;
                // With maxRetryCount 3, resolveConflict runs at most three times; the third result
                // is still checked, and only a conflict left after it ends in the error.
                int nextRetryCount = retryCount + 1;
                int statusCode = result.getStatus().getStatusCode();
                Log.i("ContentValues", "Save Result status: " + statusCode);
                if (statusCode == 0) {
                    bAlreadyCallbacked = true;
                } else if (statusCode == 4002) {
                    bAlreadyCallbacked = true;
                } else if (statusCode == 4004) {
                    // Conflict: keep the most recently modified snapshot
                    Snapshot snapshot = result.getSnapshot();
                    Snapshot conflictSnapshot = result.getConflictingSnapshot();
                    // The strict less-than keeps the original snapshot when both timestamps are
                    // equal.
                    if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
                        snapshot = conflictSnapshot;
                    }
                    // The resolve is awaited on the same background thread, and its result is fed
                    // back into this method because resolving can surface a further conflict.
                    Snapshots.OpenSnapshotResult resolvedResult_tmp = Games.Snapshots.resolveConflict(GoogleApiAgent_deprecated.this.mGoogleApiClient, result.getConflictId(), snapshot).await();
                    // The last allowed resolve is examined too, unless it conflicts again.
                    if (nextRetryCount < maxRetryCount || resolvedResult_tmp.getStatus().getStatusCode() != 4004) {
                        return processSnapshotOpenResult(resolvedResult_tmp, nextRetryCount);
                    }
                    String logicError = "Could not resolve snapshot conflicts";
                    Log.e("ContentValues", logicError);
                    L.toastR(logicError, true);
                }
                if (bAlreadyCallbacked) {
                    return result;
                }
                return null;
            }

            protected Snapshots.OpenSnapshotResult doInBackground(Void... arg0) {
                // Starting the count at zero makes maxRetryCount the bound on resolveConflict
                // calls.
                return processSnapshotOpenResult(snapshoResult, 0);
            }

            protected void onPostExecute(Snapshots.OpenSnapshotResult result) {
                callback.onSnapshotResult(result);
            }
        }.execute();
    }

    public void save(final Snapshot snapshot, final byte[] data, final SnapshotMetadataChange metadata, final OnSaveResult callback) {
        new AsyncTask<Void, Void, Snapshots.CommitSnapshotResult>() {
            protected Snapshots.CommitSnapshotResult doInBackground(Void... arg0) {
                snapshot.getSnapshotContents().writeBytes(data);
                // The write and commit run off the UI thread; commitAndClose closes the snapshot,
                // so it is reopened afterwards.
                return Games.Snapshots.commitAndClose(GoogleApiAgent_deprecated.this.mGoogleApiClient, snapshot, metadata).await();
            }

            protected void onPostExecute(final Snapshots.CommitSnapshotResult commitResult) {
                // The reopen starts on the UI thread after the commit, whatever its status, and
                // the caller gets both results; a conflict on this reopen is passed through
                // unresolved.
                GoogleApiAgent_deprecated.this.openSnapshot(snapshot.getMetadata().getUniqueName(), new OnSnapshotResult() {
                    public void onSnapshotResult(Snapshots.OpenSnapshotResult result) {
                        callback.onSaveResult(result, commitResult);
                    }
                });
            }
        }.execute();
    }

    public byte[] load(Snapshot snapshot) {
        try {
            // null signals a read failure.
            return snapshot.getSnapshotContents().readFully();
        } catch (IOException e) {
            return null;
        }
    }
}
