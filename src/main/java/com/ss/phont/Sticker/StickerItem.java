/*
 * Holds one sticker's bitmap, its drawing matrix and the rectangles used to draw and hit-test its
 * frame and handles. The matrix and the rectangles are changed together. move shifts everything by
 * the same delta, and scale also resizes contentRect. Both scale and rotate rebuild boundRect from
 * contentRect, snap the handles to its corners and then turn selected handles about the centre by
 * the accumulated rotation. StickerView reads these fields to draw and hit-test, and sets
 * handleType before calling scale.
 */
package com.ss.phont.Sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.abeauty.camerwzl.R;

public final class StickerItem {

	/**
	 * 原始图片
	 */
	public Bitmap bitmap;

	/**
	 * 显示矩阵
	 */
	public Matrix matrix;

	/**
	 * The minimum-size check in scale() measures against this: a step is refused when it would
	 * take contentRect's width below 15% of it.
	 */
	public float originalWidth;

	// 当前图像矩形框，不随角度改变
	public RectF contentRect;

	// 选中后绘制边框的矩形区域
	public RectF boundRect;

	// 删除图标的绘制区域
	public RectF deleteRect;

	public RectF cornerRect;

	// 图标位图的源区域
	public Rect deleteIconSrc;

	/**
	 * Drag handle for scale and rotate; it is turned by the rotation here because hit tests use it
	 * directly, while deleteRect and rotateRect are only drawn inside a rotated canvas.
	 */
	public RectF scaleRect;

	// 当前绕中心点的旋转角度
	float rotation = 0;

	public boolean selected = false;

	private Paint redPaint = new Paint();
	private Paint auxPaint = new Paint();
	Paint borderPaint = new Paint();
	private Paint greenPaint = new Paint();
	public RectF rotateRect;
	public Rect bounds;
	Paint dotPaint;
	public RectF flipHorizontalRect;
	public RectF flipVerticalRect;
	/**
	 * StickerView sets this on touch-down to say which handle is dragged; scale() uses that
	 * handle's centre as the drag origin, and any other value falls back to (0,0).
	 */
	public int handleType = -1;
	public final int TYPE_NONE = 0;
	public final int TYPE_SCALE = 2;
	public final int TYPE_ROTATE = 3;

	public static Bitmap deleteIcon;
	static Bitmap rotateIcon;

	public StickerItem(Context context) {
		// When the two literals match, the frame uses the main background colour and a white dot
		// paint is built for the extra circles that onDraw draws.
		if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
			borderPaint.setColor(context.getResources().getColor(R.color.sticker_line_color));
		} else {
			borderPaint.setColor(context.getResources().getColor(R.color.main_backgroud));
			dotPaint = new Paint();
			dotPaint.setColor(Color.WHITE);
			dotPaint.setAntiAlias(true);
			dotPaint.setStyle(Paint.Style.FILL);
		}



		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(5f);
		redPaint = new Paint();
		redPaint.setColor(Color.RED);
		redPaint.setAlpha(120);
		greenPaint = new Paint();
		greenPaint.setColor(Color.GREEN);
		greenPaint.setAlpha(120);

		if (deleteIcon == null)
			deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_delete);
		if (rotateIcon == null)
			rotateIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_rotate);
	}

	/**
	 * Pads boundRect by 25 px on every side so the frame sits outside the image.
	 */
	public final void expandBounds() {
		boundRect.left -= 25;
		boundRect.right += 25;
		boundRect.top -= 25;
		boundRect.bottom += 25;
	}

	/**
	 * Translates the matrix and every rectangle by the same delta so the hit areas keep tracking
	 * the drawn image.
	 */
	public final void move(float dx, float dy) {
		matrix.postTranslate(dx, dy);

		contentRect.offset(dx, dy);
		boundRect.offset(dx, dy);
		deleteRect.offset(dx, dy);
		rotateRect.offset(dx, dy);
		scaleRect.offset(dx, dy);
		if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
			flipHorizontalRect.offset(dx, dy);
			flipVerticalRect.offset(dx, dy);
		}
		cornerRect.offset(dx, dy);
	}

	/**
	 * Treats the drag as moving a handle relative to contentRect's centre. The ratio of the new
	 * distance to the old one is the scale, and the angle between the old and new vectors is the
	 * rotation. Example: a handle at (100,0) from the centre dragged by (0,100) reaches (100,100),
	 * giving scale 141.4/100 ≈ 1.41 and +45 degrees.
	 */
	public final void scale(float dx, float dy) {
		float cx = contentRect.centerX();
		float cy = contentRect.centerY();
		float x, y;

		if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
			x = scaleRect.centerX();
			y = scaleRect.centerY();
		} else {
			if (handleType == TYPE_NONE) {
				x = flipHorizontalRect.centerX();
				y = flipHorizontalRect.centerY();
			} else  if (handleType == TYPE_SCALE) {
				x = scaleRect.centerX();
				y = scaleRect.centerY();
			} else  if (handleType == TYPE_ROTATE) {
				x = flipVerticalRect.centerX();
				y = flipVerticalRect.centerY();
			} else {
				x = 0;
				y = 0;
			}
		}

		float vx = x - cx;
		float vy = y - cy;

		float nx = vx + dx;
		float ny = vy + dy;

		// 拖动前
		float length1 = (float) Math.sqrt(vx*vx + vy*vy);
		// 拖动后
		float length2 = (float) Math.sqrt(nx*nx + ny*ny);

		// 缩放比例
		float scale = length2 / length1;

		// Refuses the whole step, including its rotation, when the new width would be under 15% of
		// originalWidth: width 40, scale 0.7 and originalWidth 200 give 0.14.
		if (contentRect.width()*scale/originalWidth < 0.15f) {
			return;
		}

		matrix.postScale(scale, scale, contentRect.centerX(), contentRect.centerY());

		// contentRect用于移动的点击判断，需随缩放同步更新
		RectF r = contentRect;
		float w = r.width();
		float h = r.height();
		// Grows each side by half the size change so the centre, which is the scale pivot, stays
		// put.
		float dw = (w*scale - w)/2;
		float dh = (h*scale - h)/2;
		r.left -= dw;
		r.top -= dh;
		r.right += dw;
		r.bottom += dh;

		// Handles are first snapped, unrotated, with their top-left 30 px up and left of a
		// boundRect corner; rotation is applied to them afterwards.
		boundRect.set(contentRect);
		expandBounds();

		if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
			this.rotateRect.offsetTo(boundRect.right-30, boundRect.bottom-30);
			this.deleteRect.offsetTo(boundRect.left-30, boundRect.top-30);

			this.scaleRect.offsetTo(boundRect.right-30, boundRect.bottom-30);
			this.cornerRect.offsetTo(boundRect.left-30, boundRect.top-30);
		} else {
			this.rotateRect.offsetTo(boundRect.left-30, boundRect.bottom-30);
			this.deleteRect.offsetTo(boundRect.right-30, boundRect.top-30);

			this.scaleRect.offsetTo(boundRect.left-30, boundRect.bottom-30);
			this.flipHorizontalRect.offsetTo(boundRect.left-30, boundRect.top-30);
			this.flipVerticalRect.offsetTo(boundRect.right-30, boundRect.bottom-30);
			this.cornerRect.offsetTo(boundRect.right-30, boundRect.top-30);
		}

		//rotate

		double cosV = (vx*nx + vy*ny)/(length1*length2);
		// Rounding can push the cosine just outside [-1, 1], where acos gives NaN; the step then
		// keeps its scale but skips the rotation.
		if (cosV > 1 || cosV < -1) return;

		float angle = (float) Math.toDegrees(Math.acos(cosV));
		// The sign of the cross product gives the turn direction; it is positive for the example's
		// move from (100,0) to (100,100).
		float direction = ((vx*ny - vy*nx > 0) ? 1 : -1) * angle;
		this.rotation += direction;
		this.matrix.postRotate(direction, contentRect.centerX(), contentRect.centerY());

		// The total rotation is applied, not just this step, because the handles were just reset
		// to their unrotated corners.
		StickerGeometry.rotateRect(scaleRect, contentRect.centerX(), contentRect.centerY(), this.rotation);
		if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
			StickerGeometry.rotateRect(flipHorizontalRect, contentRect.centerX(), contentRect.centerY(), this.rotation);
			StickerGeometry.rotateRect(flipVerticalRect, contentRect.centerX(), contentRect.centerY(), this.rotation);
		}

		StickerGeometry.rotateRect(cornerRect, contentRect.centerX(), contentRect.centerY(), this.rotation);
	}

	//only rotate
	public final void rotate(int dx) {
		// Adds dx degrees directly, with no scaling, and rebuilds the frame and handles the same
		// way scale does.
		this.boundRect.set(this.contentRect);
		expandBounds();
		if (!TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
			this.rotateRect.offsetTo(boundRect.right-30, boundRect.bottom-30);
			this.deleteRect.offsetTo(boundRect.left-30, boundRect.top-30);

			this.scaleRect.offsetTo(boundRect.right-30, boundRect.bottom-30);
			this.cornerRect.offsetTo(boundRect.left-30, boundRect.top-30);
		} else {
			this.rotateRect.offsetTo(boundRect.left-30, boundRect.bottom-30);
			this.deleteRect.offsetTo(boundRect.right-30, boundRect.top-30);

			this.scaleRect.offsetTo(boundRect.left-30, boundRect.bottom-30);
			this.flipHorizontalRect.offsetTo(boundRect.left-30, boundRect.top-30);
			this.flipVerticalRect.offsetTo(boundRect.right-30, boundRect.bottom-30);
			this.cornerRect.offsetTo(boundRect.right-30, boundRect.top-30);
		}

		//rotate
		this.rotation += dx;
		this.matrix.postRotate(dx, contentRect.centerX(), contentRect.centerY());

		StickerGeometry.rotateRect(scaleRect, contentRect.centerX(), contentRect.centerY(), this.rotation);
		if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
			StickerGeometry.rotateRect(flipHorizontalRect, contentRect.centerX(), contentRect.centerY(), this.rotation);
			StickerGeometry.rotateRect(flipVerticalRect, contentRect.centerX(), contentRect.centerY(), this.rotation);
		}
		StickerGeometry.rotateRect(cornerRect, contentRect.centerX(), contentRect.centerY(), this.rotation);
	}
}
