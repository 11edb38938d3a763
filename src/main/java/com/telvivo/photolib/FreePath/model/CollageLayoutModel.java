/*
 * Holds one collage layout: its type, its key (whose prefix gives the piece count that
 * filterByPieceCount checks), the shapes to draw, and the points, segments and edge groups that
 * define them.
 */
package com.telvivo.photolib.FreePath.model;

import java.util.ArrayList;
import java.util.HashMap;

public final class CollageLayoutModel {
	public CollageLayoutType type;
	public String key;
	public HashMap<String, Node> nodes = new HashMap();

	public ArrayList<PolygonShape> shapes;
	public ArrayList<Segment> segments;
	public ArrayList<AnchorPoint> anchors;
	public ArrayList<EdgeGroup> edgeGroups;
	private boolean dirty = false;

	/**
	 * edgeGroups is not created here and stays null until assigned.
	 */
	public CollageLayoutModel(CollageLayoutType type, String key) {
		this.key = key;
		this.type = type;
		anchors = new ArrayList();
		segments = new ArrayList();
		shapes = new ArrayList();
	}

	public final String toString() {
		StringBuilder bi = new StringBuilder();
		for (Node node : nodes.values()) {
			bi.append(node.toString() + ", ");
		}
		return bi.toString();
	}

	public enum CollageLayoutType {
		FREE,
		GRID;

		private CollageLayoutType() {
		}
	}
}
