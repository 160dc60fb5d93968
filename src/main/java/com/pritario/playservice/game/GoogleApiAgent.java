/*
 * Wraps Google Sign-In and the Play Games snapshot client for one activity. connect tries a silent
 * sign-in, and onComplete reports the outcome and can open the interactive sign-in screen.
 * openSnapshot, save and load then work on saved games for the last signed-in account, with
 * results delivered to caller callbacks on the activity's thread. save chains into openSnapshot,
 * so the caller gets a reopened snapshot after each commit.
 */
package com.pritario.playservice.game;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class GoogleApiAgent implements OnCompleteListener<GoogleSignInAccount> {
    /**
     * Set by connect; while it is null, onComplete reports to no one.
     */
    private OnGoogleAccountConnection mConnectionCallback;
    private Activity mContext;
    private GoogleSignInClient mGoogleSignInClient;
    private boolean mbShowGoogleSignInDialogInFail;

    public interface OnGoogleAccountConnection {
        void onGoogleAccoutnConnection(boolean bSuccess);
    }

    public interface OnSnapshotResult {
        /**
         * snapshot is null whenever bSuccess is false; bConflict can only be true on a successful
         * open.
         */
        void onSnapshotResult(Snapshot snapshot, boolean bSuccess, boolean bConflict);
    }

    public interface OnSaveResult {
        /**
         * ret is null if the commit failed; bSuccess is true only when both the commit and the
         * reopen succeeded.
         */
        void onSaveResult(Snapshot snapshot, SnapshotMetadata ret, boolean bSuccess);
    }

    public GoogleApiAgent(Activity context) {
        this.mContext = context;
        this.mGoogleSignInClient = GoogleSignIn.getClient(this.mContext, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestScopes(Drive.SCOPE_APPFOLDER).requestScopes(Games.SCOPE_GAMES).build());
    }

    public void connect(OnGoogleAccountConnection connectionCallback, boolean bShowGoogleSignInDialogInFail) {
        // The listener is bound to the activity, so it is dropped if the activity stops before the
        // task completes.
        this.mGoogleSignInClient.silentSignIn().addOnCompleteListener(this.mContext, this);
        this.mConnectionCallback = connectionCallback;
        this.mbShowGoogleSignInDialogInFail = bShowGoogleSignInDialogInFail;
    }

    public void disconnect() {
        this.mGoogleSignInClient.signOut();
    }

    @Override
    public void onComplete(Task<GoogleSignInAccount> task) {
        // The callback below still receives false in this case, because the interactive result
        // comes back through the activity's onActivityResult with request code 9001, not through
        // this class.
        if (!task.isSuccessful() && this.mbShowGoogleSignInDialogInFail) {
            // Silent sign-in failed: fall back to the interactive sign-in screen when asked for
            this.mContext.startActivityForResult(this.mGoogleSignInClient.getSignInIntent(), 9001);
        }
        if (this.mConnectionCallback != null) {
            this.mConnectionCallback.onGoogleAccoutnConnection(task.isSuccessful());
        }
    }

    public void openSnapshot(String saveName, final OnSnapshotResult callback) {
        // true creates the save when the name is unknown; the account is the last signed-in one,
        // so a successful connect is expected first.
        Games.getSnapshotsClient(this.mContext, GoogleSignIn.getLastSignedInAccount(this.mContext)).open(saveName, true, 3).addOnCompleteListener(this.mContext, new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            public void onComplete(final Task<SnapshotsClient.DataOrConflict<Snapshot>> result) {
                if (result.isSuccessful()) {
                    // On a conflict the library gives no data, so the caller may get a null
                    // snapshot with bConflict true.
                    callback.onSnapshotResult(result.getResult().getData(), result.isSuccessful(), result.getResult().isConflict());
                } else {
                    callback.onSnapshotResult(null, result.isSuccessful(), false);
                }
            }
        });
    }

    public void save(final Snapshot snapshot, final byte[] data, final SnapshotMetadataChange metadata, final OnSaveResult callback) {
        // commitAndClose closes the snapshot, so the passed-in handle should not be reused; that
        // is why a reopen follows.
        snapshot.getSnapshotContents().writeBytes(data);
        Task<SnapshotMetadata> ret = Games.getSnapshotsClient(this.mContext, GoogleSignIn.getLastSignedInAccount(this.mContext)).commitAndClose(snapshot, metadata);
        ret.addOnCompleteListener(this.mContext, new OnCompleteListener<SnapshotMetadata>() {
            public void onComplete(final Task<SnapshotMetadata> task) {
                // Reopen the snapshot so the caller gets a fresh handle after the commit
                openSnapshot(snapshot.getMetadata().getUniqueName(), new OnSnapshotResult() {
                    public void onSnapshotResult(Snapshot result, boolean bSuccess, boolean bConflict) {
                        // The reopen runs whatever the commit's outcome, and ret is read only
                        // after checking success, since getResult on a failed task throws.
                        callback.onSaveResult(result, task.isSuccessful() ? ret.getResult() : null, bSuccess && task.isSuccessful());
                    }
                });
            }
        });
    }

    public byte[] load(Snapshot snapshot) {
        try {
            // null signals a read failure.
            return snapshot.getSnapshotContents().readFully();
        } catch (IOException e) {
            return null;
        }
    }

    public GoogleSignInClient getClient() {
        return this.mGoogleSignInClient;
    }
}
