/*
 * A named set of anchor points plus guide points that move together along one direction. moveAll
 * routes a drag through movePoint, so RatioPoints re-project while corners stay put. updateAll
 * routes it through adjust, so corners shift by a fraction while RatioPoints only log.
 */
package com.telvivo.photolib.FreePath.model;

import android.graphics.Rect;

import com.telvivo.photolib.FreePath.Json.Direction;
import com.telvivo.photolib.FreePath.geometry.FPoint;

import java.util.ArrayList;
import java.util.Iterator;

public final class EdgeGroup {
	public String name;
	public Direction direction;
	public ArrayList<AnchorPoint> points = new ArrayList<>();
	public ArrayList<AnchorPoint> guides = new ArrayList<>();

	public final void moveAll(FPoint fPoint, Rect rect) {
		Iterator it = points.iterator();
		while (it.hasNext()) {
			AnchorPoint p = (AnchorPoint) it.next();
			p.movePoint(direction, fPoint, rect);
		}
		AnchorPoint ap;
		// The call sits in the loop update, so each guide is fetched and then moved; points are
		// handled before guides.
		for (Iterator it4 = guides.iterator(); it4.hasNext(); ap.movePoint(direction, fPoint, rect)) {
			ap = (AnchorPoint) it4.next();
		}
	}

	public final void updateAll(FPoint fPoint, Rect rect) {
		Iterator it = points.iterator();
		while (it.hasNext()) {
			AnchorPoint p = (AnchorPoint) it.next();
			p.adjust(direction, fPoint, rect);
		}
		AnchorPoint ap;
		for (Iterator it4 = guides.iterator(); it4.hasNext(); ap.adjust(direction, fPoint, rect)) {
			ap = (AnchorPoint) it4.next();
		}
	}


	public final AnchorPoint getFirstPoint() {
		if (points == null) {
			return null;
		}
		// Throws on an empty list; getSecondPoint needs at least two points.
		return points.get(0);
	}

	public final AnchorPoint getSecondPoint() {
		if (points == null) {
			return null;
		}
		return points.get(1);
	}
}
