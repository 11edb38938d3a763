/*
 * Stand-in for Google Play services Tasks (com.google.android.gms.tasks.Task), which Maven Central
 * does not serve. The work is done before the task is handed out, so a listener added to it is
 * called at once with the result or the exception.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /**
     * The listener runs on the calling thread; the real Task delivers success and failure
     * listeners on the main thread.
     */
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    TResult await() throws ExecutionException {
        if (exception != null) {
            throw new ExecutionException(exception);
        }
        return result;
    }
}
