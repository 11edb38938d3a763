/*
 * Shows a photo fitted into displayRect and, in manual mode, enlarges eyes where the user taps.
 * The host context must be a BeautyActivity. onLayout needs imageWidth and imageHeight set; it
 * derives imageScale, zoomScale and bigEyesSize from them. While one finger is down a magnifier
 * popup shows a crop of a snapshot of the view. A lift without any prior movement maps the touch
 * into image pixels, pushes the old result onto an undo list capped at three, and calls
 * ImageWarp.applyBulge. Two fingers resize and pan displayRect. onDraw picks the original, the
 * auto image or the result, in that order of precedence.
 */
package image.beauty.com.imagebeauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.base.common.util.LogUtil;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.R;
import image.beauty.com.imagebeauty.warp.ImageWarp;
import image.beauty.com.imagebeauty.warp.RectUtils;
import image.beauty.com.imagebeauty.warp.WarpConstants;

import java.util.ArrayList;

/**<p>
 * 大眼效果View，支持自动模式和手动点选模式。
 */
public class BigEyesView extends View {

	/* 获取activity */
	public BeautyActivity activity;
	/* 屏幕宽度与高度*/
	public int screenWidth;
	/**
	 * Size of the default display in pixels; positions and sizes of the magnifier are derived from
	 * screenHeight.
	 */
	private int screenHeight;
	/* 放大镜图片和放大镜大小 */
	private Bitmap magnifierBitmap;
	private int magnifierSize;
	/* 控件显示图片大小，控件绘制图片区域，图片实际大小 */
	private int viewWidth, viewHeight;
	private Rect displayRect;
	public int imageWidth, imageHeight;
	/* 圈圈半径、触控点位置，触控点绘制圈圈半径 */
	private int radius;
	private float touchX, touchY;
	private float circleRadius;
	/**
	 * Bulge radius in image pixels, converted from radius in view pixels by dividing by zoomScale
	 * and imageScale.
	 */
	private int bigEyesSize = 30;
	/* 当前效果图像、撤销记录，原始图像 */
	public Bitmap resultBitmap;
	public ArrayList<Bitmap> undoBitmaps;
	public Bitmap originalBitmap;
	/* 自动模式下显示的图像 */
	private Bitmap autoBitmap;
	/* 控件缩放因子，图像适应图像缩放因子 */
	private float zoomScale = 1.0F;
	/**
	 * Scale that fits the whole image in the view, the smaller of the two axis ratios.
	 */
	private float imageScale;
	/* 放大镜弹出窗口，放大镜显示ImageView布局 */
	private PopupWindow magnifierPopup;
	private View magnifierView;
	private ImageView magnifierImage;
	/* 绘制圈圈对象 */
	Paint strokePaint, fillPaint;
	/* 一指和多指touch所用工具变量 */
	private float lastSpan;
	private PointF lastMidPoint;
	/* 控件图像界限位置 */
	private int layoutLeft, layoutRight;
	/* 控件在屏幕dpi */
	private int densityDpi;
	/* 控件图像是否充满，放大镜左右位置控制 */
	private boolean fitWidth;
	private boolean leftEdgeFlag = true;
	private boolean rightEdgeFlag = true;
	/* 上下文环境 */
	private Context context;
	private BigEyesTouchListener touchListener;
	/* 判断当前进行和控件操作状态变量，是否需要重绘变量 */
	private boolean moving = false;
	private boolean multiTouch = false;
	private boolean autoMode = true;
	public boolean redrawOriginal = false;
	/* 放大镜功能支持，显示判断，最小缩放倍率限制 */
	public boolean magnifierEnabled = true;
	/**
	 * Spreading fingers enlarges displayRect only while zoomScale is at or below this value.
	 */
	private float minZoom = WarpConstants.defaultScale;
	/* 是否显示原始图像 */
	private boolean showOriginal = false;
	/* 判断是否在触摸 */
	private boolean touching = false;

	/**
	 * 构造器<br>
	 * @param context 上下文环境
	 */
	public BigEyesView(Context context) {
		super(context);
		this.context = context;
		this.initView();
	}

	/**
	 * 构造器<br>
	 * @param context 上下文环境
	 * @param attrs 控件布局层属性
	 */
	public BigEyesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initView();
	}

	/**
	 * 控件初始化方法<br>
	 */
	private void initView() {
		// 获得密度dpi
		densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		
		// The cast throws unless the view is created with a BeautyActivity; later code reads its
		// rootLayout, editBar, undoButton and warpContext.
		activity = (BeautyActivity)context;
		// 圈圈半径大小转换
		circleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				3, getResources().getDisplayMetrics());
		float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1,
				getResources().getDisplayMetrics());
		// 画笔画出圈圈
		strokePaint = new Paint();
		strokePaint.setColor(Color.WHITE);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setStyle(Paint.Style.STROKE);

		fillPaint = new Paint();
		fillPaint.setColor(Color.WHITE);
		fillPaint.setStyle(Paint.Style.FILL);
		// 初始化图像控制
		displayRect = new Rect();
		super.setWillNotDraw(false);
		// 初始化放大镜（获取当前屏幕尺寸，设置放大镜大小）
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		Display defaultDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = defaultDisplay.getWidth();
		screenHeight = defaultDisplay.getHeight();
		// A 1920 px tall screen gives a 320 px square magnifier.
		magnifierSize = screenHeight/6;
		// 实例化放大镜弹出窗口
		magnifierView = LayoutInflater.from(context).inflate(R.layout.magnifier_popuwindow, null);
		magnifierImage = (ImageView) magnifierView.findViewById(R.id.iv_magnifier);
	}

	/**
	 * 设置控件模式标识<br>
	 * @param autoMode 控件模式标示(true:自动模式; false:手动模式)
	 */
	public void setAuto(boolean autoMode) {
		this.autoMode = autoMode;
	}

	/**
	 * 设置自动模式下显示的图像<br>
	 * @param auto 自动模式图像
	 */
	public void setAutoBitmap(Bitmap auto) {
		autoBitmap = auto;
	}

	/**
	 * 放大镜显示位置
	 * @param x  放大镜显示位置x轴
	 */
	private void showMagnifierAt(int x) {
		if (magnifierPopup == null) {
			// Created once on first use and reused, as a non-focusable square of screenHeight/6.
			magnifierPopup = new PopupWindow(magnifierView, screenHeight / 6,
					screenHeight / 6, false);
			// 计算视图大小
			magnifierView.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			// 设置放大镜显示窗口背景
			Drawable dWhite = context.getResources().getDrawable(
					R.drawable.more_dialog_background_big_white);
			magnifierPopup.setBackgroundDrawable(dWhite);
		}
		
		if(null!=magnifierBitmap) {
			magnifierImage.setImageBitmap(magnifierBitmap);
		}
		// Gravity 0 places the popup at (x, 0) in the root layout's window, along its top edge.
		magnifierPopup.showAtLocation(((BeautyActivity) context).rootLayout, 0, x, 0);
	}

	/**
	 * 截取放大镜显示的图像<br>
	 * @param bitmap 窗口快照bitmap
	 * @param x 放大镜x轴坐标
	 * @param y 放大镜y轴坐标
	 * @param w 放大镜图像宽度
	 * @param h 放大镜图像高度
	 * @return 放大镜图像，超出快照范围时为null
	 */
	private Bitmap cropMagnifier(Bitmap bitmap, int x, int y, int w, int h) {
		// Recycles the previous crop before cutting a new one. When the requested square runs past
		// the snapshot, the method returns null and leaves magnifierBitmap null.
		if (magnifierBitmap != null) {
			magnifierBitmap.recycle();
			magnifierBitmap = null;
		}

		if (y + h <= bitmap.getHeight() && x + w <= bitmap.getWidth()) {
			magnifierBitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
		} else {
			return null;
		}

		return magnifierBitmap;
	}

	/**
	 * 回收控件图像bitmap<br>
	 * @return flag 控件图像回收处理返回标识
	 */
	public final boolean recycleBitmaps() {
		if (null!=resultBitmap) {
			resultBitmap.recycle();
			resultBitmap = null;
		}

		if (null!=originalBitmap) {
			originalBitmap.recycle();
			originalBitmap = null;
		}
		
		if (null!=undoBitmaps) {
			undoBitmaps.clear();
			undoBitmaps = null;
		}

		if (null!=autoBitmap) {
			autoBitmap.recycle();
			autoBitmap = null;
		}
		
		if (null!=magnifierBitmap) {
			magnifierBitmap.recycle();
			magnifierBitmap = null;
		}

		return true;
	}

	/**
	 * 设置圈圈大小<br>
	 * @param radius 圈圈大小
	 */
	public void setRadius(int radius) {
		this.radius = radius;
	}

	/**
	 * 设置大眼尺寸<br>
	 * @param bigEyesSize 大眼尺寸
	 */
	public void setBigEyesSize(int bigEyesSize) {
		// Converts view pixels into image pixels; for example, 60 with zoomScale 1 and imageScale
		// 0.5 gives 120.
		this.bigEyesSize = (int) (bigEyesSize / zoomScale / imageScale);
	}

	/**
	 * 设置是否手指操作移动<br>
	 * @param moving 用户操作标识
	 */
	public void setIsMove(boolean moving) {
		this.moving = moving;
	}

	/**
	 * 放大镜隐藏窗口显示<br>
	 */
	private void dismissMagnifier() {
		if (magnifierPopup != null && magnifierPopup.isShowing()) {
			// Resetting both edge flags lets the next move choose a popup side afresh.
			leftEdgeFlag = true;
			rightEdgeFlag = true;
			magnifierPopup.dismiss();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 继承super方法支持click事件
		super.onTouchEvent(event);
		// touch events
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 自动模式不处理单指点选
			if (!autoMode) {
				touchX = event.getX();
				touchY = event.getY();
				touching=true;

				if (!moving) {
					int ivX = (int) event.getX();
					int ivY = (int) event.getY();
					// 放大镜未启用时不处理
					if (!this.magnifierEnabled)
						break;
					// 获取当前控件显示图像截屏
					snapshotView();
					// 初始化放大镜的位置
					int leftX = ivX - magnifierSize / 2;
					if (leftX <= 0) {
						leftX = 0;
					} else if (viewWidth - (leftX) <= magnifierSize) {
						leftX = viewWidth - magnifierSize;
					}

					int leftY = ivY - magnifierSize / 2;
					if (leftY <= 0) {
						leftY = 0;
					} else if (viewHeight - leftY <= magnifierSize) {
						leftY = viewHeight - magnifierSize;
					}
					// 获取放大镜图像
					cropMagnifier(viewSnapshot, leftX, leftY, magnifierSize,
							magnifierSize);
					// A touch in the top-left corner would sit under the popup, so the popup moves
					// to the right edge; otherwise it stays at the left.
					if (ivX < screenHeight / 4 && ivY < screenHeight / 4) {
						showMagnifierAt(layoutRight - screenHeight / 6);
					} else {
						showMagnifierAt(layoutLeft);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!autoMode) {
				// 触摸事件结束
				touching=false;

				// Each manual lift shows the edit bar and enables undo, even when no bulge was
				// applied.
				if(!activity.editBar.isShown())
					activity.editBar.setVisibility(View.VISIBLE);
				activity.undoButton.setImageResource(R.drawable.undo_click);
				activity.undoButton.setEnabled(true);
				// 隐藏放大镜
				dismissMagnifier();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// 多点手指触控
			moving = true;
			multiTouch = true;
			touching = false;
			// 记录两指间距和中点
			lastSpan = spacing(event);
			lastMidPoint = midPoint(event);
			
			dismissMagnifier();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			multiTouch = false;
			break;
		case MotionEvent.ACTION_MOVE:
			touchX = event.getX();
			touchY = event.getY();
			
			if (multiTouch) {
				// 缩放管理

				if (displayRect != null && event.getPointerCount() >= 2) {
					// 根据当前手指距离进行放大缩小调整
					float span = spacing(event);
					final float scale = span / lastSpan;

					// Pinching while above minZoom zeroes zoomScale so the check below passes and
					// the rect shrinks; zoomScale is then recomputed from the rect.
					if (scale < 1 && zoomScale > minZoom) {
						zoomScale = 0;
					}

					if (zoomScale <= minZoom) {
						RectUtils.scaleRect(displayRect, scale);
					}

					zoomScale = fitWidth ? displayRect.width() * 1.0f
							/ viewWidth : displayRect.height() * 1.0f
							/ viewHeight;
					// 记录用户当前手指距离
					lastSpan = span;
				}
				// 两指中点移动超过2像素时平移图像区域
				if (lastMidPoint != null && (Math.abs(midPoint(event).x - lastMidPoint.x) > 2 || Math.abs(midPoint(event).y - lastMidPoint.y) > 2)) {
					displayRect.offset((int) (midPoint(event).x - lastMidPoint.x) ,(int) (midPoint(event).y - lastMidPoint.y));
					lastMidPoint = midPoint(event);
				}
			}
			break;
		}
		// 手动模式下处理点选大眼和放大镜
		if (!autoMode) {
			int action = event.getAction();
			int ivX = (int) touchX;
			int ivY = (int) touchY;
			// 图像宽高尺寸非0情况下才进行取点
			if (imageWidth <= 0 || imageHeight <= 0) {
				invalidate();
				return true;
			}
			
			// Maps the touch into image pixels. For example, displayRect at left 0 and 1080 wide
			// over a 2160 px image gives scaleX 0.5, so a touch at x 540 maps to image x 1080.
			float scaleX = (float) (displayRect.right - displayRect.left) / imageWidth;
			float scaleY = (float) (displayRect.bottom - displayRect.top) / imageHeight;
			
			// 触摸点对应的图像坐标
			int imageX = (int) ((ivX - displayRect.left) / scaleX);
			int imageY = (int) ((ivY - displayRect.top) / scaleY);
			
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				if (moving) {
					moving = false;

					// After a drag or pinch, the bulge size is recomputed for the new zoom instead
					// of applying an effect.
					bigEyesSize = (int) (radius / zoomScale / imageScale);
				} else {
					
					// touch up processes
					if (undoBitmaps != null) {
						// Keeps at most three undo entries by dropping the oldest, then stores the
						// current result before it is replaced.
						if (undoBitmaps.size() >= 3) {
							undoBitmaps.remove(0);
						}
						undoBitmaps.add(resultBitmap);
					}

					// The bulge is applied only when the whole circle of bigEyesSize around the
					// point lies inside the image.
					if (imageY + bigEyesSize <= imageHeight && imageY - bigEyesSize >= 0 &&
							imageX + bigEyesSize <= imageWidth	&& imageX - bigEyesSize >= 0) {
						LogUtil.log();
						try {
							// 大眼效果实现处
							// applyBulge works in the warp view's size, so the point and size are
							// scaled into it.
							float warpScaleX = (float) activity.warpContext.getWidth() / imageWidth;
							float warpScaleY = (float) activity.warpContext.getHeight() / imageHeight;
							resultBitmap = ImageWarp.applyBulge(activity.warpContext, resultBitmap, 
									(int) (imageX * warpScaleX), (int) (imageY * warpScaleY), (int) (bigEyesSize * warpScaleX), 5);
						} catch (OutOfMemoryError e) {
						}

						// Fires after each in-bounds tap, including when the OutOfMemoryError was
						// caught.
						if(null != touchListener) {
							touchListener.onBigEyesTouch();
						}
					}
					
					moving = false;
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				if (!moving) {
					if (!this.magnifierEnabled)
						break;

					snapshotView();
					int leftX = ivX - magnifierSize / 2;
					if (leftX <= 0) {
						leftX = 0;
					} else if (viewWidth - (leftX) <= magnifierSize) {
						leftX = viewWidth - magnifierSize;
					}

					int leftY = ivY - magnifierSize / 2;
					if (leftY <= 0) {
						leftY = 0;
					} else if (viewHeight - leftY <= magnifierSize) {
						leftY = viewHeight - magnifierSize;
					}

					// During a move, the popup is dismissed and reshown only when the touch enters
					// a top corner for the first time since the last switch. The two edge flags
					// enforce this.
					cropMagnifier(viewSnapshot, leftX, leftY,magnifierSize, magnifierSize);
					if (ivX < screenHeight / 4 && ivY < screenHeight / 4) {
						if (leftEdgeFlag) {
							leftEdgeFlag = false;
							rightEdgeFlag = true;
							magnifierPopup.dismiss();
						}

						showMagnifierAt(layoutRight - screenHeight / 6);
					}
					
					// 滑动操作处理
					if (ivX > viewWidth - screenHeight / 4
							&& ivY < screenHeight / 4) {

						if (rightEdgeFlag) {
							rightEdgeFlag = false;
							leftEdgeFlag = true;
							magnifierPopup.dismiss();
						}
						showMagnifierAt(layoutLeft);
					}

					magnifierImage.setImageBitmap(magnifierBitmap);
				}
				break;
			}
		}

		invalidate();
		return true;
	}

	/**
	 * 获取用户两点触控坐标的距离（手指间）<br>
	 * @param event 用户touch操作决策
	 * @return 两点触控坐标的距离
	 */
	private static float spacing(MotionEvent event) {
		// Only pointers 0 and 1 are measured, so a third finger is ignored.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 获取两点触控的中点<br>
	 * @param event 用户touch操作决策
	 * @return 中心位置，触控点不是2个时为null
	 */
	private static PointF midPoint(MotionEvent event) {
		
		// Returns null for any pointer count other than two.
		if (event.getPointerCount() != 2) {
			return null;
		}
		// 获取两个触控点的中心点坐标
		float x = (event.getX(1) + event.getX(0)) / 2;
		float y = (event.getY(1) + event.getY(0)) / 2;
		// 取中心点位置
		return new PointF(x, y);
	}

	/**
	 * 图像bitmap捕捉
	 * @param view 当前控件view
	 * @return 图像截图bitmap
	 */
	private static Bitmap captureView(View view) {
		// Draws the whole view into a new ARGB_8888 bitmap of the view's size, so the view must
		// already have a non-zero size.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		return bitmap;
	}

	private Bitmap viewSnapshot;

	/**
	 * 快照保存视图<br>
	 * @return viewSnapshot 当前控件的快照
	 */
	private Bitmap snapshotView() {
		// Each snapshot replaces and recycles the previous one, so at most one is held at a time.
		if (viewSnapshot != null) {
			viewSnapshot.recycle();
		}
		viewSnapshot = captureView(this);
		return viewSnapshot;
	}

	/**
	 * 设置是否需要显示原始图像<br>
	 * @param showOriginal 原图标示(true：原图; false：大眼效果)
	 */
	public void setNeedShowOriginal(boolean showOriginal) {
		this.showOriginal = showOriginal;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// 若为true只显示原始图像
		if (showOriginal) {
			// 原始图像已回收则不绘制
			if (null != originalBitmap && !originalBitmap.isRecycled()) {
				LogUtil.log();
				canvas.drawBitmap(originalBitmap, null, displayRect, null);
			}
			return;
		}

		// 重绘根图像则清除大眼效果，直接重置最初图像
		if (redrawOriginal) {
			// One-shot reset: discards the auto image and makes the original the current result,
			// so later bulges start from it; then the flag clears.
			if (null != autoBitmap && !autoBitmap.isRecycled()) {
				autoBitmap.recycle();
				autoBitmap = null;
			}

			if (null != originalBitmap && !originalBitmap.isRecycled()) {
				canvas.drawBitmap(originalBitmap, null, displayRect, null);
				resultBitmap = originalBitmap;
			}
			redrawOriginal = false;
			return;
		}
		// 自动模式绘制自动图像，否则绘制效果图像
		if (autoMode && null != autoBitmap && !autoBitmap.isRecycled()) {
			canvas.drawBitmap(autoBitmap, null, displayRect, null);
		} else if (resultBitmap != null) {
			canvas.drawBitmap(resultBitmap, null, displayRect, null);
		}

		// A filled dot marks the finger, and a ring of radius view pixels shows the bulge area.
		if (touching) {
			// 触摸点位置绘制圆圈
			canvas.drawCircle(touchX, touchY, circleRadius, fillPaint);
			canvas.drawCircle(touchX, touchY, radius, strokePaint);
		}
	}

	/**
	 * 获取用于保存的bitmap<br>
	 * @return bitmap 效果图像的拷贝
	 */
	public Bitmap getSaveBitmap() {
		// Manual mode returns a mutable copy of the result. Auto mode first scales the auto image
		// to the original image size, so a 1000x1500 auto image becomes 2000x3000 for a 2000x3000
		// image.
		if (!autoMode) {
			// 保存修整后的大眼bitmap
			if (null != resultBitmap) {
				Bitmap originalBitmap = resultBitmap;
				
				return originalBitmap.copy(originalBitmap.getConfig(), true);
			}
		} else {
			// 按原图尺寸缩放后拷贝
			if (null != autoBitmap) {
				Bitmap newBitmap = Bitmap.createScaledBitmap(autoBitmap, imageWidth, imageHeight, true);
				
				return newBitmap.copy(newBitmap.getConfig(), true);
			}
		}
		return null;
	}

	// 图像layout视图参数设置
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Nothing is laid out until the image size is known.
		if (imageWidth <= 0 || imageHeight <= 0) {
			return;
		}
		// 控件当前展示界限
		layoutLeft = left;
		layoutRight = right;
		// 保存当前视图尺寸
		int mWidth = right - left;
		int mHeight = bottom - top;
		viewWidth = mWidth;
		viewHeight = mHeight;
		// 当前左右边界显示缩放比例判断
		final float scaleX = (float) viewWidth / imageWidth;
		final float scaleY = (float) viewHeight / imageHeight;
		// 赋值当前图像充满决策变量
		if (scaleX < scaleY) {
			fitWidth = true;
			imageScale = scaleX;
		} else {
			fitWidth = false;
			imageScale = scaleY;
		}
		// 根据缩放比计算位置
		int mXSize = (int) (imageWidth * imageScale);
		int mYSize = (int) (imageHeight * imageScale);
		int mX = (mWidth - mXSize) / 2;
		int mY = (mHeight - mYSize) / 2;
		// 计算图像绘制区域
		displayRect.set(mX, mY, mX + mXSize, mY + mYSize);
		// 计算当前用户编辑缩放比例
		zoomScale = fitWidth ? displayRect.width() * 1.0f / viewWidth
				: displayRect.height() * 1.0f / viewHeight;
		// 控件操作大眼尺寸当前设置
		bigEyesSize = (int) (radius / zoomScale / imageScale);
	}
	
	/**
	 * Callback run after a tap that falls inside the bulge bounds.
	 */
	public interface BigEyesTouchListener {
		void onBigEyesTouch();
	}
	
	public void setOnBigEyesTouchListener(BigEyesTouchListener touchListener) {
		this.touchListener = touchListener;
	}
	
	public BigEyesTouchListener getListener() {
		return this.touchListener;
	}
}
