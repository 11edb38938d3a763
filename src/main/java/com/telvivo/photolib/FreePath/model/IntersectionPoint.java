/*
 * A fixed point at the crossing of two segments, recomputed from their end points on each call so
 * it follows them; it cannot be moved, as adjust and onMoved do nothing.
 */
package com.telvivo.photolib.FreePath.model;

import android.graphics.Rect;

import com.telvivo.photolib.FreePath.Json.Direction;
import com.telvivo.photolib.FreePath.geometry.FPoint;

public final class IntersectionPoint extends AnchorPoint {
	private Segment segmentA;
	private Segment segmentB;

	public IntersectionPoint(String name, Segment segment, Segment segment2) {
		this.name = name;
		this.segmentA = segment;
		this.segmentB = segment2;
		this.movable = false;
	}

	// Intersection of the lines through both segments; parallel lines give the start of segment A.
	public final FPoint computePoint(Rect rect) {
		AnchorPoint startA = this.segmentA.start;
		AnchorPoint endA = this.segmentA.end;
		FPoint pointFA_Start = startA.computePoint(rect);
		FPoint pointFA_End = endA.computePoint(rect);
		AnchorPoint startB = this.segmentB.start;
		AnchorPoint endB = this.segmentB.end;
		FPoint pointFB_Start = startB.computePoint(rect);
		FPoint pointFB_End = endB.computePoint(rect);
		// xx and yy are the cross products of each segment's ends. With the direction differences
		// they give the standard two-line intersection, and denom is zero when the lines are
		// parallel or a segment has zero length.
		float xx = (pointFA_Start.x * pointFA_End.y) - (pointFA_Start.y * pointFA_End.x);
		float yy = (pointFB_Start.x * pointFB_End.y) - (pointFB_Start.y * pointFB_End.x);
		float x1 = pointFA_Start.x - pointFA_End.x;
		float x2 = pointFB_Start.x - pointFB_End.x;
		float y1 = pointFA_Start.y - pointFA_End.y;
		float y2 = pointFB_Start.y - pointFB_End.y;
		float denom = (x1 * y2) - (y1 * x2);
		if (denom == 0.0f) {
			return pointFA_Start;
		}
		// Example: A from (0,0) to (10,10) and B from (0,10) to (10,0) give denom -200 and the
		// point (5,5).
		return new FPoint(((x2 * xx) - (yy * x1)) / denom, ((xx * y2) - (yy * y1)) / denom);
	}

	public final void adjust(Direction direction, FPoint d, Rect rect) {
	}

	public final void onMoved(FPoint pointF, Rect rect, Direction direction) {
	}
}
