/*
 * Moves a rectangle, keeping its size, so that its centre turns by an angle in degrees about a
 * pivot point, using the 2D rotation formula.
 */
package com.ss.phont.Sticker;

import android.graphics.RectF;

public final class StickerGeometry {
	
	// 将矩形的中心绕点(px, py)旋转rotation度
	public static void rotateRect(RectF rect, float px, float py, float rotation) {
		float cx = rect.centerX();
		float cy = rect.centerY();
		float sin = (float) Math.sin(Math.toRadians(rotation));
		float cos = (float) Math.cos(Math.toRadians(rotation));
		float dx = cx - px;
		float dy = cy - py;
		float nx = px + dx*cos - dy*sin;
		float ny = py + dy*cos + dx*sin;
		rect.offset(nx-cx, ny-cy);	
	}
	
}
