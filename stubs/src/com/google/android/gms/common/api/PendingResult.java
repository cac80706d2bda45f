// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult: the result
// of a call, handed to its callback on the main thread, as the real one does.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {

    private final R myResult;

    public PendingResult(R aResult) {
        myResult = aResult;
    }

    R result() {
        return myResult;
    }

    public void setResultCallback(final ResultCallback<? super R> aCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                aCallback.onResult(myResult);
            }
        });
    }
}
