/*
 * Base for the layout's points: subclasses compute a pixel position from a Rect and store moves in
 * their own terms. movePoint drags along one axis and hands the result to onMoved, while adjust
 * applies a raw delta. Identity, ordering and hashing all go by name.
 */
package com.telvivo.photolib.FreePath.model;

import android.graphics.Rect;

import com.base.common.util.LogUtil;
import com.telvivo.photolib.FreePath.Json.Direction;
import com.telvivo.photolib.FreePath.geometry.FPoint;

import java.util.HashSet;

public abstract class AnchorPoint implements Comparable {
	public boolean movable = true;
	public String name;
	HashSet<AnchorPoint> neighbors = new HashSet();

	public abstract void adjust(Direction direction, FPoint fPoint, Rect rect);

	public abstract FPoint computePoint(Rect rect);

	public abstract void onMoved(FPoint pointF, Rect rect, Direction direction);


	public int compareTo(Object o) {
		AnchorPoint node = (AnchorPoint) o;
		return this.name.compareTo(node.name);
	}

	/**
	 * Keeps only the component of d on the drag axis: UP_DOWN shifts y, and any other direction
	 * shifts x.
	 */
	public final void movePoint(Direction direction, FPoint d, Rect rect) {
		FPoint pointF = computePoint(rect);
		LogUtil.log();
		if (Direction.UP_DOWN.equals(direction)) {
			pointF.offset(0.0f, d.y);
			LogUtil.log();
		} else {
			pointF.offset(d.x, 0.0f);
			LogUtil.log();
		}
		onMoved(pointF, rect, direction);
	}

	public boolean equals(Object o) {
		if (!(o instanceof AnchorPoint)) {
			return false;
		}
		AnchorPoint node = (AnchorPoint) o;
		return this == o || this.name.equals(node.name);
	}

	public int hashCode() {
		return this.name == null ? 0 : this.name.hashCode();
	}

}
