/*
 * Draws a photo collage in which each picture fills one polygon cell of a CollageLayoutModel, and
 * lets the user edit it by touch. setCollageLayoutModel and setBitmaps build one CollagePiece per
 * shape; onSizeChanged and the border setters recompute contentRect and innerRect, then refit the
 * pieces and rebuild the cell paths. onDraw clips each piece to the bounds of its cell path, then
 * overlays gaps, borders and the selection highlight. onTouchEvent runs a state machine held in
 * mode: a touch near a divider moves it, a touch on a piece drags it, a second finger zooms and
 * rotates it, and a 500 ms hold switches to swapping.
 */
package com.telvivo.photolib.FreePath;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.base.common.util.ImageUtils;
import com.base.common.util.LogUtil;
import com.telvivo.photolib.R;
import com.telvivo.photolib.FreePath.Json.Direction;
import com.telvivo.photolib.FreePath.geometry.FPoint;
import com.telvivo.photolib.FreePath.geometry.GuideUtils;
import com.telvivo.photolib.FreePath.geometry.LayoutUtils;
import com.telvivo.photolib.FreePath.model.CollageLayoutModel;
import com.telvivo.photolib.FreePath.model.EdgeGroup;
import com.telvivo.photolib.FreePath.model.PolygonShape;
import com.brinelin.imageeditlibrary.editimage.utils.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

public class FreePathView extends View {
	private Paint linePaint;
	private List<Bitmap> bitmaps;
    // 由线条区域组成的路径
	private List<Path> paths;
    private Paint selectedPathPaint;
    // 选中区域的边框
    private Paint selectedBorderPaint;
    private Paint borderPaint = new Paint();
    /**
     * Stroked over every cell path when drawWhiteBorder is on; its base width is borderWidth plus
     * 3 dp, and it is doubled only while that drawing runs.
     */
    private Paint gapPaint;
    private Paint bgThumbPaint;
	/**
	 * Set on ACTION_UP when a tap selects a piece other than the last one; the next motionless tap
	 * on that same piece clears it and sets selectedPiece to null, so repeated taps toggle the
	 * selection.
	 */
	private boolean pendingRelease;
	/**
	 * Divider group grabbed on ACTION_DOWN; while it is non-null the gesture is in MOVE mode and
	 * each ACTION_MOVE delta shifts it.
	 */
	private EdgeGroup movingDivider;
	// 移动前后，手指在X轴和Y轴方向的偏移量
	private FPoint moveDelta = new FPoint();
	// 控制该矩形拉伸的点的尺寸
	private float handleSize;

    // 当前的排列
    public CollageLayoutModel layoutModel;
	// layout布局汇总
    private ArrayList<PolygonShape> layoutRects;
    // 分割点的信息
    private ArrayList<EdgeGroup> dividers;

    // 图片区域汇总
	public List<CollagePiece> pieces;

    // 触摸手指的坐标
	private float downX, lastX;
	private float downY, lastY;
	// 两指间的距离
	private float zoomDistance;
	// 旋转角度
	private float zoomAngle;
	// 缩放中心点
	private PointF zoomCenter;

	/**
	 * Becomes true once the finger leaves the touch-slop square around the down point; until then
	 * ACTION_MOVE changes nothing and ACTION_UP treats the gesture as a tap. Every ACTION_UP
	 * resets it.
	 */
	private boolean moved;
	private float touchSlop;
	/**
	 * Runs the long-press timer that turns DRAG into SWAP; each removeCallbacksAndMessages(null)
	 * call cancels that timer.
	 */
	private Handler handler;

	/**
	 * All three constructors end in init, so the lists, rects and paints exist before any setter
	 * or touch handler runs.
	 */
	public FreePathView(Context context) {
		super(context);
		init(context);
	}

	public FreePathView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FreePathView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	// 清除选择的框
	public final void clearSelection() {
        // Clears each piece's ready flag and makes the selection paint transparent; selectedPiece
        // itself stays set, so drawPieceEdges still runs, but any outline or divider line it draws
        // is invisible.
        for (int i = 0 ; i < pieces.size() ; i++) {
            pieces.get(i).ready = false;
        }
        drawRedLine = false;
        setSelectedBorderColor(Color.TRANSPARENT);
        invalidate();
    }

	// 设置圆角半径
	public void setCircleRadius(float cornerRadius) {
		// The radius is tripled, e.g. 2 becomes a 6 px corner effect. One CornerPathEffect
		// instance is shared by both selection paints and by each piece's three paints, so one
		// call restyles all of them.
		this.cornerRadius = cornerRadius * 3;
		cornerEffect = null;
		cornerEffect = new CornerPathEffect(this.cornerRadius);
		selectedPathPaint.setPathEffect(cornerEffect);
		selectedBorderPaint.setPathEffect(cornerEffect);
		for (int i = 0 ; i < pieces.size() ; i ++) {
			pieces.get(i).strokePaint.setPathEffect(cornerEffect);
			pieces.get(i).holePaint.setPathEffect(cornerEffect);
			pieces.get(i).fillPaint.setPathEffect(cornerEffect);
		}
		invalidate();
	}

	// 设置控件的内边距
	public void setBorderMargin(float strokeWidth) {
		// borderMargin is read in several places: each piece's hole stroke width, the half inset
		// of innerRect, the insets in calcPieceMatrix and calculateFillScale, and the offsets
		// drawPieceEdges uses to test which side of a divider a piece lies on.
		this.borderMargin = strokeWidth;
		for (int i = 0 ; i < pieces.size() ; i ++) {
			pieces.get(i).holePaint.setStrokeWidth(strokeWidth);
		}
		// 设置外边框的大小
		setOuterBorderPadding(strokeWidth * 0.5f);
		invalidate();
	}

	// 设置外边框的间隔
	public void setOuterBorderPadding(float padding) {
		// innerRect is rebuilt from contentRect on every call, so repeated calls don't compound
		// the inset; the padding is truncated to int, so 2.5 insets by 2. updateAllPieces is not
		// called here.
		innerRect.set(contentRect);
        innerRect.inset((int) padding , (int) padding);
		relayoutPieces(innerRect);
	}

    private Context context;
    /**
     * Keeps the context for dp conversions and the local broadcast sent when a swap ends.
     */
    private void init(Context context) {
        this.context = context;
        paths = new ArrayList<>();
		pieces = new ArrayList<>();
		bitmaps = new ArrayList<>();
        contentRect = new Rect();
        innerRect = new Rect();
		touchPoints = new ArrayList<>();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// 15 dp in pixels, e.g. 45 px at density 3; passed as the size argument to
		// GuideUtils.isOutOfBounds whenever a divider is dragged.
		handleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f,
                getResources().getDisplayMetrics());

        initPaints();
		// new Handler() binds to the looper of the thread that builds the view, so the long-press
		// runnable runs on that thread.
		handler = new Handler();
	}

    private void initPaints() {
		// linePaint serves as a template: the selection and border paints are copied from it, so
		// changing it later does not affect them.
		linePaint = new Paint();
		linePaint.setAntiAlias(true);// 设置该属性 去掉锯齿
		linePaint.setDither(true);// 防抖动
		linePaint.setFilterBitmap(true);// 绘制位图时进行过滤
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.ROUND);

        selectedPathPaint = new Paint(linePaint);
        selectedPathPaint.setColor(Color.WHITE);
        selectedPathPaint.setStrokeWidth(4.0f);

		// Default outline width is 1 dp; setBorderStrokeWidth replaces it.
		this.borderWidth = DimensionUtil.dpToPx(context.getApplicationContext(), 1.0f);
		borderPaint = new Paint(linePaint);
        borderPaint.setColor(0xFF999999);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.borderWidth);

        selectedBorderPaint = new Paint(linePaint);
        selectedBorderPaint.setColor(context.getResources().getColor(R.color.collage_selected_border_color));
        selectedBorderPaint.setStyle(Paint.Style.STROKE);
        selectedBorderPaint.setStrokeWidth(4.0f);

        bgThumbPaint = new Paint();
        bgThumbPaint.setAntiAlias(true);
        bgThumbPaint.setColor(context.getResources().getColor(R.color.collage_border_bg_thumb));

        gapPaint = new Paint();
        // gapWidth is borderWidth plus 3 dp, e.g. at density 2 it is 2 + 6 = 8 px;
        // setBorderStrokeWidth recomputes it the same way.
        this.gapWidth = this.borderWidth + DimensionUtil.dpToPx(context.getApplicationContext(), 3.0f);
        gapPaint.setAntiAlias(true);
        gapPaint.setColor(0xFF272727);
        gapPaint.setStyle(Paint.Style.STROKE);
        gapPaint.setStrokeWidth(this.gapWidth);

        // A flag filter with clear bits 0 and set bits anti-alias and bitmap filtering adds those
        // two flags to every paint on a canvas it is set on.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    // 整个拼图的大小
    private Rect contentRect;
    // 去掉padding的大小
    private Rect innerRect;
    /**
     * contentRect is the view minus its padding, and innerRect is that rect inset by half of
     * borderMargin, truncated to int. Example: a 1080x1080 view with no padding and margin 10
     * gives contentRect 0,0,1080,1080 and innerRect 5,5,1075,1075. relayoutPieces runs before
     * updateAllPieces, so the refit follows the borders just given to each piece.
     */
    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        LogUtil.log();
            super.onSizeChanged(w, h, oldw, oldh);
            contentRect.left = getPaddingLeft();
            contentRect.top = getPaddingTop();
            contentRect.right = w - getPaddingRight();
            contentRect.bottom = h - getPaddingBottom();

            innerRect.set(contentRect);
            innerRect.inset((int) (this.borderMargin * 0.5f), (int) (this.borderMargin * 0.5f));

            if(layoutModel != null) {
                relayoutPieces(innerRect);
                updateAllPieces();
            }
            invalidate();
    }

    // 排放各个区域  参数是 去除padding的区域
    private void relayoutPieces(Rect layoutRect) {
        // 取出各个区域的位置   然后进行移动
        for(int i = 0; i < pieces.size(); i++) {
            // Masks are built from the full contentRect, while borders come from the inset rect
            // passed in.
            CollagePiece piece = pieces.get(i);
            // 剪裁区域，就是按照设置的数据和view的大小，计算出一个屏幕区域
            piece.updateMaskRect(contentRect);
            piece.maskDirty = true;
            // 设置区域数值
            piece.setBorder(layoutRect);
        }

        // Paths are rebuilt only for a non-empty rect; otherwise the old ones stay. onDraw reads
        // paths.get(i) for each piece index, so paths needs at least as many entries as pieces.
        if(layoutRect.width() > 0 && layoutRect.height() > 0) {
            paths.clear();
            LayoutUtils.collectPaths(paths, layoutModel, layoutRect);
        }
    }

    private int viewWidth;
    private int viewHeight;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		viewWidth = getWidth();
        viewHeight = getHeight();

		// Switches the view to a software layer on every layout pass, so its drawing goes through
		// an off-screen bitmap rather than hardware acceleration.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

    private float borderMargin;
	/**
	 * This setter and the two flag setters below it don't invalidate the view; a change appears on
	 * the next redraw.
	 */
	public void setNeedDrawPathBorder(boolean drawPathBorder) {
		this.drawPathBorder = drawPathBorder;
	}
    private boolean drawPathBorder = false;

	public void setNeedDrawOuterBorder(boolean outerBorder) {
		this.drawOuterBorder = outerBorder;
	}
    private boolean drawOuterBorder = false;

    public void setNeedDrawRedLine(boolean drawRedLine) {
        this.drawRedLine = drawRedLine;
    }
    /**
     * On by default; it controls the outline of the selected piece and allows divider lines in any
     * mode.
     */
    private boolean drawRedLine = true;

    public void setSelectedBorderColor(int color) {
        selectedBorderPaint.setColor(color);
    }

    private float borderWidth;
    /**
     * Changing the border width also rebuilds the gap width, so gaps stay 3 dp wider than borders.
     */
    public void setBorderStrokeWidth(float width) {
        this.borderWidth = width;
        borderPaint.setStrokeWidth(this.borderWidth);
        this.gapWidth = this.borderWidth + DimensionUtil.dpToPx(context.getApplicationContext(), 3.0f);
        gapPaint.setStrokeWidth(this.gapWidth);
        invalidate();
    }

	public void setBorderColor(int borderColor) {
		borderPaint.setColor(borderColor);
		invalidate();
	}

    private float gapWidth;
	private boolean drawWhiteBorder;
	public void setNeedDrawWhiteBorder(boolean needDrawWhiteBorder) {
		this.drawWhiteBorder = needDrawWhiteBorder;
	}
    private CornerPathEffect cornerEffect;
    private float cornerRadius;

    private PaintFlagsDrawFilter drawFilter;
	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing, not even the background, is drawn until a layout model is set.
		if (layoutModel == null) {
            LogUtil.log();
			return;
		}
        LogUtil.log();
		Drawable background = getBackground();
		if (background != null) {
            background.draw(canvas);
        }
        if(pieces.size() == 0) {
            LogUtil.log();
        }
		for (int i = 0; i < pieces.size(); i++) {
		    CollagePiece piece = pieces.get(i);
            // During SWAP the dragged piece is skipped here and drawn last at alpha 128, so it
            // shows above the others.
            if(piece == selectedPiece && mode == Mode.SWAP) {
                continue;
            }
            Path path = paths.get(i);
            // draw piece
            if(boundsRect == null) {
                boundsRect = new RectF();
            }
			// The clip is the axis-aligned bounding box of the cell path, not the path itself;
			// save and restore keep each clip to one piece.
			path.computeBounds(boundsRect, true);
			canvas.save();
			canvas.clipRect(boundsRect);
			piece.draw2(canvas, 255);
			canvas.restore();
		}

        // draw border
        if (drawWhiteBorder) {
            // 路径背景
			canvas.drawRect(contentRect, bgThumbPaint);
            // A stroke is centred on its path, so the width is doubled while drawing and then
            // restored, e.g. 8 px becomes a 16 px stroke, and later reads see 8 again. This runs
            // after the pieces and the bgThumbPaint fill, so it lies above them.
            gapPaint.setStrokeWidth(gapWidth * 2);
            for (int i = 0; i < paths.size(); i++) {
                LogUtil.log();
                canvas.drawPath(paths.get(i), gapPaint);
            }
            LogUtil.log();
            gapPaint.setStrokeWidth(gapWidth);
        }
        // 画路径边框
        if (drawPathBorder) {
            for (int i = 0; i < paths.size(); i++) {
                Path path = paths.get(i);
                LogUtil.log();
				canvas.drawPath(path, borderPaint);
            }

        }

        if (drawOuterBorder) {
            LogUtil.log();
            // Half of a stroke centred on contentRect's edge falls outside that rect, so the width
            // is doubled for this draw and restored afterwards.
            borderPaint.setStrokeWidth(borderWidth * 2);
			canvas.drawRect(contentRect, borderPaint);
            borderPaint.setStrokeWidth(borderWidth);
        }

        // draw selected pieces
        if (selectedPiece != null && mode != Mode.SWAP) {
            drawPieceEdges(canvas, selectedPiece);
        }
        if(selectedPiece != null && mode == Mode.SWAP) {
            // dragging the handling piece
            selectedPiece.draw2(canvas, 128);
            // draw swap target
            if (swapTarget != null) {
                drawPieceEdges(canvas, swapTarget);
            }
        }

		LogUtil.log();
		LogUtil.log();
        LogUtil.log();

	}

    /**
     * Adds one piece per bitmap to pieces without clearing the list first. layoutModel must
     * already hold a shape for each bitmap index, since addPiece indexes shapes directly.
     */
    public final void setBitmaps(List<Bitmap> bmps) {
        if (bmps != null) {
            this.bitmaps = bmps;
			int bitmapCount = bmps.size();
			for (int i = 0; i < bitmapCount; i++) {
            	addPiece(bmps.get(i), i);
        	}
        }
    }

    /**
     * Copies the current cornerEffect and borderMargin onto the new piece's fill and hole paints;
     * its strokePaint gets the effect only in setCircleRadius.
     */
    public final void addPiece(Bitmap bmp, int index) {
        Matrix matrix = calcPieceMatrix(bmp, index);
        CollagePiece piece = new CollagePiece(bmp, contentRect, layoutModel.shapes.get(index), matrix, index);
        piece.fillPaint.setPathEffect(cornerEffect);
        piece.holePaint.setPathEffect(cornerEffect);
        piece.holePaint.setStrokeWidth(borderMargin);
        pieces.add(piece);
    }

    @NonNull
    private Matrix calcPieceMatrix(Bitmap bmp, int index) {
        RectF pieceBounds = null;
        if (layoutModel != null) {
            PolygonShape shape = layoutModel.shapes.get(index);
            pieceBounds = LayoutUtils.getBounds(shape, contentRect);
        }

        Matrix matrix = new Matrix();
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        if (pieceBounds != null) {
            // bmpWidth / 2 is integer division, so a 401 px width offsets by 200.
            float tx = pieceBounds.centerX() - (bmpWidth / 2);
            float ty = pieceBounds.centerY() - (bmpHeight / 2);
            matrix.postTranslate(tx, ty);

            pieceBounds.inset(borderMargin * 0.5f, borderMargin * 0.5f);
            float scale;
            if (bmpWidth * pieceBounds.height() > pieceBounds.width() * bmpHeight) {
                scale = (0.0f + pieceBounds.height()) / bmpHeight;
            } else {
                scale = (0.0f + pieceBounds.width()) / bmpWidth;
            }

            matrix.postScale(scale, scale, pieceBounds.centerX(), pieceBounds.centerY());
        }
        return matrix;
    }

    // 设置拼图的布局
    public void setCollageLayoutModel(CollageLayoutModel mCollageLayoutModel) {
        this.layoutModel = mCollageLayoutModel;
        new StringBuilder("setCollageLayoutModel() - mCollageLayoutModel: ").append(this.layoutModel.hashCode());
        LogUtil.log();
        for(int i = 0; i < pieces.size(); i ++) {
            CollagePiece piece = pieces.get(i);
            piece.updateMaskRect(contentRect);
            piece.setBorder(innerRect);
        }

        layoutRects = this.layoutModel.shapes;
        // New shapes are assigned to pieces only when the counts match; otherwise each piece keeps
        // its old photoModel.
        if(pieces != null && pieces.size() == layoutRects.size()) {
            for (int i = 0; i < pieces.size(); i ++) {
                LogUtil.log();
                CollagePiece piece = pieces.get(i);
                piece.photoModel = layoutRects.get(i);
                piece.updatePath2();
            }
        }

        // Paths here are built against contentRect, while relayoutPieces uses innerRect, so after
        // this call the cell paths ignore borderMargin until the next relayout.
        if(contentRect.width() > 0 && contentRect.height() > 0) {
            LogUtil.log();
            LogUtil.log();
            paths.clear();
            LayoutUtils.collectPaths(paths, this.layoutModel, contentRect);
        }
        invalidate();
    }

	private RectF boundsRect;
    // 绘制分开线条部分  传进来的是选择的piece
	private void drawPieceEdges(Canvas canvas, CollagePiece piece) {
        Path linePath = piece.path;
        if (drawRedLine) {
            canvas.drawPath(linePath, selectedBorderPaint);
        }

        if (drawRedLine || mode == Mode.NONE || mode == Mode.SWAP || mode == Mode.MOVE) {
            // draw dividers
            dividers = layoutModel.edgeGroups;
            for (int i = 0; i < dividers.size(); i++) {
                EdgeGroup group = dividers.get(i);
                Direction direction = group.direction;
                // innerRect itself is overwritten with contentRect when empty, so divider
                // endpoints always have a usable rect.
                if (innerRect.width() <= 0 || innerRect.height() <= 0) {
                    innerRect.set(contentRect);
                }
                // 两张图片拼接处的两个端点
                GuideUtils.computeGuidePoints(intersections, group, innerRect);

                // intersections is a field shared with onTouchEvent; computeGuidePoints fills it,
                // and only a result of exactly two points is drawn.
                if (intersections != null && intersections.size() == 2) {
                    LogUtil.log();
                    FPoint p1 = intersections.get(0);
                    FPoint p2 = intersections.get(1);

                    boolean pathDrawn = false;
                    if (direction == Direction.UP_DOWN) {
						// 判断分割线的在两个相邻的图片的内部。
                        if ((piece.containsPoint(p1.x, p1.y + 1.0f + borderMargin) && piece.containsPoint(p2.x, p2.y + 1.0f + borderMargin))
                                || (piece.containsPoint(p1.x, p1.y - 1.0f - borderMargin) && piece.containsPoint(p2.x, p2.y - 1.0f - borderMargin))) {
                            pathDrawn = true;
                        }
                    } else if (direction == Direction.LEFT_RIGHT) {
                        if ((piece.containsPoint(p1.x + 1.0f + borderMargin, p1.y) && piece.containsPoint(p2.x + 1.0f + borderMargin, p2.y))
                                || (piece.containsPoint(p1.x - 1.0f - borderMargin, p1.y) && piece.containsPoint(p2.x - 1.0f - borderMargin, p2.y))) {
                            pathDrawn = true;
                        }
                    }

                    if (pathDrawn) {
                        LogUtil.log();
						// 这里画了分界面， 也就是在相邻图片拼接处的红线
                        this.selectedBorderPaint.setStrokeWidth(12.0f);
						canvas.drawLine(p1.x, p1.y, p2.x, p2.y, this.selectedBorderPaint);
                        this.selectedBorderPaint.setStrokeWidth(4.0f);
                    } else {
                        LogUtil.log();
                    }
                }
            }
        }
	}




	// 提示点
	private List<FPoint> touchPoints;
	/**
	 * NONE is idle, MOVE drags a divider, DRAG pans a piece, ZOOM scales and rotates it with two
	 * fingers, and SWAP drags a piece over another to exchange them.
	 */
	public enum Mode {
        NONE,
        MOVE,
        DRAG,
        ZOOM,
		SWAP
    }
	// 当前触摸的图片的模式，
	private Mode mode = Mode.NONE;
	private FPoint downPoint = new FPoint();
	// 正在触摸和选中的图片  currentHandling  handling
	public CollagePiece selectedPiece, lastSelectedPiece, swapTarget;
	private List<FPoint> intersections = new ArrayList<>();
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Masking drops the pointer-index bits, so a second finger arrives as ACTION_POINTER_DOWN
		// for any pointer index.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				lastX = x;
				downX = x;
				lastY = y;
				downY = y;
                ArrayList<EdgeGroup> mesh = layoutModel.edgeGroups;
                // Hit radius is 10 dp; distances are compared squared.
                float hd_slop = DimensionUtil.dpToPx(getContext().getApplicationContext(), 10.0f);
                EdgeGroup currentEdgeGroup = null;
                for (EdgeGroup group : mesh) {
                    GuideUtils.computeGuidePoints(intersections, group, innerRect);
                    if (intersections != null && intersections.size() == 2) {
                        FPoint p1 = intersections.get(0);
                        FPoint p2 = intersections.get(1);
                        downPoint.set(downX, downY);
                        Math.atan2(p1.y - p2.y, p1.x - p2.x);
                        float dx = p2.x - p1.x;
                        float dy = p2.y - p1.y;
                        // 触摸点投影到分割线上的坐标
                        float cy = (downPoint.x - p1.x) / dx * dy + p1.y;
                        float cx = (downPoint.y - p1.y) / dy * dx + p1.x;
                        double d;
                        // UP_DOWN groups use the vertical gap to the line and count only when the
                        // touch's x lies between the endpoints, in either order; LEFT_RIGHT groups
                        // mirror this with the horizontal gap. -1 means no hit.
                        if (group.direction == Direction.UP_DOWN) {
                            if (p1.x < p2.x) {
                                if (downPoint.x >= p1.x && downPoint.x <= p2.x) {
                                    d = Math.pow((downPoint.x - downPoint.x), 2) + Math.pow((downPoint.y - cy), 2);
                                } else {
                                    d = -1;
                                }
                            } else if (p2.x < p1.x && downPoint.x >= p2.x && downPoint.x <= p1.x) {
                                d = Math.pow((downPoint.x - downPoint.x), 2) + Math.pow((downPoint.y - cy), 2);
                            } else {
                                d = -1;
                            }
                        } else if (group.direction == Direction.LEFT_RIGHT) {
                            if (p1.y < p2.y) {
                                if (downPoint.y >= p1.y && downPoint.y <= p2.y) {
                                    d = Math.pow((downPoint.x - cx), 2) + Math.pow((downPoint.y - downPoint.y), 2);
                                } else {
                                    d = -1;
                                }
                            } else if (p2.y < p1.y && downPoint.y >= p2.y && downPoint.y <= p1.y) {
                                d = Math.pow((downPoint.x - cx), 2) + Math.pow((downPoint.y - downPoint.y), 2);
                            } else {
                                d = -1;
                            }
                        } else {
                            d = -1;
                        }
                        // The first group within the radius wins, so edgeGroups order decides
                        // between close dividers.
                        if (d != -1 && d <= Math.pow(hd_slop, 2)) {
                            currentEdgeGroup = group;
                            break;
                        }
                    }
                }

                movingDivider = currentEdgeGroup;
                // A divider hit takes precedence over pieces and returns before any long-press
                // timer starts.
                if (movingDivider != null) {
					mode = Mode.MOVE;
                    LogUtil.log();
					break;
				}

                CollagePiece touchedPiece;
				// selectedPiece is not reset here, so when no piece contains the point the
				// previous selection remains.
				for (int i = 0; i < pieces.size(); i++) {
				    touchedPiece = pieces.get(i);
					if (touchedPiece != null && touchedPiece.containsPoint(downX, downY)) {
						selectedPiece = touchedPiece;
                        LogUtil.log();
						break;
                    }
				}
				if (selectedPiece != null) {
					mode = Mode.DRAG;
                    // Long-press timer. It fires only if no move beyond touchSlop, second finger
                    // or UP removes it first.
                    handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mode = Mode.SWAP;
                            LogUtil.log();
                            invalidate();
                        }
                    }, 500L);
                } else {
                    LogUtil.log();
                }
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// 两点触摸事件
				handler.removeCallbacksAndMessages(null);
                LogUtil.log();
				if (selectedPiece != null) {
					selectedPiece.ready = true;
					mode = Mode.ZOOM;
                    LogUtil.log();
                }

				zoomDistance = distance(event);
				zoomAngle = angle(event);

				float centerX = (event.getX(0) + event.getX(1)) * 0.5f;
				float centerY = (event.getY(0) + event.getY(1)) * 0.5f;
				zoomCenter = new PointF(centerX, centerY);
                break;

			case MotionEvent.ACTION_MOVE:
                if (!moved) {
					if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
						moved = true;
					}
				}
                // Mode NONE, set after a miss on ACTION_DOWN, makes moves do nothing.
                if (!moved || mode == Mode.NONE) {
					break;
				}
				switch (mode) {
					case MOVE:
						// The delta is since the previous event, not since the down point.
						moveDelta.set(event.getX() - lastX, event.getY() - lastY);
                        if (GuideUtils.isOutOfBounds(movingDivider, moveDelta, innerRect, handleSize)) {
							// 控制边框拖动的边界
                            LogUtil.log();
                            // A rejected step still advances lastX and lastY, so blocked motion is
                            // dropped rather than saved for later.
                            lastX = x;
							lastY = y;
							break;
						}
                        // 分割线拖动，重新计算路径
                        movingDivider.updateAll(moveDelta, contentRect);
                        movingDivider.moveAll(moveDelta, contentRect);

                        setCollageLayoutModel(layoutModel);
                        updateAllPieces();
						break;

					case DRAG:
						// 触摸并移动图片
						dragPiece(selectedPiece, event);
						break;

					case ZOOM:
						if (selectedPiece != null && event.getPointerCount() >= 2) {
							float newDist = distance(event);
							// deltaScale is relative to the last accepted spread. The predicted
							// width over the bitmap width must not drop below
							// CollagePiece.minScale, e.g. width 600, delta 0.5 and bitmap width
							// 1000 give 0.3. A rejected step leaves zoomDistance unchanged.
							float deltaScale = newDist / zoomDistance;
							float width = selectedPiece.transformedBounds != null
									? selectedPiece.transformedBounds.width() : -1;
							float scale = width * deltaScale / selectedPiece.bitmapWidth;
							if (!(scale < CollagePiece.minScale)) {
                                selectedPiece.scale(deltaScale, zoomCenter.x, zoomCenter.y);
							    zoomDistance = newDist;
							}
						}
						if (selectedPiece != null && event.getPointerCount() >= 2) {
							float newAngle = angle(event);
							// Rotation is applied step by step in degrees, taken from the change
							// in the angle between the two fingers.
							float deltaAngle = newAngle - zoomAngle;
                            selectedPiece.rotate(deltaAngle);
                            zoomAngle = newAngle;
						}
						break;
					case SWAP:
                        swapTarget = findPieceAt(event);
						dragPiece(selectedPiece, event);
						break;
					default:
						break;
				}

                // Any move outside SWAP cancels the pending long press; in SWAP it has already
                // fired.
                if (mode != Mode.SWAP) {
                    handler.removeCallbacksAndMessages(null);
                }

                lastX = x;
                lastY = y;
				invalidate();
                // Each handled move clears the shared ImageUtils.saved flag.
                ImageUtils.saved = false;
				break;

			case MotionEvent.ACTION_UP:
                switch (mode) {
					case DRAG:
						// click image
                        if (lastSelectedPiece == selectedPiece && !moved) {

                            LogUtil.log();
							if (this.pendingRelease) {
                                LogUtil.log();
								this.pendingRelease = false;
								selectedPiece = null;
							} else {
                                LogUtil.log();
							}
						} else {
                            if (lastSelectedPiece != selectedPiece && !moved) {
                                LogUtil.log();
                                LogUtil.log();
								if (this.pieceSelectedListener != null && selectedPiece != null) {
									this.pieceSelectedListener.onPieceSelected(selectedPiece);
								}

								this.pendingRelease = true;
							}
						}
						lastSelectedPiece = selectedPiece;
                        break;

                    // Only the two piece indices are broadcast; the pieces' bitmaps are not
                    // exchanged here. Both pieces are then refit, and the case falls through to
                    // default.
                    case SWAP:
                        // 替换两个图片的bitmap
                        if (selectedPiece != null && swapTarget != null) {
                            // 交换icon图片
                            Intent intent = new Intent();
                            intent.setAction("receiver_switch_bitmap");
                            intent.putExtra("switch_bitmap_replace", selectedPiece.index);
                            intent.putExtra("switch_bitmap_will_replace", swapTarget.index);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            // 重新适配两个区域的图片
                            updatePiece(selectedPiece);
                            updatePiece(swapTarget);
                            selectedPiece.ready = false;
                            lastSelectedPiece = null;
                        }
                        selectedPiece = null;
                        swapTarget = null;
                    default:
                        break;
				}
                // Every ACTION_UP cancels the timer and resets mode and moved, ready for the next
                // gesture.
                handler.removeCallbacksAndMessages(null);
                mode = Mode.NONE;
				moved = false;
				invalidate();
                break;

			default:
				break;
		}

		// Returning true for every event keeps the whole gesture coming to this view.
		return true;
	}

	private void dragPiece(CollagePiece piece, MotionEvent event) {
		if (piece != null) {
            // The delta is taken against lastX and lastY, which onTouchEvent advances only after
            // this call.
            piece.translate(event.getX() - lastX, event.getY() - lastY);
		}
	}

	/**
	 * 两个触摸点之间的距离
	 */
	private static float distance(MotionEvent event) {
		// Uses pointers 0 and 1 only; callers need at least two pointers down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt((x * x) + (y * y));
	}

    /** 两点触摸事件， 旋转角度
     */
    private static float angle(MotionEvent event) {
        // atan2 of the pointer-0 minus pointer-1 vector, converted to degrees in -180..180.
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
		// atan2() 返回值范围  -π ~ +π
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    // 查找交换的目标图片
    private CollagePiece findPieceAt(MotionEvent event) {
        // Returns the first piece under the finger other than the dragged one, or null when there
        // is none.
        for (CollagePiece piece : pieces) {
            if (piece.containsPoint(event.getX(), event.getY())
                    && piece != selectedPiece) {
                return piece;
            }
        }
        return null;
    }

    public interface PieceSelectedListener {
		void onPieceSelected(CollagePiece piece);
	}
	public PieceSelectedListener pieceSelectedListener;
	public void setOnPieceSelectedListener(PieceSelectedListener listener) {
		// A null listener is ignored, so a listener once set cannot be cleared through this
		// method.
		if (listener != null) {
			this.pieceSelectedListener = listener;
		}
	}


    public final void updateAllPieces() {
        // Refits each piece from scratch; the early return covers an empty list.
        if (pieces == null || pieces.size() <= 0) {
            return;
        }
        for (int i = 0; i < pieces.size(); i++) {
            CollagePiece piece = pieces.get(i);
            updatePiece(piece);
        }
    }

    private void updatePiece(CollagePiece selectedPiece) {
        // Resetting the matrix discards any pan, zoom or rotation. The piece is then centred on
        // its bounds and scaled about their centre to cover them. The parameter shadows the
        // selectedPiece field.
        selectedPiece.mMatrix.reset();

        if(innerRect.width() <= 0 || innerRect.height() <= 0) {
            innerRect.set(contentRect);
        }

        RectF pieceBounds = selectedPiece.bounds;
        if (pieceBounds == null) {
            return;
        }

        float tx = pieceBounds.centerX() - (selectedPiece.getWidth() / 2);
        float ty = pieceBounds.centerY() - (selectedPiece.getHeight() / 2);
        selectedPiece.translate(tx, ty);

        float scale = calculateFillScale(selectedPiece);
        selectedPiece.scale(scale, pieceBounds.centerX(), pieceBounds.centerY());
    }

    private float calculateFillScale(CollagePiece piece) {
        // Works on a copy, so the inset doesn't change piece.bounds. Example: bounds 500x400 inset
        // by 5 become 490x390; a 1000x1000 bitmap gives 1000*390 < 490*1000, so scale = 490/1000 =
        // 0.49, and the height overflows.
        RectF bounds = new RectF(piece.bounds);
        bounds.inset(borderMargin * 0.5f, borderMargin * 0.5f);

        float scale;
        if (piece.bitmapWidth * bounds.height() > bounds.width() * piece.bitmapHeight) {
            float height = bounds.height();
            scale = (0F + height) / piece.bitmapHeight;
        } else {
            float width = bounds.width();
            scale = (0f + width) / piece.bitmapWidth;

        }
        LogUtil.log();
        return scale;
    }

    public final int getSelectedPieceIndex() {
        // Returns -1 when nothing is selected.
        if (selectedPiece == null) {
            LogUtil.log();
            return -1;
        }
        return selectedPiece.index;
    }

	public final void replaceBitmap(int pIndex, Bitmap bmp) {
		LogUtil.log();
		// Negative indices and null bitmaps are ignored; pieces are matched by their index field,
		// not by list position.
		if (pIndex < 0) return;
		if (bmp != null) {
			for (int i = 0; i < pieces.size(); i++) {
				CollagePiece piece = pieces.get(i);
				if (piece.index == pIndex) {
					Resources resources = getResources();
					// Drawable-backed pieces get a new BitmapDrawable and take their sizes from
					// the piece. Bitmap-backed pieces take the new bitmap's size, unless it is the
					// same bitmap. Either way updatePiece then refits the piece.
					if (piece.drawable != null) {
						piece.drawable = new BitmapDrawable(resources, bmp);
						piece.drawRect.set(0, 0, piece.getWidth(), piece.getHeight());
						piece.bitmapWidth = piece.getWidth();
                        piece.bitmapHeight = piece.getHeight();
                        piece.originBounds.set(0F, 0F, piece.getWidth(), piece.getHeight());
                        piece.transformedBounds.set(piece.originBounds);
                    } else if (piece.bitmap != bmp) {
                        piece.bitmap = bmp;
                        piece.bitmapWidth = piece.bitmap.getWidth();
                        piece.bitmapHeight = piece.bitmap.getHeight();
                        piece.originBounds.set(0F, 0F, piece.bitmap.getWidth(), piece.bitmap.getHeight());
                        piece.transformedBounds.set(piece.originBounds);
						piece.mMatrix.mapRect(piece.transformedBounds);
					}
					updatePiece(piece);
					invalidate();
				}
			}
		}
	}

}
