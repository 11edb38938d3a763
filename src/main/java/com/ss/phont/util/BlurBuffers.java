/*
 * Static shared slots for a RenderScript context, a blur script, input and output allocations and
 * an output bitmap. All start null and keep whatever was last assigned.
 */
package com.ss.phont.util;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * What BlurTask works with while it blurs the last preview frame.
 */
public final class BlurBuffers {
    public static Bitmap outputBitmap;
    public static RenderScript renderScript;
    public static ScriptIntrinsicBlur blurScript;
    public static Allocation inputAllocation;
    public static Allocation outputAllocation;
}
