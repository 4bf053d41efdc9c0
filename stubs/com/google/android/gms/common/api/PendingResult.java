/*
 * Stand-in for Play services' PendingResult: a result known at once, handed to the callback when
 * it is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {

    public interface ResultCallback<R> {
        void onResult(R result);
    }

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
