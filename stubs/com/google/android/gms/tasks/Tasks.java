/*
 * Stand-in for Google Play services Tasks (com.google.android.gms.tasks.Tasks), which Maven Central
 * does not serve. A stand-in task is complete when it is handed out, so await returns at once.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        // Also returns at once on the main thread, where the real await throws
        // IllegalStateException.
        return task.await();
    }
}
