/*
 * Shows stickers and lets the user pick, move, scale, rotate and delete them by touch. On
 * touch-down, onTouchEvent tests the point against every sticker's handle and content rectangles
 * and records the chosen sticker and a touch state. Each later move goes to StickerItem.move or
 * StickerItem.scale with the delta since the last event. onDraw paints each sticker through its
 * matrix and, for the selected one, draws the frame and icons in a canvas rotated by the sticker's
 * angle. Callers share the stickers map through getBank.
 */
package com.ss.phont.Sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;

public class StickerView extends View {
	
	// 贴纸视图的4种触摸状态
	private static int STATE_IDLE = 0;
	private static int STATE_MOVE = 1;
	private static int STATE_DELETE = 2;
	private static int STATE_SCALE_ROTATE = 3;
		
	private Paint borderPaint = new Paint(); 
	private Paint fillPaint = new Paint();
	public Context context;

	private int touchState;
	private float lastX;
	private float lastY;

	public int selectedId;
	public StickerItem selectedSticker;

	/**
	 * Insertion order is draw order, so later stickers are painted on top; the keys are the ids
	 * used for deletion.
	 */
	public LinkedHashMap<Integer, StickerItem> stickers = new LinkedHashMap<>();
	
	/**
	 * 是否触发事件
	 */
	public boolean handled;

	public StickerView(Context context) {
		super(context);
		init(context);
	}

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		touchState = STATE_IDLE;
		borderPaint.setColor(Color.RED);
		borderPaint.setAlpha(100);
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		for (Integer key : stickers.keySet()) {
			StickerItem sticker = stickers.get(key);
			canvas.drawBitmap(sticker.bitmap, sticker.matrix, null);
			if (!sticker.selected) continue;

			canvas.save();
			// deleteRect and rotateRect stay unrotated; drawing them inside this turned canvas
			// makes them appear at the frame's turned corners.
			canvas.rotate(sticker.rotation, sticker.boundRect.centerX(), sticker.boundRect.centerY());

			canvas.drawRect(sticker.boundRect, sticker.borderPaint);
			canvas.drawBitmap(StickerItem.deleteIcon, sticker.deleteIconSrc, sticker.deleteRect, null);
			canvas.drawBitmap(StickerItem.rotateIcon, null, sticker.rotateRect, null);
			if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
				// The dots go one frame width left of the delete icon and one frame width right of
				// the rotate icon, toward the frame's other two corners.
				canvas.drawCircle(sticker.deleteRect.centerX()-sticker.boundRect.width(),sticker.deleteRect.centerY(),20,sticker.dotPaint);
				canvas.drawCircle(sticker.rotateRect.centerX()+sticker.boundRect.width(),sticker.rotateRect.centerY(),20,sticker.dotPaint);
			}

			// 注意更改的是canvas，不影响已经绘制的位图
			canvas.restore();
		}
	}
	
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Starts from View's own result and becomes true once this view claims the touch.
		handled = super.onTouchEvent(event);
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		int selectId = -1;
		if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// The loop has no break, so every sticker is tested and the last one in map
					// order that is hit wins the selection. For each sticker the order is delete,
					// then scale, then the two flip handles, then the content area.
					for (Integer key : stickers.keySet()) {
						StickerItem sticker = stickers.get(key);
						if (sticker.cornerRect.contains(x, y)) {
							handled = true;
							selectId = key;
							touchState = STATE_DELETE;
						} else if (sticker.scaleRect.contains(x, y)) {
							handled = true;
							sticker.handleType = sticker.TYPE_SCALE;
							if (selectedSticker != null) selectedSticker.selected = false;
							selectedSticker = sticker;
							selectedSticker.selected = true;
							touchState = STATE_SCALE_ROTATE;
							lastX = x;
							lastY = y;
						} else if (sticker.flipHorizontalRect.contains(x, y)) {
							// The flip handles only choose which handle centre scale() treats as
							// the drag origin; dragging either one still scales and rotates.
							sticker.handleType = sticker.TYPE_NONE;
							handled = true;
							if (selectedSticker != null) selectedSticker.selected = false;
							selectedSticker = sticker;
							selectedSticker.selected = true;
							touchState = STATE_SCALE_ROTATE;
							lastX = x;
							lastY = y;
						} else if (sticker.flipVerticalRect.contains(x, y)) {
							sticker.handleType = sticker.TYPE_ROTATE;
							handled = true;
							if (selectedSticker != null) selectedSticker.selected = false;
							selectedSticker = sticker;
							selectedSticker.selected = true;
							touchState = STATE_SCALE_ROTATE;
							lastX = x;
							lastY = y;
						} else if (sticker.contentRect.contains(x, y)) {
							handled = true;
							if (selectedSticker != null) selectedSticker.selected = false;
							selectedSticker = sticker;
							selectedSticker.selected = true;
							touchState = STATE_MOVE;
							lastX = x;
							lastY = y;
						}
					}
					// Clears the selection when the tap hit nothing.
					if (!handled && selectedSticker != null && touchState == STATE_IDLE) {
						selectedSticker.selected = false;
						selectedSticker = null;
						invalidate();
					}
					// Removal needs a positive key whose delete area was hit; the state returns to
					// idle at once so no move follows.
					if (selectId > 0 && touchState == STATE_DELETE) {
						stickers.remove(selectId);
						touchState = STATE_IDLE;
						invalidate();
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Ending the gesture returns to idle, so stray moves do nothing until the next
					// touch-down.
					handled = false;
					touchState = STATE_IDLE;
					break;
				case MotionEvent.ACTION_MOVE: {
					handled = true;
					if (touchState == STATE_MOVE) {
						// Deltas are taken from the previous event and lastX/lastY are updated
						// after, so each move applies only the new movement.
						float dx = x - lastX;
						float dy = y - lastY;
						if (selectedSticker != null) {
							selectedSticker.move(dx, dy);
							invalidate();
						}
		
						lastX = x;
						lastY = y;
					} else if (touchState == STATE_SCALE_ROTATE) {
						float dx = x - lastX;
						float dy = y - lastY;
						if (selectedSticker != null) {
							selectedSticker.scale(dx, dy);
							invalidate();
						}
		
						lastX = x;
						lastY = y;
					}
					break;
				}
			}
		} else {
			// Same handling without the flip handles: the delete area first, then the scale-rotate
			// handle, then the content area.
			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					for (Integer key : stickers.keySet()) {
						StickerItem sticker = stickers.get(key);
						if (sticker.cornerRect.contains(x, y)) {
							handled = true;
							selectId = key;
							touchState = STATE_DELETE;
						} else if (sticker.scaleRect.contains(x, y)) {
							handled = true;
							if (selectedSticker != null) selectedSticker.selected = false;
							selectedSticker = sticker;
							selectedSticker.selected = true;
							touchState = STATE_SCALE_ROTATE;
							lastX = x;
							lastY = y;
						} else if (sticker.contentRect.contains(x, y)) {
							handled = true;
							if (selectedSticker != null) selectedSticker.selected = false;
							selectedSticker = sticker;
							selectedSticker.selected = true;
							touchState = STATE_MOVE;
							lastX = x;
							lastY = y;
						}
					}
		
					// 点到的是空白区域，需要恢复所选贴纸为未选状态并重绘视图
					if (!handled && selectedSticker != null && touchState == STATE_IDLE) {
						selectedSticker.selected = false;
						selectedSticker = null;
						invalidate();
					}
					// 删除被点中的贴纸
					if (selectId > 0 && touchState == STATE_DELETE) {
						stickers.remove(selectId);
						touchState = STATE_IDLE;
						invalidate();
					}
		
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					handled = false;
					touchState = STATE_IDLE;
					break;
				case MotionEvent.ACTION_MOVE: {
					handled = true;
					if (touchState == STATE_MOVE) {
						float dx = x - lastX;
						float dy = y - lastY;
						if (selectedSticker != null) {
							selectedSticker.move(dx, dy);
							invalidate();
						}
		
						lastX = x;
						lastY = y;
					} else if (touchState == STATE_SCALE_ROTATE) {
						float dx = x - lastX;
						float dy = y - lastY;
						if (selectedSticker != null) {
							selectedSticker.scale(dx, dy);
							invalidate();
						}
		
						lastX = x;
						lastY = y;
					}
					break;
				}
			}
		}
		
		// Returning false on touch-down means Android sends no further events of that gesture to
		// this view.
		return handled;
	}

	/**
	 * Returns the live map, so changes made through it show after the next invalidate.
	 */
	public LinkedHashMap<Integer, StickerItem> getBank() {
		return stickers;
	}

	/**
	 * Removes every sticker and redraws.
	 */
	public final void clearStickers() {
		this.stickers.clear();
		invalidate();
	}

}
