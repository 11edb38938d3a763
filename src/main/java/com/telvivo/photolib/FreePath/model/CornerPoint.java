/*
 * A point fixed as fractions of the Rect's width and height, so it scales with the layout; only
 * adjust moves it, and movePoint has no effect because onMoved is empty.
 */
package com.telvivo.photolib.FreePath.model;

import android.graphics.Rect;

import com.base.common.util.LogUtil;
import com.telvivo.photolib.FreePath.Json.Direction;
import com.telvivo.photolib.FreePath.geometry.FPoint;

public final class CornerPoint extends AnchorPoint {
	/**
	 * Single shared instances whose fractions adjust changes in place; equality uses the name
	 * strings such as "LEFT_TOP", not the field names.
	 */
	public static CornerPoint TOP_LEFT = new CornerPoint("LEFT_TOP", 0.0f, 0.0f, true);
	public static CornerPoint TOP_RIGHT = new CornerPoint("RIGHT_TOP", 1.0f, 0.0f, true);
	public static CornerPoint BOTTOM_RIGHT = new CornerPoint("RIGHT_BOTTOM", 1.0f, 1.0f, true);
	public static CornerPoint BOTTOM_LEFT = new CornerPoint("LEFT_BOTTOM", 0.0f, 1.0f, true);
	public float fractionX;
	public float fractionY;
	private float originX;
	private float originY;

	public CornerPoint(String name, float xf, float yf, boolean movable) {
		this.name = name;
		this.fractionX = xf;
		this.fractionY = yf;
		this.movable = movable;
		this.originX = xf;
		this.originY = yf;
	}

	public final FPoint computePoint(Rect rect) {
		FPoint pointF = new FPoint();
		// Example: fractionX 1 with left 10 and width 200 gives x = 210.
		pointF.x = ((float) rect.left) + (this.fractionX * ((float) rect.width()));
		pointF.y = ((float) rect.top) + (this.fractionY * ((float) rect.height()));
		return pointF;
	}

	public final AnchorPoint copy() {
		// Rebuilds from the constructor fractions, so the copy drops every adjust.
		return new CornerPoint(this.name, this.originX, this.originY, this.movable);
	}

	public final void adjust(Direction direction, FPoint d, Rect rect) {
		LogUtil.log();
		if (direction == Direction.UP_DOWN) {
			// Converts a pixel delta to a fraction: d.y 30 on height 300 adds 0.1. A direction
			// other than UP_DOWN or LEFT_RIGHT changes nothing.
			this.fractionY += (1.0f * d.y) / ((float) rect.height());
		} else if (direction == Direction.LEFT_RIGHT) {
			this.fractionX += (1.0f * d.x) / ((float) rect.width());
		}
	}

	public final void onMoved(FPoint pointF, Rect rect, Direction direction) {
	}
}
