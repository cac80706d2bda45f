// Stand-in for Google Play services' com.google.android.gms.common.api.OptionalPendingResult: a
// PendingResult that may already be done, so its result can be read at once.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R extends Result> extends PendingResult<R> {

    private final boolean myDone;

    public OptionalPendingResult(R aResult, boolean aDone) {
        super(aResult);
        myDone = aDone;
    }

    public boolean isDone() {
        return myDone;
    }

    public R get() {
        return result();
    }
}
