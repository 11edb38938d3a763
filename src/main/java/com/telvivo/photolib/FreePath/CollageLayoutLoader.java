/*
 * Builds the collage layout list from the JSON asset collagelist.json. Gson parses the asset into
 * a container, and each JSON layout becomes a grid CollageLayoutModel whose anchors, segments,
 * shapes and edge groups reuse one point object per id. For each layout, a map from names to
 * points is seeded with copies of the four corner points. It is then filled in a fixed order:
 * plain points, then segments between named points, then points derived from segments; frames and
 * move buttons are resolved against it only after that. A free-form model goes first in the
 * returned list, or null comes back if the asset can't be opened.
 */
package com.telvivo.photolib.FreePath;

import android.content.Context;

import com.telvivo.photolib.FreePath.Json.JsonCollageLayout;
import com.telvivo.photolib.FreePath.Json.JsonCollageLayoutContainer;
import com.telvivo.photolib.FreePath.Json.JsonFrame;
import com.telvivo.photolib.FreePath.Json.JsonMoveButton;
import com.telvivo.photolib.FreePath.Json.JsonPoint;
import com.telvivo.photolib.FreePath.Json.JsonVector;
import com.telvivo.photolib.FreePath.model.AnchorPoint;
import com.telvivo.photolib.FreePath.model.CollageLayoutModel;
import com.telvivo.photolib.FreePath.model.CornerPoint;
import com.telvivo.photolib.FreePath.model.EdgeGroup;
import com.telvivo.photolib.FreePath.model.IntersectionPoint;
import com.telvivo.photolib.FreePath.model.PolygonShape;
import com.telvivo.photolib.FreePath.model.RatioPoint;
import com.telvivo.photolib.FreePath.model.Segment;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public final class CollageLayoutLoader {

    /**
     * Each layout gets fresh maps, so ids are resolved only within their own layout, and each
     * model holds its own corner copies rather than the shared constants. The steps depend on
     * their order: segments need their end points already in the map, derived points need the
     * segments, and frames come last because addDerivedPoints may replace a placeholder with a new
     * IntersectionPoint object.
     */
    private static ArrayList<CollageLayoutModel> buildLayoutModels(JsonCollageLayoutContainer container) {
        ArrayList<CollageLayoutModel> list = new ArrayList<CollageLayoutModel>();
        for (JsonCollageLayout jsonModel : container.layoutList) {
            CollageLayoutModel model = new CollageLayoutModel(CollageLayoutModel.CollageLayoutType.GRID, jsonModel.id);
            ArrayList<PolygonShape> shapes = new ArrayList<PolygonShape>();
            ArrayList<EdgeGroup> edgeGroups = new ArrayList<EdgeGroup>();
            HashMap<String, AnchorPoint> map = new HashMap<String, AnchorPoint>();
            // Collects only the points that some frame uses; a point shared by several frames is
            // the same object, so the set keeps it once.
            HashSet<AnchorPoint> anchors = new HashSet<AnchorPoint>();
            HashMap<String, Segment> segmentMap = new HashMap<String, Segment>();

            map.put(CornerPoint.TOP_LEFT.name, CornerPoint.TOP_LEFT.copy());
            map.put(CornerPoint.BOTTOM_LEFT.name, CornerPoint.BOTTOM_LEFT.copy());
            map.put(CornerPoint.TOP_RIGHT.name, CornerPoint.TOP_RIGHT.copy());
            map.put(CornerPoint.BOTTOM_RIGHT.name, CornerPoint.BOTTOM_RIGHT.copy());

            // A JSON point whose id equals a corner's name replaces the seeded copy.
            addBasePoints(jsonModel, map);
            addVectors(jsonModel, map, segmentMap);
            addDerivedPoints(jsonModel, map, segmentMap);
            fillFrames(jsonModel, shapes, map, anchors);
            fillMoveButtons(jsonModel, edgeGroups, map);

            model.anchors.addAll(anchors);
            Collections.sort(model.anchors);
            model.segments.addAll(segmentMap.values());
            model.shapes = shapes;
            model.edgeGroups = edgeGroups;
            list.add(model);
        }
        return list;
    }

    /**
     * The polygon ids become the shape's points in their given order, and every point used is also
     * added to the layout's anchor set.
     */
    private static void fillFrames(JsonCollageLayout jsonModel, ArrayList<PolygonShape> shapes, HashMap<String, AnchorPoint> map, HashSet<AnchorPoint> anchors) {
        for (JsonFrame jsonFrame : jsonModel.frames) {
            PolygonShape shape = new PolygonShape();
            for (Object id : jsonFrame.polygon) {
                AnchorPoint point = map.get(id);
                shape.points.add(point);
                anchors.add(point);
            }
            shape.name = jsonFrame.id;
            shapes.add(shape);
        }
    }

    /**
     * The displayPoints become the group's points and the moveWith ids become its guides, both
     * looked up in the finished point map.
     */
    private static void fillMoveButtons(JsonCollageLayout jsonModel, ArrayList<EdgeGroup> edgeGroups, HashMap<String, AnchorPoint> map) {
        for (JsonMoveButton jsonMoveButton : jsonModel.moveButtons) {
            EdgeGroup edgeGroup = new EdgeGroup();
            edgeGroup.name = jsonMoveButton.id;
            for (String id : jsonMoveButton.displayPoints) {
                AnchorPoint point = map.get(id);
                edgeGroup.points.add(point);
            }
            edgeGroup.direction = jsonMoveButton.direction;
            for (String moveWith : jsonMoveButton.moveWith) {
                AnchorPoint point = map.get(moveWith);
                edgeGroup.guides.add(point);
            }
            edgeGroups.add(edgeGroup);
        }
    }

    /**
     * Points with a crossVector become intersections of two segments. Points with only a vector
     * become RatioPoints on that segment at the JSON scalar. Points without a vector were handled
     * by addBasePoints and are skipped here.
     */
    private static void addDerivedPoints(JsonCollageLayout jsonModel, HashMap<String, AnchorPoint> map, HashMap<String, Segment> segmentMap) {
        for (JsonPoint jsonPoint : jsonModel.points) {
            if (jsonPoint.crossVector != null) {
                // An existing IntersectionPoint is kept as is. A missing one, or the RatioPoint
                // placeholder that addVectors left for a segment end, is built from the two named
                // segments, and the segments that ended at the placeholder end at it instead.
                AnchorPoint existing = map.get(jsonPoint.id);
                IntersectionPoint point = existing instanceof IntersectionPoint ? (IntersectionPoint) existing : null;
                if (point == null) {
                    Segment segment = segmentMap.get(jsonPoint.vector);
                    Segment segment2 = segmentMap.get(jsonPoint.crossVector);
                    point = new IntersectionPoint(jsonPoint.id, segment, segment2);
                    map.put(point.name, point);
                    // If there was no placeholder, existing is null and no segment matches,
                    // because addVectors gives every segment non-null ends.
                    for (Segment other : segmentMap.values()) {
                        if (other.start == existing) {
                            other.start = point;
                        }
                        if (other.end == existing) {
                            other.end = point;
                        }
                    }
                }
            } else if (jsonPoint.vector != null) {
                // A point first named as a segment end already exists as a bare RatioPoint
                // placeholder. It is filled in place, so the segments holding it see the change
                // without being rewired.
                RatioPoint point = (RatioPoint) map.get(jsonPoint.id);
                if (point == null) {
                    Segment segment = segmentMap.get(jsonPoint.vector);
                    point = new RatioPoint(jsonPoint.id, segment, jsonPoint.scalar, jsonPoint.isMovable());
                    map.put(point.name, point);
                } else {
                    Segment segment = segmentMap.get(jsonPoint.vector);
                    float ratio = jsonPoint.scalar;
                    point.segment = segment;
                    point.ratio = point.initialRatio = ratio;
                }
            }
        }
    }

    /**
     * Only points with no vector are absolute positions; they become CornerPoints at their JSON x
     * and y.
     */
    private static void addBasePoints(JsonCollageLayout jsonModel, HashMap<String, AnchorPoint> map) {
        for (JsonPoint jsonPoint : jsonModel.points) {
            if (jsonPoint.vector == null) {
                CornerPoint point = new CornerPoint(jsonPoint.id, jsonPoint.x, jsonPoint.y, jsonPoint.isMovable());
                map.put(jsonPoint.id, point);
            }
        }
    }

    /**
     * An end id not yet in the map gets an empty RatioPoint placeholder, so every segment has two
     * non-null ends for addDerivedPoints to complete or replace. Segments are keyed by id, so for
     * a repeated id only the last one is kept.
     */
    private static void addVectors(JsonCollageLayout jsonModel, HashMap<String, AnchorPoint> map, HashMap<String, Segment> segmentMap) {
        for (JsonVector jsonVector : jsonModel.vectors) {
            AnchorPoint start = map.get(jsonVector.start);
            if (start == null) {
                start = new RatioPoint(jsonVector.start);
                map.put(start.name, start);
            }
            AnchorPoint end = map.get(jsonVector.end);
            if (end == null) {
                end = new RatioPoint(jsonVector.end);
                map.put(end.name, end);
            }
            Segment segment = new Segment(start, end);
            segment.id = jsonVector.id;
            segmentMap.put(segment.id, segment);
        }
    }

    /**
     * Only an IOException from opening the asset is caught, and it leaves the result null, so
     * callers must handle a null list.
     */
    public static ArrayList<CollageLayoutModel> loadLayouts(Context context) {
        ArrayList<CollageLayoutModel> models = null;

        try {
            models = buildLayoutModels(parseContainer(new InputStreamReader(
                    context.getResources().getAssets().open("collagelist.json"))));
        } catch (IOException e) {
        }

        if (models != null) {
            // add free model
            models.add(0, new CollageLayoutModel(CollageLayoutModel.CollageLayoutType.FREE, "free"));
        }
        return models;
    }

    /**
     * The reader is closed in finally even when Gson throws. A failure to close is ignored, so it
     * can't replace the parsed container or the parse exception.
     */
    private static JsonCollageLayoutContainer parseContainer(Reader reader) {
        Gson gson = new Gson();
        JsonCollageLayoutContainer container = null;
        try {
            container = gson.fromJson(reader, JsonCollageLayoutContainer.class);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
        return container;
    }

}
