/*
 * Replaces the face in a template bitmap with the face from another bitmap, guided by two equally
 * long landmark lists matched by index. swapFaces first draws the whole face bitmap through the
 * least-squares map from affine, which uses solve and det. warpTriangles then overwrites every
 * pixel inside the template's Delaunay triangles, using emptyCircumcircle to find them. Finally a
 * blurred hull mask from convexHull and cross, with per-channel gains, blends the result into the
 * template. Nothing is kept between calls except the detector built in the constructor.
 */
package com.alex.faceswap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Puts the face of one image onto the face of another. Paired landmark points (entry i of one
 * list matches entry i of the other) give the warp: inside the Delaunay triangles of the
 * template's points each triangle is mapped from its paired triangle of the face, so every pair
 * meets exactly; around them (the feathered edge) the least-squares affine map of all pairs is
 * used. The warped face is colour-matched to the template inside the convex hull of the
 * template's points and blended in through a feathered hull mask.
 */
public class FaceSwap {

    public interface Callback {
    }

    public enum fsStatus {
        FACE_SWAP_OK,
        FACE_SWAP_NOK,
        FACE_NOT_FOUND_IMAGE1,
        FACE_NOT_FOUND_IMAGE2,
        FACE_SWAP_INSUFFICIENT_LANDMARKS_IMAGE1,
        FACE_SWAP_INSUFFICIENT_LANDMARKS_IMAGE2
    }

    final Callback callback;
    public Context context;
    public Bitmap outputBitmap;
    public FirebaseVisionFaceDetector faceDetector;

    public FaceSwap(Callback callback, Context context) {
        this.callback = callback;
        this.context = context;
        // Built once per instance, with fast detection and all contours enabled.
        faceDetector = FirebaseVision.getInstance().getVisionFaceDetector(
            new FirebaseVisionFaceDetectorOptions.Builder()
                .setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST)
                .setContourMode(FirebaseVisionFaceDetectorOptions.ALL_CONTOURS)
                .build());
    }

    /**
     * Draws the face of faceBitmap (points1) onto template (points2) and returns the template,
     * which must be mutable.
     */
    public Bitmap swapFaces(Bitmap faceBitmap, Bitmap template, ArrayList<LandmarkPoint> points1,
                            ArrayList<LandmarkPoint> points2) {
        // points1 and points2 must be the same size, with entry i of each at the same facial
        // place. At least three template points must be non-collinear, or the affine solve divides
        // by zero.
        int width = template.getWidth();
        int height = template.getHeight();

        Bitmap warped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint filterPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Gives every template pixel a first estimate, so pixels inside the feathered mask but
        // outside the triangles still get face colour. Pixels the mapped face bitmap does not
        // reach stay transparent.
        new Canvas(warped).drawBitmap(faceBitmap, affine(points1, points2), filterPaint);

        // The face region: the hull of the template's points, its edge feathered by a tenth of
        // its size.
        LandmarkPoint[] hull = convexHull(points2);
        Path hullPath = new Path();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < hull.length; i++) {
            if (i == 0) {
                hullPath.moveTo(hull[i].x, hull[i].y);
            } else {
                hullPath.lineTo(hull[i].x, hull[i].y);
            }
            minX = Math.min(minX, hull[i].x);
            maxX = Math.max(maxX, hull[i].x);
            minY = Math.min(minY, hull[i].y);
            maxY = Math.max(maxY, hull[i].y);
        }
        hullPath.close();
        // Example: a hull spanning 200 x 300 px gives a 20 px blur; hulls under 10 px across still
        // get 1 px.
        float feather = Math.max(1f, Math.min(maxX - minX, maxY - minY) / 10f);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.WHITE);
        maskPaint.setMaskFilter(new BlurMaskFilter(feather, BlurMaskFilter.Blur.NORMAL));
        new Canvas(mask).drawPath(hullPath, maskPaint);

        int[] face = new int[width * height];
        int[] base = new int[width * height];
        int[] alpha = new int[width * height];
        warped.getPixels(face, 0, width, 0, 0, width, height);
        template.getPixels(base, 0, width, 0, 0, width, height);
        mask.getPixels(alpha, 0, width, 0, 0, width, height);
        // Both are recycled once their pixels are copied out, before warpTriangles allocates a
        // full copy of the face bitmap; neither is used again.
        warped.recycle();
        mask.recycle();
        // Must run after the affine pixels are read into face and before the colour sums, so the
        // statistics and the blend see the pixels mapped per triangle.
        warpTriangles(faceBitmap, face, width, height, points1, points2);

        // Colour match: scale each channel of the face by the ratio of the two regions' means.
        double[] faceSum = new double[3];
        double[] baseSum = new double[3];
        for (int i = 0; i < face.length; i++) {
            // Only pixels well inside the mask (alpha above half) that the warped face covers are
            // counted, so the feathered rim and empty areas don't pull the means.
            if (Color.alpha(alpha[i]) > 127 && Color.alpha(face[i]) > 0) {
                faceSum[0] += Color.red(face[i]);
                faceSum[1] += Color.green(face[i]);
                faceSum[2] += Color.blue(face[i]);
                baseSum[0] += Color.red(base[i]);
                baseSum[1] += Color.green(base[i]);
                baseSum[2] += Color.blue(base[i]);
            }
        }
        double[] gain = new double[3];
        for (int c = 0; c < 3; c++) {
            // Example: summed red of 12000 in the template and 10000 in the face gives a gain of
            // 1.2, so a face red of 100 becomes 120 before blending. An empty or all-black face
            // region keeps a gain of 1.
            gain[c] = faceSum[c] > 0 ? baseSum[c] / faceSum[c] : 1.0;
        }

        for (int i = 0; i < base.length; i++) {
            // The weight is mask alpha times face alpha. 255 and 255 give 1, and the blurred rim
            // near 128 gives about 0.5. Outside the mask the weight is 0, so those template pixels
            // stay unchanged.
            float a = Color.alpha(alpha[i]) / 255f * Color.alpha(face[i]) / 255f;
            if (a <= 0f) {
                continue;
            }
            int r = blend(Color.red(base[i]), Color.red(face[i]) * gain[0], a);
            int g = blend(Color.green(base[i]), Color.green(face[i]) * gain[1], a);
            int b = blend(Color.blue(base[i]), Color.blue(face[i]) * gain[2], a);
            // The template's own alpha is kept; only the colour channels change.
            base[i] = Color.argb(Color.alpha(base[i]), r, g, b);
        }
        // Writes back into the caller's bitmap, which throws if template is immutable.
        template.setPixels(base, 0, width, 0, 0, width, height);
        return template;
    }

    /**
     * Overwrites the pixels of face (template size) that lie in a Delaunay triangle of points2
     * with the face bitmap's pixel at the same barycentric place in the triangle of points1.
     */
    private static void warpTriangles(Bitmap faceBitmap, int[] face, int width, int height,
                                      ArrayList<LandmarkPoint> points1, ArrayList<LandmarkPoint> points2) {
        int fw = faceBitmap.getWidth();
        int fh = faceBitmap.getHeight();
        int[] source = new int[fw * fh];
        faceBitmap.getPixels(source, 0, fw, 0, 0, fw, fh);
        int n = points2.size();
        // Triangles are found by brute force: every triple of template points is tested against
        // all n points, about n to the fourth steps, so the point count sets the run time.
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                for (int k = j + 1; k < n; k++) {
                    LandmarkPoint a = points2.get(i), b = points2.get(j), c = points2.get(k);
                    // Twice the signed area of the triangle, and also the denominator of the
                    // barycentric weights below.
                    float det = (b.y - c.y) * (a.x - c.x) + (c.x - b.x) * (a.y - c.y);
                    // The area test must come first. It skips collinear triples before
                    // emptyCircumcircle, which divides by twice this quantity. Four or more points
                    // on one circle pass for every triangle among them, so overlapping triangles
                    // can both be drawn, and the later one wins.
                    if (Math.abs(det) < 1f || !emptyCircumcircle(points2, i, j, k)) {
                        continue;
                    }
                    LandmarkPoint sa = points1.get(i), sb = points1.get(j), sc = points1.get(k);
                    // The bounding box is clamped to the template, so pixels off the bitmap are
                    // never indexed.
                    int left = Math.max(0, (int) Math.floor(Math.min(a.x, Math.min(b.x, c.x))));
                    int right = Math.min(width - 1, (int) Math.ceil(Math.max(a.x, Math.max(b.x, c.x))));
                    int top = Math.max(0, (int) Math.floor(Math.min(a.y, Math.min(b.y, c.y))));
                    int bottom = Math.min(height - 1, (int) Math.ceil(Math.max(a.y, Math.max(b.y, c.y))));
                    for (int y = top; y <= bottom; y++) {
                        for (int x = left; x <= right; x++) {
                            // Sampling at the pixel centre decides which triangle owns an edge
                            // pixel; a pixel on a shared edge may be written by both triangles.
                            float px = x + 0.5f, py = y + 0.5f;
                            float l0 = ((b.y - c.y) * (px - c.x) + (c.x - b.x) * (py - c.y)) / det;
                            float l1 = ((c.y - a.y) * (px - c.x) + (a.x - c.x) * (py - c.y)) / det;
                            float l2 = 1 - l0 - l1;
                            // A negative weight means the centre lies outside this triangle.
                            // Weights 1, 0, 0 are vertex a, which maps to sa.
                            if (l0 < 0 || l1 < 0 || l2 < 0) {
                                continue;
                            }
                            // Truncation takes a single source pixel with no interpolation. Source
                            // points off the face bitmap leave the affine pixel in place.
                            int sx = (int) (l0 * sa.x + l1 * sb.x + l2 * sc.x);
                            int sy = (int) (l0 * sa.y + l1 * sb.y + l2 * sc.y);
                            if (sx >= 0 && sy >= 0 && sx < fw && sy < fh) {
                                face[y * width + x] = source[sy * fw + sx];
                            }
                        }
                    }
                }
            }
        }
    }

    /** True when no other point lies inside the circle through points i, j and k. */
    private static boolean emptyCircumcircle(ArrayList<LandmarkPoint> points, int i, int j, int k) {
        LandmarkPoint a = points.get(i), b = points.get(j), c = points.get(k);
        // d is zero for collinear points, so callers must exclude those first.
        double d = 2 * (a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y));
        double a2 = a.x * a.x + a.y * a.y, b2 = b.x * b.x + b.y * b.y, c2 = c.x * c.x + c.y * c.y;
        // Circumcentre from the closed form; r is its distance to a, and the same to b and c.
        double cx = (a2 * (b.y - c.y) + b2 * (c.y - a.y) + c2 * (a.y - b.y)) / d;
        double cy = (a2 * (c.x - b.x) + b2 * (a.x - c.x) + c2 * (b.x - a.x)) / d;
        double r = Math.hypot(a.x - cx, a.y - cy);
        for (int m = 0; m < points.size(); m++) {
            if (m != i && m != j && m != k
                && Math.hypot(points.get(m).x - cx, points.get(m).y - cy) < r - 1e-3) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear mix clamped to 0..255. Example: under 100, over 200 and a of 0.25 give 125; an over
     * of 300 after a gain, with a of 1, clamps to 255.
     */
    private static int blend(int under, double over, float a) {
        return (int) Math.max(0, Math.min(255, Math.round(under * (1 - a) + over * a)));
    }

    /**
     * The affine map that takes from[i] closest to to[i] in the least-squares sense, found from
     * the normal equations of x' = a x + b y + c and y' = d x + e y + f.
     */
    static Matrix affine(ArrayList<LandmarkPoint> from, ArrayList<LandmarkPoint> to) {
        // Accumulates the 3 x 3 matrix AᵀA and the right sides Aᵀx' and Aᵀy', where each row of A
        // is (x, y, 1) from a from point.
        double[][] ata = new double[3][3];
        double[] atx = new double[3];
        double[] aty = new double[3];
        for (int i = 0; i < from.size(); i++) {
            double[] row = {from.get(i).x, from.get(i).y, 1};
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    ata[r][c] += row[r] * row[c];
                }
                atx[r] += row[r] * to.get(i).x;
                aty[r] += row[r] * to.get(i).y;
            }
        }
        // Both solves share ata; solve clones its rows, so the first call leaves ata intact for
        // the second.
        double[] px = solve(ata, atx);
        double[] py = solve(ata, aty);
        Matrix matrix = new Matrix();
        // Row-major: the first row gives x' = a x + b y + c and the second gives y'. Example:
        // (0,0), (1,0), (0,1) mapped to (2,3), (4,3), (2,5) give rows 2 0 2 and 0 2 3, a doubling
        // shifted by (2,3).
        matrix.setValues(new float[]{
            (float) px[0], (float) px[1], (float) px[2],
            (float) py[0], (float) py[1], (float) py[2],
            0, 0, 1});
        return matrix;
    }

    /** Cramer's rule for a 3 x 3 system. */
    private static double[] solve(double[][] m, double[] v) {
        // Fewer than three non-collinear points make det zero, and the division below then gives
        // infinite or NaN coefficients.
        double det = det(m[0][0], m[0][1], m[0][2], m[1][0], m[1][1], m[1][2], m[2][0], m[2][1], m[2][2]);
        double[] out = new double[3];
        for (int k = 0; k < 3; k++) {
            // Replacing column k with v gives the k-th unknown as det(n) / det(m).
            double[][] n = {m[0].clone(), m[1].clone(), m[2].clone()};
            for (int r = 0; r < 3; r++) {
                n[r][k] = v[r];
            }
            out[k] = det(n[0][0], n[0][1], n[0][2], n[1][0], n[1][1], n[1][2], n[2][0], n[2][1], n[2][2]) / det;
        }
        return out;
    }

    private static double det(double a, double b, double c, double d, double e, double f, double g, double h, double i) {
        return a * (e * i - f * h) - b * (d * i - f * g) + c * (d * h - e * g);
    }

    /** Monotone chain: the hull's corners in order. */
    static LandmarkPoint[] convexHull(ArrayList<LandmarkPoint> points) {
        // Sorted by x, then by y, which is the order monotone chain needs.
        LandmarkPoint[] sorted = points.toArray(new LandmarkPoint[0]);
        Arrays.sort(sorted, new Comparator<LandmarkPoint>() {
            @Override
            public int compare(LandmarkPoint p, LandmarkPoint q) {
                return p.x != q.x ? Float.compare(p.x, q.x) : Float.compare(p.y, q.y);
            }
        });
        // The lower and upper chains together never exceed 2n entries.
        LandmarkPoint[] hull = new LandmarkPoint[2 * sorted.length];
        int k = 0;
        for (int i = 0; i < sorted.length; i++) {
            // A non-positive turn pops the last point, so collinear points along an edge are
            // dropped.
            while (k >= 2 && cross(hull[k - 2], hull[k - 1], sorted[i]) <= 0) {
                k--;
            }
            hull[k++] = sorted[i];
        }
        // lower = k + 1 stops the upper chain from popping points of the finished lower chain.
        for (int i = sorted.length - 2, lower = k + 1; i >= 0; i--) {
            while (k >= lower && cross(hull[k - 2], hull[k - 1], sorted[i]) <= 0) {
                k--;
            }
            hull[k++] = sorted[i];
        }
        // The last point added repeats the first and is cut off. A single point returns itself,
        // and an empty list returns one null entry.
        return Arrays.copyOf(hull, Math.max(1, k - 1));
    }

    /**
     * z of (a - o) x (b - o): positive for a counterclockwise turn in y-up axes, and zero when the
     * three points are collinear.
     */
    private static float cross(LandmarkPoint o, LandmarkPoint a, LandmarkPoint b) {
        return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
    }
}
