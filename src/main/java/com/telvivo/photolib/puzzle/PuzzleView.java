/*
 * Holds one PuzzleCell per layout piece, bound by list position, so the cell at index i draws in
 * piece i. layoutPuzzle lays the PuzzleLayout out over the view minus the outline margin and
 * rebinds every cell. It runs when a layout is set, when the size changes or when the margin
 * changes, and does nothing until the view has a size. Each piece is drawn clipped to its rect
 * shrunk by half the border width, and then the cut lines, outer frame and selection frame are
 * drawn on top. A touch moves a cut line when one is near; otherwise it pans, zooms or selects the
 * piece under the finger.
 */
package com.telvivo.photolib.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvivo.photolib.puzzle.model.Line;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a grid PuzzleLayout with one photo per piece. A tap selects a piece and tells the listener,
 * dragging near a cut line moves the line, dragging inside a piece pans its photo and two fingers
 * zoom it.
 */
public class PuzzleView extends View {

    public interface PieceSelectedListener {
        void onPieceSelected(PuzzleCell piece);
    }

    public List<PuzzleCell> pieces = new ArrayList<>();
    public PuzzleCell selectedPiece;
    /**
     * Set from selectedPiece just before a tap replaces it.
     */
    public PuzzleCell previousSelectedPiece;
    public PuzzleCell replacePiece;
    public PuzzleLayout puzzleLayout;

    private PieceSelectedListener pieceSelectedListener;
    private boolean moveLineEnable;
    private boolean needDrawBorder;
    private boolean needDrawOuterBorder;
    private boolean showRedBorder;
    private float extraSize;
    private int borderWidth;
    private int outLineWidth;
    private int circleRadius;
    private int selectedBorderColor = Color.RED;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Line movingLine;
    private PuzzleCell touchedPiece;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private float lastSpacing;
    private boolean moved;
    /**
     * Both the drag threshold and the grab distance for cut lines: 8 dp, for example 24 px at
     * density 3.
     */
    private float touchSlop;

    public PuzzleView(Context context) {
        this(context, null);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PuzzleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = 8 * context.getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setPuzzleLayout(PuzzleLayout layout) {
        puzzleLayout = layout;
        // The old selection may belong to a piece the new layout lacks, so it is dropped.
        selectedPiece = null;
        layoutPuzzle();
        invalidate();
    }

    private void layoutPuzzle() {
        // Before the first size change, width and height are 0, so the layout waits for
        // onSizeChanged.
        if (puzzleLayout == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // The root rect is inset by outLineWidth on every side; a 1000 px wide view with
        // outLineWidth 20 lays out over 20..980.
        puzzleLayout.initRoot(new RectF(outLineWidth, outLineWidth,
                getWidth() - outLineWidth, getHeight() - outLineWidth));
        puzzleLayout.reset();
        puzzleLayout.layout();
        for (PuzzleCell cell : pieces) {
            refreshPiece(cell);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPuzzle();
    }

    /**
     * Adds a photo for piece index of the layout.
     */
    public void addPiece(Bitmap bitmap, int index) {
        // Starts with no area; refreshPiece binds it to the layout piece at its position in
        // pieces.
        PuzzleCell cell = new PuzzleCell(bitmap, null);
        pieces.add(cell);
        refreshPiece(cell);
        invalidate();
    }

    /**
     * Fits the cell to the layout piece at its index again (after the layout changed).
     */
    public void refreshPiece(PuzzleCell cell) {
        int index = pieces.indexOf(cell);
        // Cells past the layout's piece count keep whatever area they had.
        if (puzzleLayout != null && index >= 0 && index < puzzleLayout.getPieceCount()) {
            cell.area = puzzleLayout.getPiece(index);
            cell.updateMatrix();
        }
        invalidate();
    }

    public void replaceBitmap(int index, Bitmap bitmap) {
        if (index < 0 || index >= pieces.size()) {
            return;
        }
        PuzzleCell cell = pieces.get(index);
        cell.bitmap = bitmap;
        cell.updateMatrix();
        invalidate();
    }

    public int getSelectedIndex() {
        return pieces.indexOf(selectedPiece);
    }

    public int getPieceIndex(PuzzleCell cell) {
        return pieces.indexOf(cell);
    }

    public void rotatePiece(PuzzleCell cell, float degrees, boolean needFit) {
        if (cell == null) {
            return;
        }
        // The remainder keeps the angle within one turn; 270 plus 90 gives 0.
        cell.rotation = (cell.rotation + degrees) % 360;
        cell.updateMatrix();
        invalidate();
    }

    public void flipPieceHorizontally(PuzzleCell cell, boolean needFit) {
        if (cell == null) {
            return;
        }
        cell.horizontalFlip = !cell.horizontalFlip;
        cell.updateMatrix();
        invalidate();
    }

    public void flipPieceVertically(PuzzleCell cell, boolean needFit) {
        if (cell == null) {
            return;
        }
        cell.verticalFlip = !cell.verticalFlip;
        cell.updateMatrix();
        invalidate();
    }

    public void setOnPieceSelectedlistener(PieceSelectedListener listener) {
        pieceSelectedListener = listener;
    }

    public void setMoveLineEnable(boolean moveLineEnable) {
        this.moveLineEnable = moveLineEnable;
    }

    public void setNeedDrawBorder(boolean needDrawBorder) {
        this.needDrawBorder = needDrawBorder;
        invalidate();
    }

    public void setNeedDrawOuterBorder(boolean needDrawOuterBorder) {
        this.needDrawOuterBorder = needDrawOuterBorder;
        invalidate();
    }

    public void setExtraSize(float extraSize) {
        this.extraSize = extraSize;
    }

    /**
     * Gap between neighbouring pieces, in px.
     */
    public void setBorderWidthAnHeight(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    /**
     * Gap between the pieces and the view's edge, in px.
     */
    public void setOutLineWidth(int outLineWidth) {
        this.outLineWidth = outLineWidth;
        layoutPuzzle();
        invalidate();
    }

    public void setShowRedBorder(boolean showRedBorder) {
        this.showRedBorder = showRedBorder;
        invalidate();
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        invalidate();
    }

    public void setSelectedBorderColor(int color) {
        selectedBorderColor = color;
        invalidate();
    }

    private RectF pieceRect(PuzzleCell cell) {
        RectF rect = cell.area.getRect();
        // Each of two neighbours loses half the border width at their shared edge, so a
        // borderWidth of 10 leaves a 10 px gap.
        rect.inset(borderWidth / 2f, borderWidth / 2f);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (puzzleLayout == null) {
            return;
        }
        for (PuzzleCell cell : pieces) {
            // Cells not yet bound, without a bitmap, or with a recycled one are skipped.
            if (cell.area == null || cell.bitmap == null || cell.bitmap.isRecycled()) {
                continue;
            }
            RectF rect = pieceRect(cell);
            // Save and restore keep each piece's clip from narrowing the next piece's.
            canvas.save();
            // Clipping keeps a zoomed or panned photo inside its own piece, with rounded corners
            // when circleRadius is set.
            if (circleRadius > 0) {
                Path path = new Path();
                path.addRoundRect(rect, circleRadius, circleRadius, Path.Direction.CW);
                canvas.clipPath(path);
            } else {
                canvas.clipRect(rect);
            }
            canvas.drawBitmap(cell.bitmap, cell.matrix, bitmapPaint);
            canvas.restore();
        }
        if (needDrawBorder) {
            linePaint.setStrokeWidth(Math.max(1, Line.lineWidth));
            for (Line line : puzzleLayout.cutLines) {
                canvas.drawLine(line.start.x, line.start.y, line.end.x, line.end.y, linePaint);
            }
        }
        if (needDrawOuterBorder) {
            linePaint.setStrokeWidth(Math.max(1, outLineWidth));
            // The stroke is centred on the view's edge, so half of it falls outside the view.
            canvas.drawRect(0, 0, getWidth(), getHeight(), linePaint);
        }
        if (showRedBorder && selectedPiece != null && selectedPiece.area != null) {
            selectedPaint.setColor(selectedBorderColor);
            canvas.drawRect(pieceRect(selectedPiece), selectedPaint);
        }
    }

    private Line findLine(float x, float y) {
        if (puzzleLayout == null) {
            return null;
        }
        // The first match in cutLines order wins. A horizontal line is hit within touchSlop above
        // or below it and inside its x span; a vertical line is hit the same way across its y
        // span.
        for (Line line : puzzleLayout.cutLines) {
            if (line.direction == Line.Direction.HORIZONTAL) {
                if (Math.abs(y - line.start.y) <= touchSlop && x >= line.start.x && x <= line.end.x) {
                    return line;
                }
            } else if (Math.abs(x - line.start.x) <= touchSlop && y >= line.start.y && y <= line.end.y) {
                return line;
            }
        }
        return null;
    }

    private PuzzleCell findPiece(float x, float y) {
        // Returns the first cell in list order whose piece rect holds the point.
        for (PuzzleCell cell : pieces) {
            if (cell.contains(x, y)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Moves the line to position, kept touchSlop away from the lines it may move between, and makes
     * the pieces and attached lines follow.
     */
    private void moveLine(Line line, float position) {
        float min = line.minBoundLine.getPosition() + touchSlop;
        float max = line.maxBoundLine.getPosition() - touchSlop;
        // Clamped between the bounding lines; bounds at 100 and 400 with touchSlop 24 allow
        // 124..376, so a drag to 500 stops at 376.
        line.setPosition(Math.max(min, Math.min(max, position)));
        puzzleLayout.updateLinePoints();
        // Every cell is refit because any piece rect may have changed with the line.
        for (PuzzleCell cell : pieces) {
            cell.updateMatrix();
        }
        invalidate();
    }

    private static float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                // A line near the finger wins over the piece under it; a piece is looked up only
                // when no line is grabbed.
                movingLine = moveLineEnable ? findLine(x, y) : null;
                touchedPiece = movingLine == null ? findPiece(x, y) : null;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // Baseline distance for the pinch, taken when the second finger lands.
                    lastSpacing = spacing(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Measured on the first pointer from the down point; once past the slop, moved
                // stays set for the rest of the gesture.
                if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    moved = true;
                }
                if (movingLine != null) {
                    // A line follows the finger with no slop: y for horizontal lines, x for
                    // vertical ones.
                    moveLine(movingLine, movingLine.direction == Line.Direction.HORIZONTAL ? y : x);
                } else if (touchedPiece != null && moved) {
                    if (event.getPointerCount() >= 2) {
                        float spacing = spacing(event);
                        if (lastSpacing > 0) {
                            // Scale is multiplied by the change in finger distance; going from 200
                            // px to 220 px zooms by 1.1.
                            touchedPiece.scale *= spacing / lastSpacing;
                        }
                        lastSpacing = spacing;
                    } else {
                        touchedPiece.translateX += x - lastX;
                        touchedPiece.translateY += y - lastY;
                    }
                    touchedPiece.updateMatrix();
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // Only a tap that neither moved nor grabbed a line selects, and the old selection
                // is kept in previousSelectedPiece first.
                if (!moved && movingLine == null && touchedPiece != null) {
                    previousSelectedPiece = selectedPiece;
                    selectedPiece = touchedPiece;
                    invalidate();
                    if (pieceSelectedListener != null) {
                        pieceSelectedListener.onPieceSelected(selectedPiece);
                    }
                }
                movingLine = null;
                touchedPiece = null;
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Takes the other of the first two pointers, so the next pan step starts from the
                // finger that stays instead of jumping.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                return true;
            default:
                return true;
        }
    }
}
