/*
 * Lists preset filter images from the app's filter directory as RecyclerView items, each icon
 * being the source bitmap with that preset drawn over it at partial opacity. The constructor reads
 * the directory once into presetFiles, shifted by one so slot 0 stands for the unfiltered
 * original, and onBindViewHolder builds each thumbnail through buildPreview. A tap stores
 * selectedPosition, shows the overlay views, and hands the callback a two-layer LayerDrawable with
 * the source under the preset, after calling its reset. clearSelection and recycle act on the same
 * shared fields, and after recycle getItemCount reports zero items.
 */
package com.brinelin.imageeditlibrary.editimage.filter.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import com.brinelin.imageeditlibrary.editimage.utils.file.FilterFileUtils;
import com.brinelin.imageeditlibrary.editimage.fliter.FilterApplyCallback;

/**
 * 预览滤镜
 */
public final class FilterPreviewAdapter extends RecyclerView.Adapter implements RecyclableAdapter {
	/**
	 * 上下文
	 */
	Context context;
	/**
	 * 滤镜名称
	 */
	String[] filterNames = {"Original", "H1", "H2", "H3", "H4", "H5", "H6", "H7", "H8", "H9", "H10", "H11", "H12"};
	/**
	 * 滤镜文件
	 */
	String[] presetFiles;
	/**
	 * 原图
	 */
	Bitmap sourceBitmap;
	/**
	 * 资源
	 */
	Resources resources;
    /**
     *回调
     */
	FilterApplyCallback filterListener;
	/**
	 * 当前图层
 	 */
	LayerDrawable selectedLayer;
	/**
	 * 选择的位置
	 */
	public int selectedPosition = -1;
	/**
	 * 滤镜蒙层
 	 */
	public FrameLayout overlayLayout;
	/**
	 * 预览图滤镜
	 */
	public ImageView overlayImage;

	/**
	 * Used as BitmapFactory.Options.inSampleSize when presets are decoded for thumbnails; set once
	 * in the constructor.
	 */
	private int sampleSize;

	/**
	 * dp 转像素
	 */
	private static int toPixels(DisplayMetrics metrics, int x) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, x, metrics);
	}

	/**
	 * 构造方法
	 *
	 * @param context
	 * @param bitmap
	 * @param filterListener
	 */
	public FilterPreviewAdapter(Context context, Bitmap bitmap, FilterApplyCallback filterListener) {
		this.context = context;
		resources = context.getResources();
		this.filterListener = filterListener;
		sourceBitmap = bitmap;


		/**
		 *
		 * 判断资源包是否存在
 		 */
		String path = FilterFileUtils.getFilterDirPath(context.getApplicationContext());
		// If the check fails or the directory lists nothing, presetFiles stays null and
		// onBindViewHolder then sets no icon, label or click handler.
		if (FilterFileUtils.hasFilterFiles(context)) {
			String[] files = new File(path).list();
			if (files != null && files.length > 0) {
				// One extra slot lines presetFiles up with filterNames: slot 0 pairs with
				// "Original" and slot i (i >= 1) holds the i-th name from File.list, whose order
				// the platform does not fix.
				presetFiles = new String[files.length + 1];
				System.arraycopy(files, 0, presetFiles, 1, files.length);
				presetFiles[0] = "";
			}
		}

		DisplayMetrics metrics = resources.getDisplayMetrics();
		int previewSize = toPixels(metrics, 46);
		int bitmapSize = toPixels(metrics, 60);
		// Integer truncation of the pixel size divided by 800: at a density of 3, 60dp is 180px,
		// and 180 / 800 = 0.225 truncates to 0; BitmapFactory treats any value of 1 or less as no
		// subsampling.
		sampleSize = (int) (bitmapSize * 1.0f / 800);
	}


	@Override
	public int getItemCount() {
		// The count comes from the fixed name list, not from the number of preset files, and it
		// drops to zero once recycle clears filterNames.
		return filterNames != null ? filterNames.length : 0;
	}

	/**
	 * 绑定某一项的图标、名称和点击事件
	 * @param position
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		PreviewHolder previewHolder = (PreviewHolder) holder;
		if (selectedPosition == position) {
			previewHolder.mask.setVisibility(View.VISIBLE);
		} else {
			previewHolder.mask.setVisibility(View.GONE);
		}

		if (filterNames != null && presetFiles != null) {
			/**
			 * 设置滤镜的图标
			 */
			if (position != 0) {
				// A new thumbnail bitmap is built on every bind, on the calling thread, and is not
				// cached.
				previewHolder.icon.setImageBitmap(buildPreview(position));
			} else {
				// 显示成原图
				if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
					previewHolder.icon.setImageBitmap(sourceBitmap);
				}
			}
			/**
			 * 某一项滤镜图标的命名
			 */
			previewHolder.text.setText(filterNames[position]);

			previewHolder.icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// Storing the position before the full refresh moves the mask onto the
						// tapped item when the items are bound again.
						selectedPosition = position;
						notifyDataSetChanged();
						if (overlayImage != null) {
							overlayImage.setVisibility(View.VISIBLE);
						}
						if (overlayLayout != null) {
							overlayLayout.setVisibility(View.VISIBLE);
						}
						// Layer 0 is the source; layer 1 is the preset decoded at full size (no
						// sample size here) or, for position 0, the source again, so the callback
						// gets the same two-layer shape for every item.
						Drawable[] drawables = new Drawable[2];
						if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
							drawables[0] = new BitmapDrawable(resources, sourceBitmap);
						}
						if (position == 0) {
							if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
								drawables[1] = new BitmapDrawable(resources, sourceBitmap);
							}
						} else {
							String path = FilterFileUtils.getFilterDirPath(context.getApplicationContext());
							drawables[1] = new BitmapDrawable(resources,
									BitmapFactory.decodeFile(path + File.separator + presetFiles[position]));
						}
						// Alpha 90 of 255 is about 35% opacity, the same value the thumbnail paint
						// uses, so the preview matches the icon.
						drawables[1].setAlpha(90);
						selectedLayer = new LayerDrawable(drawables);
						// reset runs before previewLayerFilter on each tap; any exception in this
						// handler is swallowed and the tap then does nothing more.
						if (filterListener != null && selectedLayer != null) {
							filterListener.reset();
							filterListener.previewLayerFilter(selectedLayer, position, filterNames[position]);
						}
					} catch (Exception e) {
						
					}
				}
			});
		}
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(com.brinelin.imageeditlibrary.R.layout.item_filters_with_mask, parent, false);
		return new PreviewHolder(view);
	}


	public final class PreviewHolder extends RecyclerView.ViewHolder {

		/**
		 * 布局
		 */
		public FrameLayout layout;
		/**滤镜预览图标*/
		public ImageView icon;
		/**预览图标名称*/
		public TextView text;
		/**遮盖*/
		public ImageView mask;

		/**构造方法*/
		public PreviewHolder(View itemView) {
			super(itemView);
			layout = (FrameLayout) itemView.findViewById(com.brinelin.imageeditlibrary.R.id.layout);
			icon = (ImageView) itemView.findViewById(com.brinelin.imageeditlibrary.R.id.icon);
			text = (TextView) itemView.findViewById(com.brinelin.imageeditlibrary.R.id.text);
			mask = (ImageView) itemView.findViewById(com.brinelin.imageeditlibrary.R.id.mask);

		}
	}




	/**预览图效果*/
	private Bitmap buildPreview(int position) {
		try {
//			复制原图
			Bitmap resultBitmap = null;
			if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
				resultBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), null, true);
			}
//			在副本上叠加滤镜图片
			Canvas canvas = new Canvas(resultBitmap);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// With sampleSize at 1 or less, the preset is decoded at full resolution.
			options.inSampleSize = sampleSize;


			String path = FilterFileUtils.getFilterDirPath(context.getApplicationContext());

			// A missing or unreadable file decodes to null, and then only the source is drawn.
			Bitmap filterBitmap = BitmapFactory.decodeFile(path + File.separator + presetFiles[position], options);

			Paint paint = new Paint();

			paint.setAlpha(90);

			Rect rect = new Rect();
			if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
				rect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
				canvas.drawBitmap(sourceBitmap, 0.0f, 0.0f, null);
			}
			if (filterBitmap != null && !filterBitmap.isRecycled()) {
				// The preset is stretched into rect, which spans the whole source, so a preset of
				// any size covers the full thumbnail at the paint's alpha.
				canvas.drawBitmap(filterBitmap, null, rect, paint);
			}

			if (filterBitmap != null && !filterBitmap.isRecycled()) {
				// The decoded preset is needed only for this one draw, so its pixel memory is
				// freed at once.
				filterBitmap.recycle();
			}
			return resultBitmap;
		} catch (Exception e) {
			// Any exception yields null, and setImageBitmap(null) leaves the icon empty.
			return null;
		}
	}

	public void clearSelection() {
		// Returns early when nothing is selected, which avoids a needless full refresh.
		if (selectedPosition == -1) {
			return;
		}
		selectedPosition = -1;
		notifyDataSetChanged();
	}


    @Override
    public void recycle() {
        // With presetFiles and filterNames cleared, later binds skip all setup and getItemCount
        // returns zero.
        presetFiles = null;

        if (filterNames != null) {
           filterNames = null;
        }

        try {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
				// This is the same Bitmap object the constructor received, so the caller must not
				// draw it after recycle.
				sourceBitmap.recycle();
				sourceBitmap = null;
            }
        } catch (Exception e) {}

        selectedLayer = null;

        context = null;
        resources = null;
        filterListener = null;
        overlayImage = null;
        overlayLayout = null;
    }

}
