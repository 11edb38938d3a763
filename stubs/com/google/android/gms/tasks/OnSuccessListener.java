/*
 * Stand-in for Google Play services Tasks (com.google.android.gms.tasks.OnSuccessListener), which
 * Maven Central does not serve: called when a task ends with a result.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
