package com.brinelin.imageeditlibrary.editimage.filter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.editimage.fliter.FilterApplyCallback;
import com.brinelin.imageeditlibrary.editimage.fliter.PhotoProcessing;

/**
 * 底部处理的滤镜
 */
public final class VintageFilterAdapter extends RecyclerView.Adapter implements RecyclableAdapter {

	/**
	 * Context
	 */
	private Context context;
	/**
	 * 原图
	 */
	Bitmap sourceBitmap;
	/**
	 * 图片回调
	 */
	FilterApplyCallback filterListener;
	/**
	 * 滤镜名字
	 */
	String[] filterNames;
	/**
	 * 滤镜图集
	 */
	Bitmap[] filterBitmaps;
	/**
	 * 选中的位置
	 */
	public int selectedPosition = -1;
	/**
	 * 蒙层布局
	 */
	public FrameLayout overlayLayout;
	/**
	 * 预览图布局
	 */
	public ImageView overlayImage;
	/**
	 * 滤镜处理
	 */
	private FilterTask loadTask;

	/**
	 * 构造方法
	 *
	 * @param context
	 * @param sourceBitmap
	 * @param filterListener
	 */
	public VintageFilterAdapter(Context context, Bitmap sourceBitmap, FilterApplyCallback filterListener) {
		this.context = context;
		this.sourceBitmap = sourceBitmap;
		this.filterListener = filterListener;
		// The array's length sets both the item count and the cache size, and each position is the
		// index later passed to applyFilter.
		filterNames = context.getResources().getStringArray(com.brinelin.imageeditlibrary.R.array.vintage_filters);
		filterBitmaps = new Bitmap[filterNames.length];
		// Slot 0 is the unfiltered source, so position 0 needs no task while the source is
		// non-null; every other slot stays null until its FilterTask finishes.
		filterBitmaps[0] = this.sourceBitmap;
	}


	@Override
	public int getItemCount() {
		return filterNames != null ? filterNames.length : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		FilterHolder filterHolder = (FilterHolder) holder;
		if (selectedPosition == position) {
			filterHolder.mask.setVisibility(View.VISIBLE);
		} else {
			filterHolder.mask.setVisibility(View.GONE);
		}

		if (filterBitmaps != null && filterNames != null) {
			Bitmap bitmap = filterBitmaps[position];
			// A task is started for each bind that finds its slot empty, and the source stays on
			// the icon until that result arrives.
			if (bitmap == null) {
				filterHolder.icon.setImageBitmap(sourceBitmap);
				// 开始调用滤镜
				loadTask = new FilterTask(filterHolder, position);
				// execute runs doInBackground off the main thread and then onPostExecute back on
				// the main thread.
				loadTask.execute(position);
			} else {
				filterHolder.icon.setImageBitmap(bitmap);
			}
			filterHolder.text.setText(filterNames[position]);
			filterHolder.icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectedPosition = position;
					notifyDataSetChanged();

					if (overlayImage != null) {
						overlayImage.setVisibility(View.VISIBLE);
					}
					if (overlayLayout != null) {
						overlayLayout.setVisibility(View.VISIBLE);
					}

					if (filterListener != null) {
						filterListener.reset();
						// Unlike the preview adapter, no drawable is built here; the callback
						// receives only the index and the name.
						filterListener.applyFontFile(position, filterNames[position]);
					}
				}
			});
		}
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(com.brinelin.imageeditlibrary.R.layout.item_filters_with_mask, parent, false);
		return new FilterHolder(view);
	}

	public final class FilterHolder extends RecyclerView.ViewHolder {
		/**
		 * 布局
 		 */
		public FrameLayout layout;
		/**
		 * 图标
 		 */
		public ImageView icon;
		/**
		 * 文本
		 */
		public TextView text;
		/**
		 * 蒙层
 		 */
		public ImageView mask;

		/**
		 * 构造
		 *
		 * @param itemView
 		 */
		public FilterHolder(View itemView) {
			super(itemView);
			layout = (FrameLayout) itemView.findViewById(com.brinelin.imageeditlibrary.R.id.layout);
			icon = (ImageView) itemView.findViewById(com.brinelin.imageeditlibrary.R.id.icon);
			text = (TextView) itemView.findViewById(com.brinelin.imageeditlibrary.R.id.text);
			mask = (ImageView) itemView.findViewById(com.brinelin.imageeditlibrary.R.id.mask);
		}
	}


	/**
	 * 滤镜处理
	 */
	final class FilterTask extends AsyncTask<Integer, Void, android.graphics.Bitmap> {

		/**
		 * 视图持有者
 		 */
		private FilterHolder holder;
		/**
		 * 位置
 		 */
		private int position;

		public FilterTask(FilterHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}
		/**
		 * 后台线程
		 *
		 * @param params
		 * @return Bitmap
 		 */
		@Override
		protected Bitmap doInBackground(Integer... params) {
			return processFilter(params);
		}

		/**
		 * 异步任务执行之后
		 *
		 * @param bitmap
 		 */
		@Override
		protected void onPostExecute(android.graphics.Bitmap bitmap) {
			// A null result leaves the slot empty, so the next bind tries again; a null cache
			// means recycle has already run, so late results are dropped.
			if (bitmap != null && filterBitmaps != null) {
				filterBitmaps[position] = bitmap;
				// The holder may have been rebound to another item while the task ran, so the icon
				// changes only if it still shows this position; the cache is filled either way.
				if (holder.getAdapterPosition() == position) {
					holder.icon.setImageBitmap(bitmap);
				}
			}
		}

		/**
		 * 处理滤镜
		 * @param params
		 * @return Bitmap
		 */
		private Bitmap processFilter(Integer... params) {
			Bitmap resultBitmap = null;
			// 原图可用时才处理
			if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
				// params[0] is the value passed to execute, which the bind sets equal to this
				// task's position field.
				int position = params[0];
				// Both exceptions and OutOfMemoryError are caught, so a failed filter yields null
				// instead of ending the background work with an error.
				try {
					Bitmap bitmap = Bitmap.createBitmap(sourceBitmap);
//					调用滤镜处理
					resultBitmap = PhotoProcessing.applyFilter(bitmap, position);

				} catch (Exception e) {

				} catch (OutOfMemoryError e2) {

				}
			}
			return resultBitmap;
		}
	}

	public void clearSelection() {
		// Does nothing when no item is selected, which saves a full refresh.
		if (selectedPosition == -1) {
			return;
		}
		selectedPosition = -1;
		notifyDataSetChanged();
	}


    @Override
    public void recycle() {
        try {
            // Slot 0 holds the source bitmap itself, so this loop recycles it as well and the
            // isRecycled check further down then skips it.
            if (filterBitmaps != null) {
                for (Bitmap bitmap : filterBitmaps) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                filterBitmaps = null;
            }
        } catch (Exception e) {}

        if (filterNames != null) {
           filterNames = null;
        }

        try {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
        } catch (Exception e) {
		}

        if (loadTask != null) {
           // loadTask holds only the task started last; cancel(true) may interrupt its work, and a
           // cancelled AsyncTask does not call onPostExecute.
           loadTask.cancel(true);
        }

        // Dropping these references releases the context, the callback and the overlay views held
        // by the adapter.
        context = null;
        filterListener = null;
        overlayImage = null;
        overlayLayout = null;
    }

}
