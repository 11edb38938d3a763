/*
 * Scales a Rect about its centre, in place. For example, a 100-wide rect with factor 1.2 grows by
 * 10 on each side; a null rect is left unchanged.
 */
package com.mibenex.blurphoto.effect;

import android.graphics.Rect;

public final class RectUtils {
	public static void expandRect(Rect rect, float factor) {
		if (rect != null) {
			float f1 = rect.width();
			float f2 = rect.height();
			float f3 = (factor * f1 - f1) / 2.0F;
			float f4 = (factor * f2 - f2) / 2.0F;
			rect.left = ((int) (rect.left - f3));
			rect.top = ((int) (rect.top - f4));
			rect.right = ((int) (f3 + rect.right));
			rect.bottom = ((int) (f4 + rect.bottom));
		}
	}
}
