/*
 * Helpers that turn the PolygonShapes of a collage layout into Android paths and bounds for a
 * given pixel Rect, and pick layouts by picture count from the key prefix.
 */
package com.telvivo.photolib.FreePath.geometry;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.base.common.util.LogUtil;
import com.telvivo.photolib.FreePath.model.CollageLayoutModel;
import com.telvivo.photolib.FreePath.model.PolygonShape;

import java.util.ArrayList;
import java.util.List;

public final class LayoutUtils {
    /**
     * Builds the shape's closed path and takes its exact bounds; the shape needs at least three
     * points, since toPath returns null otherwise.
     */
    public static RectF getBounds(PolygonShape shape, Rect rect) {
        RectF rectF = new RectF();
        shape.toPath(rect).computeBounds(rectF, true);
        return rectF;
    }

    /**
     * Appends to list without clearing it, one entry per shape in order, and null for shapes under
     * three points; a null model only logs.
     */
    public static void collectPaths(List<Path> list, CollageLayoutModel model, Rect rect) {
        if (model == null) {
            LogUtil.log();
            return;
        }
        ArrayList<PolygonShape> arrayList = model.shapes;
        for (int i = 0; i < arrayList.size(); i++) {
            PolygonShape shape = arrayList.get(i);
            Path path = shape.toPath(rect);
            list.add(path);
        }
    }


    // Layout keys start with "<pieceCount>-"; a single picture uses the two-piece layouts.
    public static List<CollageLayoutModel> filterByPieceCount(List<CollageLayoutModel> list, int pieceCount) {
        ArrayList arrayList = new ArrayList();
        if (list == null) {
            return arrayList;
        }
        for (int index = 0; index < list.size(); index++) {
            CollageLayoutModel model = list.get(index);
            boolean matchesCount = false;
            // The dash keeps 3 from matching "30-..." keys; counts below 1 match nothing, and a
            // null list gives an empty result.
            if (pieceCount >= 2 && model.key.startsWith(pieceCount + "-")) {
                matchesCount = true;
            }
            boolean singleFallback = pieceCount == 1 && model.key.startsWith("2-");
            if (matchesCount || singleFallback) {
                arrayList.add(model);
            }
        }
        return arrayList;
    }
}
