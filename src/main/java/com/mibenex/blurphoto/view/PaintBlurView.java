/*
 * Keeps a mutable copy of the photo plus two full-size effect copies, one blurred and one mosaic.
 * The brush paint draws through a shader over the chosen copy, so painting onto the working copy
 * shows the effect pixels at the same image coordinates. Touch points are mapped from view to
 * image space through the inverse of the fit matrix. PATH draws stroked lines and GRID fills whole
 * cells. setBitmap must be called first, because touches are ignored while no bitmap is set.
 */
package com.mibenex.blurphoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mibenex.blurphoto.effect.ImageUtils;

/**
 * Shows the photo fitted in the view; the finger paints the blurred or mosaic copy onto it,
 * along the stroke (PATH) or in whole grid cells (GRID).
 */
public class PaintBlurView extends View {
	public enum Effect {
		BLUR, GRID
	}

	public enum Mode {
		PATH, GRID
	}

	public Bitmap resultBitmap;
	private Bitmap blurBitmap;
	private Bitmap gridBitmap;
	private Canvas resultCanvas;
	private Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Matrix matrix = new Matrix();
	private Matrix inverse = new Matrix();
	private Effect effect = Effect.BLUR;
	private Mode mode = Mode.PATH;
	// side of a grid cell and width of a stroke, in image pixels
	private int cellSize;
	private float lastX, lastY;

	public PaintBlurView(Context context) {
		super(context);
	}

	public PaintBlurView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmap(Bitmap bitmap) {
		// Copying into a mutable ARGB_8888 bitmap lets the canvas paint on it and leaves the
		// bitmap passed in untouched.
		resultBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		resultCanvas = new Canvas(resultBitmap);
		int size = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Example: a 4000 by 3000 photo gives 200 px cells and strokes, and a 100 px blur radius
		// and mosaic block. Very small photos still get at least 4 and 2.
		cellSize = Math.max(size / 20, 4);
		// Both effect copies are made from the unpainted photo, so painting the same spot twice
		// gives the same pixels instead of piling up.
		blurBitmap = ImageUtils.stackBlur(resultBitmap, Math.max(size / 40, 2));
		gridBitmap = mosaic(resultBitmap, Math.max(size / 40, 2));
		// Applying the current effect and mode again rebuilds the shader and stroke width from the
		// new bitmaps and cell size.
		setEffect(effect);
		setMode(mode);
		updateMatrix();
		invalidate();
	}

	public void setEffect(Effect effect) {
		this.effect = effect;
		// Before any bitmap exists the effect is only stored; setBitmap applies it later.
		if (resultBitmap != null) {
			brushPaint.setShader(new BitmapShader(effect == Effect.BLUR ? blurBitmap : gridBitmap,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		brushPaint.setStyle(mode == Mode.PATH ? Paint.Style.STROKE : Paint.Style.FILL);
		brushPaint.setStrokeWidth(cellSize);
		brushPaint.setStrokeCap(Paint.Cap.ROUND);
		brushPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	// scales down, then back up without filtering, so each block takes one colour
	private static Bitmap mosaic(Bitmap bitmap, int block) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Filtering smooths each block on the way down. The max with 1 keeps every side at least
		// one pixel.
		Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(w / block, 1), Math.max(h / block, 1), true);
		return Bitmap.createScaledBitmap(small, w, h, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (resultBitmap == null) {
			return false;
		}
		float[] point = { event.getX(), event.getY() };
		// Turns touches into image pixel coordinates, so strokes land under the finger whatever
		// the on-screen scale.
		inverse.mapPoints(point);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A down paints a zero-length segment at the touch point, so in GRID mode a single tap
			// fills the cell under it.
			paint(point[0], point[1], point[0], point[1]);
			break;
		case MotionEvent.ACTION_MOVE:
			paint(lastX, lastY, point[0], point[1]);
			break;
		// Up, cancel and all other actions are consumed without painting or moving the last point.
		default:
			return true;
		}
		lastX = point[0];
		lastY = point[1];
		invalidate();
		return true;
	}

	private void paint(float fromX, float fromY, float toX, float toY) {
		if (mode == Mode.PATH) {
			resultCanvas.drawLine(fromX, fromY, toX, toY, brushPaint);
			return;
		}
		// fills every cell the segment passes, stepping half a cell at a time
		float distance = (float) Math.hypot(toX - fromX, toY - fromY);
		// Example: with 200 px cells, a 450 px segment gives 450 / 100 = 4.5, so 5 steps and 6
		// sample points 90 px apart. The +1 means steps is always at least 1, so a zero-length
		// segment never divides by zero.
		int steps = (int) (distance / (cellSize / 2f)) + 1;
		RectF cell = new RectF();
		for (int i = 0; i <= steps; i++) {
			float x = fromX + (toX - fromX) * i / steps;
			float y = fromY + (toY - fromY) * i / steps;
			// Flooring snaps each point to the corner of its cell, so cells sit on a fixed grid
			// from the image origin. Several samples in one cell redraw the same rectangle.
			float left = (float) Math.floor(x / cellSize) * cellSize;
			float top = (float) Math.floor(y / cellSize) * cellSize;
			cell.set(left, top, left + cellSize, top + cellSize);
			resultCanvas.drawRect(cell, brushPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	// fits the image in the view, centred
	private void updateMatrix() {
		// Before layout the width is 0, so the matrix waits for onSizeChanged.
		if (resultBitmap == null || getWidth() == 0) {
			return;
		}
		matrix.setRectToRect(new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		// The inverse is kept in step with the fit matrix so touch mapping stays correct.
		matrix.invert(inverse);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (resultBitmap != null) {
			canvas.drawBitmap(resultBitmap, matrix, bitmapPaint);
		}
	}
}
