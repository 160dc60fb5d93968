/* Stand-in for Google Play services Tasks (com.google.android.gms.tasks): local, no Play services. */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** A task that is already complete when it is created (the stand-ins do their work at once). */
public final class Task<T> {
    private final boolean mSuccessful;
    private final T mResult;

    /** For the stand-ins that create tasks: result is ignored when successful is false. */
    public Task(boolean successful, T result) {
        mSuccessful = successful;
        mResult = successful ? result : null;
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    /** Throws IllegalStateException when the task failed. */
    public T getResult() {
        // Play services throws RuntimeExecutionException for a failed task instead.
        if (!mSuccessful) {
            throw new IllegalStateException("the task failed");
        }
        return mResult;
    }

    /** Calls listener.onComplete(this) by a post to the main looper. */
    public Task<T> addOnCompleteListener(Activity activity, final OnCompleteListener<T> listener) {
        // activity is ignored; Play services removes an activity-scoped listener when that
        // activity stops.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
