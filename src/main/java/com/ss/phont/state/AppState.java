/*
 * Holds one static flag shared between screens, starting false.
 */
package com.ss.phont.state;

public final class AppState {
    /**
     * A layout asked for before the camera screen's layout pass; the pass runs it once.
     */
    public static boolean layoutPending;
}
