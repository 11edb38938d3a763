/*
 * Derives and checks extra points for an EdgeGroup, a set of anchor and guide points moved
 * together along one direction. computeGuidePoints refills a caller-owned list with two samples
 * between the group's first two points. isOutOfBounds checks a drag offset against inset bounds,
 * returning false for a null group or empty lists.
 */
package com.telvivo.photolib.FreePath.geometry;

import android.graphics.Rect;

import com.telvivo.photolib.FreePath.Json.Direction;
import com.telvivo.photolib.FreePath.model.AnchorPoint;
import com.telvivo.photolib.FreePath.model.EdgeGroup;

import java.util.List;

public final class GuideUtils {
	/**
	 * Clears guides first, so a null end leaves the list empty; the group needs at least two
	 * points. Ends (0,0) and (100,0) give len 100 and distances 25 and 75.
	 */
	public static void computeGuidePoints(List<FPoint> guides, EdgeGroup group, Rect bounds) {
		guides.clear();
		AnchorPoint start = group.getFirstPoint();
		AnchorPoint end = group.getSecondPoint();

		if (start == null || end == null) {
			return;
		}

		FPoint ptStart = start.computePoint(bounds);
		FPoint ptEnd = end.computePoint(bounds);

		float len = VectorMath.distance(ptStart, ptEnd);
		float ratioA = 0.25f;
		float ratioB = 0.75f;

		FPoint sampleA = VectorMath.pointAtDistance(ptStart, ptEnd, len * ratioA);
		FPoint sampleB = VectorMath.pointAtDistance(ptStart, ptEnd, len * ratioB);

		guides.add(sampleA);
		guides.add(sampleB);
	}

	// True if shifting any point of the group by offset would leave the bounds shrunk by margin.
	public static boolean isOutOfBounds(EdgeGroup group, FPoint offset, Rect bounds, float margin) {
		if (group == null) {
			return false;
		}

		Direction direction = group.direction;
		List<AnchorPoint> list = group.points;
		List<AnchorPoint> listGuide = group.guides;

		for (int i = 0; i < list.size(); i++) {
			AnchorPoint p = list.get(i);
			FPoint fp = p.computePoint(bounds);
			float x = fp.x + offset.x;
			float y = fp.y + offset.y;

			// Only the drag axis is tested: LEFT_RIGHT checks x, and any other direction checks y.
			// Bounds 0..1000 with margin 20 accept x from 20 to 980, so 990 returns true.
			if (direction == Direction.LEFT_RIGHT) {
				if (x < bounds.left + margin || x > bounds.right - margin) {
					return true;
				}
			} else {
				if (y < bounds.top + margin || y > bounds.bottom - margin) {
					return true;
				}
			}
		}

		for (int i = 0; i < listGuide.size(); i++) {
			AnchorPoint p = listGuide.get(i);
			FPoint fp = p.computePoint(bounds);
			float x = fp.x + offset.x;
			float y = fp.y + offset.y;

			if (direction == Direction.LEFT_RIGHT) {
				if (x < bounds.left + margin || x > bounds.right - margin) {
					return true;
				}
			} else {
				if (y < bounds.top + margin || y > bounds.bottom - margin) {
					return true;
				}
			}
		}
		return false;
	}

}
