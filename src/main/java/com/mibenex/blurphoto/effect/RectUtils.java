package com.mibenex.blurphoto.effect;

import android.graphics.Rect;

public final class RectUtils {
	/**
	 * Scales the rect about its centre: width 100 at factor 1.2 moves each side out 10. A null
	 * rect is ignored.
	 */
	public static void expandRect(Rect paramRect, float paramFloat) {
		if (paramRect != null) {
			float f1 = paramRect.width();
			float f2 = paramRect.height();
			float f3 = (paramFloat * f1 - f1) / 2.0F;
			float f4 = (paramFloat * f2 - f2) / 2.0F;
			paramRect.left = ((int) (paramRect.left - f3));
			paramRect.top = ((int) (paramRect.top - f4));
			paramRect.right = ((int) (f3 + paramRect.right));
			paramRect.bottom = ((int) (f4 + paramRect.bottom));
		}
	}
}
