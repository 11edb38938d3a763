// Stand-in for the unpublished com.stadet.faceboot start-up library: CameraApplication calls exec at start; it has
// nothing to set up here.
package com.stadet.faceboot;

import android.content.Context;

public final class C {
    public static void exec(Context context) {
    }
}
