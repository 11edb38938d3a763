/*
 * Keeps an ordered list of stickers over one bitmap and routes each touch either to a corner icon
 * or to the stickers. Stickers are drawn in list order, so later ones lie on top. setBitmap and
 * onSizeChanged both rebuild imageMatrix, so sticker matrices need no change when the view
 * resizes. Touch points are mapped back into bitmap space for hit tests and drags, while the
 * border and icons are drawn and hit-tested in view space. Icon events call back into the
 * package-level copy, remove, flip and zoom methods, which all act on currentSticker.
 */
package image.beauty.com.imagebeauty.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bitmap fitted in the view and stickers over it. Stickers live in the bitmap's pixel
 * coordinates (sourceRef); imageMatrix maps them onto the part of the view the bitmap fills
 * (targetRef). The current sticker gets a border and the corner icons; a tap on a sticker reports
 * it, a drag moves it.
 */
public class StickerView extends FrameLayout {
    public interface OnStickerListener {
        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);
    }

    /**
     * A stroke with no width set draws a hairline until setBorderWidth is called.
     */
    protected Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected List<BitmapStickerIcon> icons = new ArrayList<>();
    protected List<Sticker> stickers = new ArrayList<>();
    /**
     * The sticker that gets the border and icons and that drags and icon events act on. It is null
     * when nothing is selected.
     */
    protected Sticker currentSticker;
    /**
     * sourceRef is null without a bitmap. targetRef is also null while the view has zero width or
     * height.
     */
    protected RectF sourceRef;
    protected RectF targetRef;
    /**
     * Border and icons are drawn, and icons can be touched, only while this is true and a sticker
     * is current.
     */
    public boolean showBorder;

    private Bitmap bitmap;
    private final Matrix imageMatrix = new Matrix();
    private OnStickerListener onStickerListener;
    /**
     * Set on a down that lands on an icon and kept for the whole gesture. Moves and the up then go
     * to that icon's event instead of dragging a sticker.
     */
    private BitmapStickerIcon touchedIcon;
    /**
     * All four are in bitmap coordinates: the down point feeds the tap threshold and the last
     * point feeds drag deltas.
     */
    private float downX, downY, lastX, lastY;
    /**
     * Becomes true once the pointer has gone more than 3 bitmap pixels from the down point, and
     * stays true until the next down.
     */
    private boolean moved;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The bitmap's pixel size becomes the sticker coordinate space. With null, imageMatrix
        // turns to identity and stickers fall back to view coordinates.
        sourceRef = bitmap == null ? null : new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        updateImageMatrix();
        invalidate();
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        // The entries are copied, so later changes to the caller's list are not seen here.
        this.icons.addAll(icons);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
    }

    public void setBorderWidth(int width) {
        borderPaint.setStrokeWidth(width);
    }

    public void setOnStickerListener(OnStickerListener listener) {
        onStickerListener = listener;
    }

    public List<Sticker> getStickers() {
        // This is the live list, so changes to it affect drawing and hit tests directly.
        return stickers;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void removeAllStickers() {
        // No onStickerDeleted call is made for stickers cleared here.
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    public void reset() {
        removeAllStickers();
    }

    /** Adds a sticker centred on the bitmap. */
    @NonNull
    public StickerView addSticker(@NonNull Sticker sticker, int groupId) {
        sticker.groupId = groupId;
        // The matrix is translated rather than reset, so a sticker that already carries a
        // transform keeps it, shifted by the centring offset.
        applyPosition(sticker, 1);
        stickers.add(sticker);
        selectSticker(sticker);
        return this;
    }

    /** Position 1 centres the sticker on the bitmap (on the view when there is no bitmap). */
    protected void applyPosition(Sticker sticker, int position) {
        float width = sourceRef != null ? sourceRef.width() : getWidth();
        float height = sourceRef != null ? sourceRef.height() : getHeight();
        // Example: a 1000×800 bitmap and a 200×100 sticker give a translation of (400, 350).
        sticker.matrix.postTranslate((width - sticker.getWidth()) / 2f, (height - sticker.getHeight()) / 2f);
    }

    protected void selectSticker(Sticker sticker) {
        // Clearing every flag first keeps at most one sticker selected. Passing null deselects
        // all.
        for (Sticker s : stickers) {
            s.selected = false;
        }
        currentSticker = sticker;
        if (sticker != null) {
            sticker.selected = true;
        }
        invalidate();
    }

    protected void flipCurrentSticker() {
        if (currentSticker != null) {
            // preScale works in the sticker's local space, so it mirrors about the sticker's own
            // vertical centre line and the sticker stays in place even when rotated.
            currentSticker.matrix.preScale(-1, 1, currentSticker.getWidth() / 2f, currentSticker.getHeight() / 2f);
            currentSticker.flipped = !currentSticker.flipped;
            invalidate();
        }
    }

    void removeCurrentSticker() {
        Sticker removed = currentSticker;
        // The listener is told only when the sticker was really in the list, so a repeated call
        // reports nothing twice.
        if (removed != null && stickers.remove(removed)) {
            currentSticker = null;
            if (onStickerListener != null) {
                onStickerListener.onStickerDeleted(removed);
            }
            invalidate();
        }
    }

    void copyCurrentSticker() {
        if (currentSticker != null) {
            DrawableSticker copy = new DrawableSticker(currentSticker.getDrawable());
            copy.matrix.set(currentSticker.matrix);
            // The copy is offset by a quarter of the size along the bitmap axes. A 200×100
            // sticker's copy lands 50, 25 further right and down.
            copy.matrix.postTranslate(currentSticker.getWidth() / 4f, currentSticker.getHeight() / 4f);
            copy.groupId = currentSticker.groupId;
            copy.flipped = currentSticker.flipped;
            stickers.add(copy);
            selectSticker(copy);
        }
    }

    /** Scales and turns the current sticker so its bottom-right corner follows the touch. */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        float[] corners = currentSticker.getMappedCorners();
        // Corners 0 and 3 are diagonal, so their midpoint is the sticker's centre at any rotation.
        float cx = (corners[0] + corners[6]) / 2f;
        float cy = (corners[1] + corners[7]) / 2f;
        float[] touch = toBitmap(event.getX(), event.getY());
        double oldDistance = Math.hypot(corners[6] - cx, corners[7] - cy);
        double newDistance = Math.hypot(touch[0] - cx, touch[1] - cy);
        // A touch exactly on the centre would give scale 0 and a collapsed matrix, so that case is
        // skipped.
        if (oldDistance > 0 && newDistance > 0) {
            // Example: the bottom-right corner 50 from the centre and the touch 100 away give
            // scale 2. The angle difference between the two directions becomes the rotation.
            float scale = (float) (newDistance / oldDistance);
            double oldAngle = Math.toDegrees(Math.atan2(corners[7] - cy, corners[6] - cx));
            double newAngle = Math.toDegrees(Math.atan2(touch[1] - cy, touch[0] - cx));
            // Both steps pivot on the same centre, so the centre stays fixed while the corner
            // moves under the finger.
            currentSticker.matrix.postScale(scale, scale, cx, cy);
            currentSticker.matrix.postRotate((float) (newAngle - oldAngle), cx, cy);
            invalidate();
        }
    }

    /** Border of a sticker, in view coordinates. */
    protected void drawStickerBorder(Canvas canvas, Sticker sticker) {
        // toView overwrites the fresh corner array in place.
        float[] c = toView(sticker.getMappedCorners());
        // The edges are top (0–1), left (0–2), right (1–3) and bottom (2–3), because pair 2 is the
        // bottom-left corner.
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[0], c[1], c[4], c[5], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
    }

    /**
     * A size change alters the fit of the bitmap, so the view-to-bitmap mapping is rebuilt.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageMatrix();
    }

    private void updateImageMatrix() {
        imageMatrix.reset();
        // The matrix is left as identity, so drawing and touches then work in plain view
        // coordinates.
        if (sourceRef == null || getWidth() == 0 || getHeight() == 0) {
            targetRef = null;
            return;
        }
        // Example: a 1080×1920 view and a 2000×1000 bitmap give scale min(0.54, 1.92) = 0.54. The
        // image is 1080×540 and is placed at top (1920 − 540) / 2 = 690.
        float scale = Math.min(getWidth() / sourceRef.width(), getHeight() / sourceRef.height());
        float left = (getWidth() - sourceRef.width() * scale) / 2f;
        float top = (getHeight() - sourceRef.height() * scale) / 2f;
        targetRef = new RectF(left, top, left + sourceRef.width() * scale, top + sourceRef.height() * scale);
        // targetRef already has the bitmap's aspect ratio, so CENTER maps one rectangle exactly
        // onto the other.
        imageMatrix.setRectToRect(sourceRef, targetRef, Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(imageMatrix);
        // A recycled bitmap cannot be drawn, so it is skipped while the stickers are still drawn.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        canvas.restore();
        // This is drawn after restore, in view pixels, so the border width and icon size do not
        // scale with the bitmap.
        if (showBorder && currentSticker != null) {
            drawStickerBorder(canvas, currentSticker);
            float[] c = toView(currentSticker.getMappedCorners());
            for (BitmapStickerIcon icon : icons) {
                // corners in the order of the gravities: top left, top right, bottom right, bottom left
                int corner = icon.gravity == 0 ? 0 : icon.gravity == 1 ? 1 : icon.gravity == 2 ? 3 : 2;
                icon.drawAt(canvas, c[corner * 2], c[corner * 2 + 1]);
            }
        }
        // Child views are drawn last, above the bitmap, stickers and icons.
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch is mapped once into bitmap space and then used for sticker hit tests and drag
        // deltas.
        float[] point = toBitmap(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = point[0];
                downY = lastY = point[1];
                moved = false;
                touchedIcon = null;
                // Icons can be hit only while they are visible. On overlap, the last icon in the
                // list wins.
                if (currentSticker != null && showBorder) {
                    for (BitmapStickerIcon icon : icons) {
                        // Raw view coordinates are used here, because icons were placed in view
                        // space.
                        if (icon.hit(event.getX(), event.getY())) {
                            touchedIcon = icon;
                        }
                    }
                }
                if (touchedIcon != null) {
                    if (touchedIcon.iconEvent != null) {
                        touchedIcon.iconEvent.onActionDown(this, event);
                    }
                    // Touching an icon leaves the selection unchanged.
                    return true;
                }
                Sticker hit = null;
                // The search runs from the end of the list, so the topmost drawn sticker wins
                // where stickers overlap.
                for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                    if (stickers.get(i).contains(point[0], point[1])) {
                        hit = stickers.get(i);
                    }
                }
                // A down on empty space passes null and deselects the current sticker.
                selectSticker(hit);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedIcon != null) {
                    if (touchedIcon.iconEvent != null) {
                        touchedIcon.iconEvent.onActionMove(this, event);
                    }
                } else if (currentSticker != null) {
                    // The delta since the previous move is in bitmap units, so the sticker tracks
                    // the finger at any display scale.
                    currentSticker.matrix.postTranslate(point[0] - lastX, point[1] - lastY);
                    invalidate();
                }
                moved |= Math.hypot(point[0] - downX, point[1] - downY) > 3;
                lastX = point[0];
                lastY = point[1];
                return true;
            case MotionEvent.ACTION_UP:
                if (touchedIcon != null) {
                    if (touchedIcon.iconEvent != null) {
                        touchedIcon.iconEvent.onActionUp(this, event);
                    }
                    touchedIcon = null;
                } else if (!moved && currentSticker != null && onStickerListener != null) {
                    onStickerListener.onStickerClicked(currentSticker);
                }
                return true;
            default:
                // All other actions are consumed too, so the view keeps receiving the gesture.
                return true;
        }
    }

    /**
     * A fresh inverse is built on each call, so it always matches the current imageMatrix.
     */
    private float[] toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    /**
     * The caller's array is changed in place and returned.
     */
    private float[] toView(float[] points) {
        imageMatrix.mapPoints(points);
        return points;
    }
}
