/*
 * Stand-in for Google Play services Tasks (com.google.android.gms.tasks.OnFailureListener), which
 * Maven Central does not serve: called when a task ends with an exception.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
