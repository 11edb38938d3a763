/*
 * Holds a list of PuzzlePiece objects, lays them out when the view size changes, paints them, and
 * lets the user drag, pinch or turn the selected piece. List order is the paint order: onDraw
 * paints index 0 first, and ACTION_DOWN hit-tests from the end, so the last piece is both on top
 * and picked first. A touch sequence runs ACTION_DOWN to choose a piece and a mode,
 * ACTION_POINTER_DOWN to switch to ZOOM, ACTION_MOVE to update the piece's matrix and rects, and
 * ACTION_UP to settle the selection and maybe notify the listener. onSizeChanged lays out only
 * pieces already added, and the border setters change only pieces present when they are called.
 */
package com.telvivo.photolib.FreePuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.base.common.util.ImageUtils;
import com.base.common.util.LogUtil;
import com.telvivo.photolib.util.DpUtil;

import java.util.ArrayList;
import java.util.List;

public class FreePuzzleView extends View {

    /**
     * Gesture in progress, chosen on ACTION_DOWN or ACTION_POINTER_DOWN and put back to NONE on
     * every ACTION_UP.
     */
    private Mode mode = Mode.NONE;
    /**
     * Last touch position. DRAG and ROTATE apply the delta from it and then move it forward, so
     * each move event adds only its own motion.
     */
    private float lastX;
    private float lastY;

    /**
     * Pinch baseline set on ACTION_POINTER_DOWN; ZOOM scales by distance / lastDistance and
     * rotates by angle - lastAngle.
     */
    private float lastDistance;
    private float lastAngle;
    private PointF midPoint;

    /**
     * True once the finger passes the move threshold. It gates every ACTION_MOVE update and tells
     * a tap from a drag on ACTION_UP.
     */
    private boolean moved;
    /**
     * selectedPiece is the target of the current gesture. previousPiece is the selection before
     * it, so equality on ACTION_UP means the same piece was tapped again.
     */
    public PuzzlePiece selectedPiece;
    public PuzzlePiece previousPiece;
    public List<PuzzlePiece> pieces = new ArrayList<>();
    /**
     * The exact list given to addPieces, kept by reference.
     */
    public List<Bitmap> sourceBitmaps;

    private boolean selectionLocked = false;
    private boolean touchEnabled = false;

    private int borderColor = 0;
    private float strokeWidth = 0;
    /**
     * Red 1dp stroke. It draws the highlight frame and also serves as the paint for the
     * placeholder and for saveLayer in onDraw.
     */
    private Paint borderPaint = null;
    private Paint highlightPaint = null;

    // the distance finger has to move to make drag more sensitive
    private float touchSlop;

    private PaintFlagsDrawFilter drawFilter;

    /**
     * 50x50 solid bitmap that setBorderBitmap hands to each piece; onDraw stretches it over
     * borderRect as the border background.
     */
    private Bitmap borderBitmap;

    public PieceSelectedListener pieceSelectedListener;

    /**
     * Called on ACTION_UP when a DRAG ends without movement on the piece that was already
     * selected, that is a second tap on it.
     */
    public interface PieceSelectedListener {
        void onPieceSelected(PuzzlePiece piece);
    }

    public FreePuzzleView(Context context) {
        this(context, null);
    }

    public FreePuzzleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreePuzzleView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 1dp converted to pixels, shared by both paints as stroke width.
        strokeWidth = DpUtil.dpToPx(context.getApplicationContext(), 1f);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(Color.RED);

        borderPaint.setFilterBitmap(true);
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true); // 抗锯齿
        highlightPaint.setDither(true); // 抗抖动
        highlightPaint.setColor(Color.WHITE);
        highlightPaint.setStrokeWidth(strokeWidth);

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();

        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // 生成白色背景
        int w = 50, h = 50;
        // Default border background is white until setBorderColor or setBorderBackgroundColor
        // replaces it.
        borderBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        borderBitmap.eraseColor(Color.parseColor("#ffffff"));

        // Software rendering, so the shadow layer set on PuzzlePiece.shadowPaint is drawn for
        // paths, which hardware acceleration ignores on older API levels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 获取首选绘图区
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = left + w;
        int bottom = top + h;
        // The rect is shifted by the padding but keeps the full view size, e.g. padding 10 and w
        // 300 give left 10 and right 310. The one Rect instance is shared by every piece.
        Rect mRect = new Rect(left, top, right, bottom);

        // 逐一设置所有图片的布局
        for (int i = 0, len = pieces.size(); i < len; i++) {

            final PuzzlePiece piece = pieces.get(i);

            // 设置图片 container 大小
            piece.containerRect = mRect;

            LogUtil.log();
            int actualW = piece.containerRect.width();
            int actualH = piece.containerRect.height();

            // 初始化起始坐标
            piece.baseX = 0;
            piece.baseY = 0;
            // 根据宽高调整坐标起始点
            if (actualH >= actualW) {
                piece.baseY = (actualH - actualW) >> 1;
            } else if (actualH < actualW) {
                piece.baseX = (actualW - actualH) >> 1;
            }
            LogUtil.log();

            // 创建画布
            if (actualW != 0 && actualH != 0) {
                piece.pieceBitmap = Bitmap.createBitmap(actualW, actualH,
                        Bitmap.Config.RGB_565);

                if (piece.canvas == null) {
                    piece.canvas = new Canvas(piece.pieceBitmap);
                } else {
                    piece.canvas.setBitmap(piece.pieceBitmap);
                }
            }

            // Each piece gets the total piece count for its layout.
            pieces.get(i).applyLayout(len);
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 启动抗锯齿和位图过滤
        canvas.setDrawFilter(drawFilter);

        for (int i = 0; i < pieces.size(); i++) {
            PuzzlePiece piece = pieces.get(i);
            // Outer save for this piece. The skip path restores it before continue, and the final
            // restore balances it otherwise.
            canvas.save();

            Paint paint = borderPaint;

            LogUtil.log();

            if (piece.bitmap == null || piece.bitmap.isRecycled()) {
                LogUtil.log();
                canvas.restore();
                continue;
            }

            canvas.setDrawFilter(PuzzlePiece.drawFilter);


            // Per-piece scratch objects are made once and reused, so frames do not allocate.
            if (piece.inverseMatrix == null) {
                piece.inverseMatrix = new Matrix();
            }
            piece.inverseMatrix.reset();
            piece.inverseMatrix.postRotate(piece.rotation, piece.borderRect.centerX(),
                    piece.borderRect.centerY());

            if (piece.tempBounds == null) {
                piece.tempBounds = new RectF();
            }
            // Axis-aligned bounds of borderRect turned by the piece rotation. The negative inset
            // grows them by handleMargin + shadowRadius so the handle and shadow are not clipped.
            piece.inverseMatrix.mapRect(piece.tempBounds, piece.borderRect);

            piece.tempBounds.inset(
                    -(PuzzlePiece.handleMargin + piece.shadowRadius),
                    -(PuzzlePiece.handleMargin + piece.shadowRadius));

            canvas.save();
            canvas.clipRect(piece.tempBounds);


            // touchRect is borderRect shrunk 2px per side. Its rounded path, with sizeHint as
            // corner radius, casts the shadow, and rotatePath over the full borderRect clips the
            // placeholder.
            piece.touchRect.set(piece.borderRect);
            piece.touchRect.inset(2, 2);
            piece.borderPath.reset();
            piece.borderPath.addRoundRect(piece.touchRect, piece.sizeHint, piece
                    .sizeHint, Path.Direction.CW);
            piece.rotatePath.reset();
            piece.rotatePath.addRoundRect(piece.borderRect, piece.sizeHint, piece
                    .sizeHint, Path.Direction.CW);

            canvas.save();
            // Turns around the bitmapRect center, while the clip bounds above used the borderRect
            // center.
            canvas.rotate(piece.rotation, piece.bitmapRect.centerX(), piece.bitmapRect.centerY());

            // The shadow goes first so the placeholder and bitmap paint over it, leaving only the
            // shadow outside the frame.
            canvas.drawPath(piece.borderPath, PuzzlePiece.shadowPaint);
            LogUtil.log();

            canvas.clipPath(piece.rotatePath); // background will be drawed on the border rect

            if (piece.placeholderBitmap != null && !piece.placeholderBitmap.isRecycled()) {
                // draw border background
                canvas.drawBitmap(piece.placeholderBitmap, null, piece.borderRect, paint);
                LogUtil.log();
            }
            canvas.restore();
            LogUtil.log();

            // draw bitmap
            piece.selectionPath.reset();
            // Rounded outline of the bitmap area, used as the mask inside the layer.
            piece.selectionPath.addRoundRect(piece.bitmapRect, piece.sizeHint, piece.sizeHint, Path.Direction.CW);
            if (piece.tempMatrix == null) {
                piece.tempMatrix = new Matrix();
            }
            piece.tempMatrix.reset();
            piece.tempMatrix.postRotate(piece.rotation, piece.bitmapRect.centerX(), piece.bitmapRect.centerY());
            if (piece.tempRect == null) {
                piece.tempRect = new RectF();
            }
            // tempRect bounds the turned bitmapRect and limits both the clip and the offscreen
            // layer.
            piece.tempMatrix.mapRect(piece.tempRect, piece.bitmapRect);

            canvas.save();
            canvas.clipRect(piece.tempRect);

            // Create a new layer...
            final int tempCheckpoint = canvas.saveLayer(piece.tempRect.left, piece
                            .tempRect.top, piece.tempRect.right, piece.tempRect.bottom, paint,
                    Canvas.ALL_SAVE_FLAG);

            // The mask is drawn turned to match the frame. The turn is undone afterward, so the
            // bitmap is placed by piece.matrix alone.
            canvas.rotate(piece.rotation, piece.bitmapRect.centerX(), piece.bitmapRect.centerY());
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
            canvas.drawPath(piece.selectionPath, PuzzlePiece.bitmapPaint);
            canvas.drawPath(piece.selectionPath, PuzzlePiece.clearPaint);
            canvas.rotate(-piece.rotation, piece.bitmapRect.centerX(), piece.bitmapRect
                    .centerY());

            // Bitmap drawn with PuzzlePiece.srcInPaint over the mask drawn just before.
            canvas.drawBitmap(piece.bitmap, piece.matrix, PuzzlePiece.srcInPaint);
            LogUtil.log();

            // Done drawing to the new layer
            canvas.restoreToCount(tempCheckpoint);
            // Ends the clip to tempRect.
            canvas.restore();

            LogUtil.log();

            canvas.save();
            // Only a highlighted piece gets the turned red frame and the sourceRect part of
            // templateBitmap drawn into resizeHandleRect.
            if (piece.borderRect != null && piece.highlighted) {
                canvas.rotate(piece.rotation, piece.bitmapRect.centerX(), piece.bitmapRect.centerY());
                canvas.drawRoundRect(piece.borderRect, 5, 5, paint);
                canvas.drawBitmap(PuzzlePiece.templateBitmap, piece.sourceRect, piece.resizeHandleRect, null);
            }
            canvas.restore();
            LogUtil.log();
            // Ends the clip to tempBounds.
            canvas.restore();
            LogUtil.log();
            canvas.restore();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Masking strips the pointer index, so ACTION_POINTER_DOWN matches for any added finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // first finger down only

                lastX = event.getX();
                lastY = event.getY();

                // Topmost piece first. The rotate handle is tested before borderRect, so where
                // they overlap the handle wins. If nothing is hit, mode stays NONE and the
                // selection is unchanged.
                for (int i = pieces.size() - 1; i >= 0; i--) {
                    final PuzzlePiece piece = pieces.get(i);

                    LogUtil.log();

                    if (piece.rotateHandleRect.contains(Math.round(lastX), Math
                            .round(lastY))) {
                        LogUtil.log();
                        mode = Mode.ROTATE;
                        selectPiece(piece);
                        break;
                    } else if (piece.borderRect.contains(Math.round(lastX), Math.round(
                            lastY))) {
                        LogUtil.log();
                        mode = Mode.DRAG;
                        selectPiece(piece);
                        break;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN: // second finger down
                // Only pointers 0 and 1 are measured; any further finger is ignored.
                lastDistance = getPointerDistance(event);
                lastAngle = getPointerAngle(event);

                float midX = (event.getX(0) + event.getX(1)) * .5f;
                float midY = (event.getY(0) + event.getY(1)) * .5f;
                midPoint = new PointF(midX, midY);

                // With no selection a pinch changes nothing, because mode keeps its ACTION_DOWN
                // value.
                if (selectedPiece != null) {
                    selectedPiece.setHighlighted(true);
                    mode = Mode.ZOOM;
                }
                break;


            case MotionEvent.ACTION_MOVE:

                // "Moved" requires either axis to exceed 0.3 × touchSlop, so a purely horizontal or
                // vertical motion also counts. Once set, it stays set until ACTION_UP.
                if (!moved
                        && (Math.abs(event.getX() - lastX) > touchSlop * .3f
                        || Math.abs(event.getY() - lastY) > touchSlop * .3f)) {
                    // If touchSlop were 24px, the threshold would be 7.2px. lastX/lastY are not
                    // advanced before this, so the first applied delta includes the distance
                    // already travelled and the piece catches up with the finger.
                    moved = true;
                }


                if (moved && selectedPiece != null) {
                    switch (mode) {
                        case DRAG:
                            LogUtil.log();
                            final PuzzlePiece piece = selectedPiece;

                            if (piece != null) {
                                float dx = event.getX() - lastX;
                                float dy = event.getY() - lastY;

                                // The matrix and all four rects move together. onDraw and
                                // hit-testing read the rects, while the matrix places the bitmap.
                                piece.matrix.postTranslate(dx, dy);

                                piece.bitmapRect.offset(dx, dy);
                                piece.borderRect.offset(dx, dy);
                                piece.resizeHandleRect.offset(dx, dy);
                                piece.rotateHandleRect.offset(dx, dy);

                                lastX = event.getX();
                                lastY = event.getY();
                            }
                            break;

                        case ZOOM:
                            LogUtil.log();
                            if (selectedPiece != null) {
                                if (event.getPointerCount() >= 2) {
                                    float distance = getPointerDistance(event);
                                    // 计算当前图片和原生图片缩放的比例
                                    float currentScaling = distance / lastDistance;
                                    // 计算缩放之后 border 宽度和 最初宽度的比例
                                    float scalingToOrigin = selectedPiece.bitmapRect.width() * currentScaling / selectedPiece.width;
                                    // 限制缩小比例
                                    if (!(scalingToOrigin < .15f)) {
                                        selectedPiece.scale(currentScaling);
                                        lastDistance = distance;
                                    }
                                }
                            }

                            // Pinch rotation is applied even when the scale step was refused.
                            if (selectedPiece != null) {
                                if (event.getPointerCount() >= 2) {
                                    float angle = getPointerAngle(event);
                                    selectedPiece.rotate(angle - lastAngle);
                                    lastAngle = angle;
                                }
                            }

                            break;

                        case ROTATE:
                            LogUtil.log();
                            PuzzlePiece piece1 = selectedPiece;

                            if (piece1 != null) {
                                float dx = event.getX() - lastX;
                                float dy = event.getY() - lastY;

                                // Vector from the bitmap center to the rotate handle. The finger
                                // delta moves its tip, and the change in length and direction
                                // gives the scale and rotation.
                                float oldX = piece1.rotateHandleRect.centerX() - piece1.bitmapRect.centerX();
                                float oldY = piece1.rotateHandleRect.centerY() - piece1.bitmapRect.centerY();

                                float newX = oldX + dx;
                                float newY = oldY + dy;

                                float oldLength = (float) Math.sqrt(oldX * oldX + oldY * oldY);
                                float newLength = (float) Math.sqrt(newX * newX + newY * newY);

                                // 当前图片和图片原本大小的缩放比率
                                piece1.pivotX = newLength / oldLength;
                                // 缩放比例是否小于最小比例
                                if (!(piece1.bitmapRect.width() * piece1.pivotX / piece1.width < .15f)) {
                                    piece1.scale(piece1.pivotX);
                                    float dot = oldX * newX + oldY * newY;
                                    float cross = oldX * newY - newX * oldY;
                                    // Here dot / (lengths) = 10000 / 14140 = 0.707, so acos gives
                                    // 45°. The cross product of 10000 is positive, so the turn is
                                    // +45.
                                    double cosAlpha = dot / (oldLength * newLength);

                                    // Float rounding can push the cosine just past ±1, where acos
                                    // would give NaN, so such steps skip the rotation.
                                    if (cosAlpha > 1 || cosAlpha < -1) {
                                        // 越界之后不旋转
                                    } else {
                                        piece1.pivotY = (float) Math.toDegrees(Math.acos(cosAlpha));
                                        piece1.pivotY *= (cross > 0 ? 1 : -1);
                                        piece1.rotate(piece1.pivotY);
                                    }
                                }

                                // Advanced even when the minimum-size check refused both scale and
                                // rotation.
                                lastX = event.getX();
                                lastY = event.getY();
                            }
                            break;
                        case NONE:
                            break;
                    }


                    invalidate();
                    // Every applied move clears the shared ImageUtils.saved flag.
                    ImageUtils.saved = false;
                }
                break;

            case MotionEvent.ACTION_UP:

                switch (mode) {
                    case NONE: {
                        // Mode NONE here means ACTION_DOWN hit no piece, so a tap on empty space
                        // clears the selection. It does so only when previousPiece is also set,
                        // and only previousPiece is un-highlighted.
                        if (!moved) {
                            LogUtil.log();

                            if (selectedPiece != null && previousPiece != null) { // 取消选中
                                previousPiece.setHighlighted(false);
                                selectedPiece = null;
                                previousPiece = null;
                            }
                        }
                    }
                    break;
                    case DRAG:
                        // A still tap on the piece that was already selected reaches the listener.
                        // A tap that newly selects a piece does not.
                        if (previousPiece == selectedPiece && !moved) {
                            if (pieceSelectedListener != null && selectedPiece != null) {
                                pieceSelectedListener.onPieceSelected(selectedPiece);
                                LogUtil.log();
                            }
                        } else if (previousPiece != selectedPiece && !moved && pieceSelectedListener != null) {
                            if (selectedPiece != null) {
                                LogUtil.log();
                            }
                        }
                        // Recorded so the next tap can be compared with this selection.
                        previousPiece = selectedPiece;
                        break;
                    case ZOOM:
                        previousPiece = selectedPiece;
                        break;
                    case ROTATE:
                        previousPiece = selectedPiece;
                        break;
                }

                // Per-gesture state is reset whatever the mode was.
                mode = Mode.NONE;
                moved = false;
                invalidate();
                break;
        }

        // Every event is consumed, so the view keeps getting the rest of the gesture.
        return true;
    }


    /**
     * Un-highlights the old selection and records it as previousPiece. The new piece is then moved
     * to the end of the list, so it paints on top and is hit-tested first.
     */
    private void selectPiece(PuzzlePiece piece) {
        if (selectedPiece != null) {
            selectedPiece.setHighlighted(false);
            previousPiece = selectedPiece;
        }
        selectedPiece = piece;
        /* move to the last index */
        pieces.remove(selectedPiece);
        pieces.add(selectedPiece);
        selectedPiece.setHighlighted(true);
    }


    /**
     * Needs at least two pointers; callers use it only on ACTION_POINTER_DOWN or after checking
     * getPointerCount() >= 2.
     */
    private static float getPointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Degrees in (-180, 180], from the line between pointers 0 and 1.
     */
    private static float getPointerAngle(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(y, x));
    }


    enum Mode {
        NONE, DRAG, ZOOM, ROTATE
    }


    /**
     * An index out of range or a null bitmap is ignored. The piece keeps its center and rotation:
     * handles are turned back to 0, the geometry is rebuilt upright, then the rotation is applied
     * again.
     */
    public final void setPieceBitmap(int areaIndex, Bitmap bitmap) {
        if (areaIndex < 0 || areaIndex >= pieces.size()) return;
        if (bitmap == null) return;

        PuzzlePiece piece = pieces.get(areaIndex);
        piece.bitmap = null;

        piece.bitmap = bitmap;

        float centerX = piece.bitmapRect.centerX();
        float centerY = piece.bitmapRect.centerY();
        float rotation = piece.rotation;
        piece.rotateHandle(-piece.rotation);

        piece.matrix.reset();
        // Matrix is the fit scale, then a translate to the new top-left, so the bitmap is centered
        // on the old center.
        piece.scaleFactor = PuzzleLayoutHelper.computeFitScale(piece.bitmap, piece.fitSize);
        piece.matrix.postScale(piece.scaleFactor, piece.scaleFactor);

        // Example: an 800x600 bitmap at scale 0.5 around center (300,400) gives halves of 200 and
        // 150, so the rect is (100,250)-(500,550).
        float halfWidth = piece.bitmap.getWidth() * piece.scaleFactor * .5f;
        float halfHeight = piece.bitmap.getHeight() * piece.scaleFactor * .5f;
        piece.bitmapRect.left = centerX - halfWidth;
        piece.bitmapRect.top = centerY - halfHeight;
        piece.bitmapRect.right = centerX + halfWidth;
        piece.bitmapRect.bottom = centerY + halfHeight;

        // Fitted width, used as the baseline for the 0.15 minimum scale in ZOOM and ROTATE.
        piece.width = (int) piece.bitmapRect.width();
        piece.setBorderSize(piece.borderSize);
        piece.matrix.postTranslate(piece.bitmapRect.left, piece.bitmapRect.top);
        // Both handles go to the same spot, handleMargin inside the bottom-right of borderRect,
        // and are placed after setBorderSize.
        piece.resizeHandleRect.offsetTo(piece.borderRect.right - PuzzlePiece.handleMargin,
                piece.borderRect.bottom - PuzzlePiece.handleMargin);
        piece.rotateHandleRect.offsetTo(piece.borderRect.right - PuzzlePiece.handleMargin,
                piece.borderRect.bottom - PuzzlePiece.handleMargin);
        piece.rotateHandle(rotation);

        invalidate();
    }

    /**
     * Returns the selected piece's own index id, not its list position, or -1 when nothing is
     * selected or the piece is no longer in the list.
     */
    public final int getSelectedIndex() {
        // 判断选中图片不为空
        if (selectedPiece == null) {
            return -1;
        }

        final PuzzlePiece piece = selectedPiece;
        for (int i = 0; i < pieces.size(); i++) {
            if (piece.index == pieces.get(i).index) {
                String.valueOf(i);
                LogUtil.log();
                return piece.index;
            }
        }
        return -1;
    }

    /**
     * Returns the list position of the piece whose id matches. It returns 0 when id is negative,
     * at least the list size, or not found, so 0 is also the fallback.
     */
    public final int findIndexById(int id) {
        int index = 0;
        if (id < 0 || id >= pieces.size()) return index;

        for (int i = 0; i < pieces.size(); i++) {
            if (pieces.get(i).index == id) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Appends without clearing existing pieces. Null entries are skipped, but ids keep their
     * source position and every piece gets the full count: [a, null, b] yields ids 0 and 2, each
     * told 3.
     */
    public final void addPieces(List<Bitmap> pieces) {
        sourceBitmaps = pieces;
        int length = pieces.size();
        for (int i = 0; i < length; i++) {
            if (pieces.get(i) != null) {
                PuzzlePiece puzzlePiece = new PuzzlePiece(this, pieces.get(i), i, length);
                this.pieces.add(puzzlePiece);
            }
        }

        invalidate();
    }

    /**
     * Clears highlights only; selectedPiece and previousPiece stay set.
     */
    public final void clearSelection() {
        for (int i = 0; i < pieces.size(); i++) {
            pieces.get(i).setHighlighted(false);
        }
        invalidate();
    }

    public void setBorderColor(int color) {
        // 设置边框颜色
        borderColor = color;
        setBorderBackgroundColor(color);
    }

    /**
     * %08x turns any ARGB int into eight digits, e.g. 0xFFFF0000 becomes "#ffff0000" and
     * 0x00FFFFFF becomes "#00ffffff" for Color.parseColor.
     */
    public void setBorderBackgroundColor(int color) {
        // 创建一个 bitmap, 生成彩色背景
        String bgColor = String.format("%08x", color);
        // A new bitmap goes to the current pieces. The view is not invalidated here, so the change
        // shows on the next redraw.
        int w = 50, h = 50;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.parseColor("#" + bgColor));

        borderBitmap = bitmap;
        setBorderBitmap(borderBitmap);
    }

    public Bitmap getBorderBitmap() {
        return borderBitmap;
    }

    /**
     * Every piece shares the same bitmap instance and gets its own BitmapDrawable wrapping it.
     */
    public void setBorderBitmap(Bitmap color) {

        for (int i = 0; i < pieces.size(); i++) {
            PuzzlePiece puzzlePiece = pieces.get(i);

            puzzlePiece.placeholderBitmap = color;
            puzzlePiece.placeholderDrawable = new BitmapDrawable(puzzlePiece.context.getResources(),
                    puzzlePiece.placeholderBitmap);

        }
    }

    public void setBorderSize(int size) {
        for (int i = 0; i < pieces.size(); i++) {
            pieces.get(i).setBorderSize((float) size);
        }
    }

    /**
     * sizeHint is the corner radius of the paths built in onDraw; it takes effect on the next
     * redraw.
     */
    public void setCircularSize(float circularSize) {
        for (int i = 0; i < pieces.size(); i++) {
            pieces.get(i).sizeHint = circularSize;
        }
    }

    /**
     * shadowPaint is static and shared, so the last piece's offsets and color win. The radius is
     * also stored per piece, where it widens that piece's clip in onDraw.
     */
    public void setShadowBlurRadius(float shadowRadius) {
        for (int i = 0; i < pieces.size(); i++) {
            final PuzzlePiece touchArea = pieces.get(i);
            touchArea.shadowRadius = shadowRadius;
            PuzzlePiece.shadowPaint.setShadowLayer(touchArea.shadowRadius,
                    touchArea.shadowDx, touchArea.shadowDy,
                    touchArea.shadowColor);
        }
    }

    public void setOnPieceSelectedlistener(PieceSelectedListener listener) {
        // Null is ignored, so this method cannot remove a listener that is already set.
        if (listener != null) {
            pieceSelectedListener = listener;
        }
    }
}
