/*
 * A point on a Segment at a fraction of its length, so it slides with the segment's ends. onMoved
 * converts a dragged pixel position back into that fraction, clamped to 0..1, and computePoint
 * turns the fraction into a position again.
 */
package com.telvivo.photolib.FreePath.model;

import android.graphics.Rect;

import com.base.common.util.LogUtil;
import com.telvivo.photolib.FreePath.Json.Direction;
import com.telvivo.photolib.FreePath.geometry.FPoint;
import com.telvivo.photolib.FreePath.geometry.VectorMath;

public final class RatioPoint extends AnchorPoint {
	public float ratio;
	public Segment segment;
	/**
	 * initialRatio is the ratio given at construction; moves change only ratio.
	 */
	public float initialRatio;

	/**
	 * Leaves segment null; it must be set before computePoint or onMoved.
	 */
	public RatioPoint(String name) {
		this.name = name;
	}

	private RatioPoint(String name, Segment segment, float initialRatio, float ratio, boolean movable) {
		this.name = name;
		this.segment = segment;
		this.initialRatio = initialRatio;
		this.ratio = ratio;
		this.movable = movable;
	}

	public RatioPoint(String name, Segment segment, float ratio, boolean movable) {
		this(name, segment, ratio, ratio, movable);
	}

	public final FPoint computePoint(Rect rect) {
		FPoint pointFOrigin = this.segment.start.computePoint(rect);
		FPoint pointFDest = this.segment.end.computePoint(rect);
		return VectorMath.pointAtDistance(pointFOrigin, pointFDest, VectorMath.distance(pointFOrigin, pointFDest) * this.ratio);
	}

	/**
	 * Compares ratio only, not name or segment.
	 */
	public final boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof RatioPoint)) {
			return false;
		}
		RatioPoint ratioPoint = (RatioPoint) object;
		if (this.ratio == ratioPoint.ratio) {
			return true;
		}
		return false;
	}

	// Projects the moved point onto the segment and stores its position as a clamped ratio of the length.
	public final void onMoved(FPoint pointF, Rect rect, Direction direction) {
		FPoint pointF2;
		FPoint pointF3 = null;
		FPoint pointFOrigin = this.segment.start.computePoint(rect);
		FPoint pointFDest = this.segment.end.computePoint(rect);
		float f2 = 0.0f;
		// For vertical or horizontal segments, the distance is the signed offset from the start
		// towards the end along the axis that varies.
		if (pointFOrigin.x == pointFDest.x) {
			// Example: start (50,0), end (50,200) and a point at y 50 give 50 and ratio 0.25;
			// equal ends give 0 and ratio 0.
			f2 = (pointF.y - pointFOrigin.y) * Math.signum(pointFDest.y - pointFOrigin.y);
		} else if (pointFOrigin.y == pointFDest.y) {
			f2 = (pointF.x - pointFOrigin.x) * Math.signum(pointFDest.x - pointFOrigin.x);
		} else {
			pointF2 = new FPoint(pointF.x, pointF.y);
			pointF3 = new FPoint(pointFDest.x, pointFDest.y);
			pointF2.offset(-pointFOrigin.x, -pointFOrigin.y);
			pointF3.offset(-pointFOrigin.x, -pointFOrigin.y);
			// With a drag axis, the other offset is dropped, and f2 becomes the distance along the
			// segment at which the segment reaches the same offset. Start (0,0), end (100,50) and
			// a LEFT_RIGHT point (40,30) give d 40, dot 4000, f2 about 44.7 of 111.8, and ratio
			// 0.4.
			if (direction != null) {
				if (Direction.LEFT_RIGHT.equals(direction)) {
					pointF2.y = 0.0f;
				} else if (Direction.UP_DOWN.equals(direction)) {
					pointF2.x = 0.0f;
				}
				float d = VectorMath.length(pointF2);
				if (d == 0.0f) {
					f2 = 0.0f;
				} else {
					f2 = (d * d) * VectorMath.length(pointF3);
					f2 /= VectorMath.dot(pointF2, pointF3);
				}
			} else {
				// Without a direction, the point is projected onto the segment: the dot product
				// over its length.
				f2 = VectorMath.dot(pointF2, pointF3);
				f2 /= VectorMath.length(pointF3);
			}

		}
		float segLen = VectorMath.distance(pointFOrigin, pointFDest);
		if (f2 <= 0.0f) {
			this.ratio = 0.0f;
		} else if (f2 >= segLen) {
			this.ratio = 1.0f;
		} else {
			this.ratio = f2 / segLen;
		}
	}

	public final void adjust(Direction direction, FPoint d, Rect rect) {
		LogUtil.log();
	}
}
