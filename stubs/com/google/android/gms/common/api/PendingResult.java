/* Stand-in for Google Play services common API (com.google.android.gms.common): local, no Play services. */
package com.google.android.gms.common.api;

/** A result that is already there: the stand-ins do their work before returning this. */
public final class PendingResult<R extends Result> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await() {
        // Unlike Play services, this can be called on the main thread without an
        // IllegalStateException.
        return mResult;
    }
}
