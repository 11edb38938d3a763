/*
 * A closed polygon whose vertices are AnchorPoints, drawn as straight edges in list order from
 * each point's position in the given Rect.
 */
package com.telvivo.photolib.FreePath.model;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;

import com.telvivo.photolib.FreePath.geometry.FPoint;

import java.util.ArrayList;

public final class PolygonShape {
	public String name;
	public ArrayList<AnchorPoint> points = new ArrayList();
	public Matrix matrix = new Matrix();
	private int index = -1;

	/**
	 * Returns null for fewer than three points.
	 */
	public final Path toPath(Rect rect) {
		if (points != null && points.size() > 2) {
			Path path = new Path();
			for (int i = 0; i < points.size(); i++) {
				FPoint pointF = points.get(i).computePoint(rect);
				if (i == 0) {
					path.moveTo(pointF.x, pointF.y);
				} else {
					path.lineTo(pointF.x, pointF.y);
				}
			}
			path.close();
			return path;
		}
		return null;
	}

	/**
	 * Appends to the caller's path without resetting it; fewer than three points or a null path
	 * leave it unchanged.
	 */
	public final void fillPath(Path path, Rect rect) {
		if (points != null && points.size() > 2 && path != null) {
			for (int i = 0; i < points.size(); i++) {
				FPoint pointF = points.get(i).computePoint(rect);
				if (i == 0) {
					path.moveTo(pointF.x, pointF.y);
				} else {
					path.lineTo(pointF.x, pointF.y);
				}
			}
			path.close();
		}
	}
}
