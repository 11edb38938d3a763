/*
 * Drives the tilt-shift blur mode of EditImageActivity. It binds the radial and linear option
 * buttons from its own layout, plus a blur seek bar, its label and a touch strip that belong to
 * the activity. Option clicks switch the shift type on the activity's TiltShiftImageView and
 * highlight the chosen option, and releasing the seek bar sets the blur radius. The options panel
 * hides while the image view is touched and reappears when the touch ends. TiltShiftBitmapTask
 * composites the view's blurred layer over the source bitmap on a background thread, returns the
 * result or the source to the activity, then calls resetState.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.view.TiltShiftImageView;

/**
 * 模糊
 */
public class TiltShiftFragment extends BaseEditFragment2 implements View.OnClickListener {
    public static final String TAG = "com.brinelin.imageeditlibrary.editimage.fragment.p";
    /**
     * Must be assigned before onActivityCreated; otherwise no view or listener is bound and later
     * calls dereference null fields.
     */
    public EditImageActivity activity;

    private View rootView;

    private TiltShiftImageView tiltShiftView;// 模糊view

    LinearLayout radialButton;
    private LinearLayout linearButton;

    private ImageView radialIcon;
    private TextView radialText;
    private ImageView linearIcon;
    private TextView linearText;

    public FrameLayout touchArea;
    public LinearLayout optionsPanel;
    public SeekBar seekBar;
    public TextView progressLabel;

    public static TiltShiftFragment newInstance() {
        TiltShiftFragment fragment = new TiltShiftFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated once and reused, so a recreated view keeps the same option buttons.
            rootView = inflater.inflate(R.layout.fragment_edit_image_tilt_shift, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Everything below needs activity to be set before this lifecycle call; with it null,
        // nothing is wired.
        if (activity != null) {
            optionsPanel = activity.tiltShiftBlurSeekbarLayout;
            touchArea = activity.tiltShiftBlurSeekbarTouchLayout;

            progressLabel = activity.tiltShiftBlurText;
            seekBar = activity.tiltShiftBlurSeekbar;

            tiltShiftView = activity.tiltShiftPanel;
            tiltShiftView.setActivity(activity);

            // 添加模糊类型监听器
            radialButton = (LinearLayout) rootView.findViewById(R.id.tiltshift_radial);
            linearButton = (LinearLayout) rootView.findViewById(R.id.tiltshift_linear);

            radialIcon = (ImageView) rootView.findViewById(R.id.radial_image);
            radialText = (TextView) rootView.findViewById(R.id.radial_text);

            linearIcon = (ImageView) rootView.findViewById(R.id.linear_image);
            linearText = (TextView) rootView.findViewById(R.id.linear_text);

            radialButton.setOnClickListener(this);
            linearButton.setOnClickListener(this);

            seekBar.setOnSeekBarChangeListener(new TiltShiftSeekListener());
            // Touches anywhere on the wider strip drive the seek bar. x is shifted by the bar's
            // left edge and clamped to 0..width, and y is fixed at the bar's vertical centre. With
            // a hit rect at left 20 and width 300, a touch at x 10 gives -10 then 0, and a touch
            // at x 400 gives 380 then 300.
            touchArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Rect r = new Rect();
                    seekBar.getHitRect(r);
                    float y = r.top + r.height() / 2;
                    float x = event.getX() - r.left;
                    if (x < 0) {
                        x = 0;
                    } else if (x > r.width()) {
                        x = r.width();
                    }

                    // The new event keeps the original times, action and meta state but carries
                    // the rewritten coordinates.
                    MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                    return seekBar.onTouchEvent(me);
                }
            });

            tiltShiftView.setTiltShiftImageViewTouchListener(new TiltShiftImageView.TiltShiftImageViewTouchListener() {
                @Override
                public void onTouchStart() {
                    // Visibility is only toggled when the panel is in the opposite state, so
                    // repeated start or end calls have no effect.
                    if (optionsPanel != null && optionsPanel.getVisibility() == View.VISIBLE) {
                        optionsPanel.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onTouchEnd() {
                    if (optionsPanel != null && optionsPanel.getVisibility() == View.GONE) {
                        optionsPanel.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {

        // Radial calls selectRadial; linear sets shift type 1 directly on shiftHelper, skipped
        // while it is null. The chosen option gets the 0xff22cc9a colour and its icon's select
        // drawable, and the other option turns white.
        if (v == radialButton) {
            radialIcon.setImageResource(R.drawable.tiltshift_radial_select_icon);
            radialText.setTextColor(0xff22cc9a);

            linearIcon.setImageResource(R.drawable.tiltshift_linear_icon);
            linearText.setTextColor(0xffffffff);

            tiltShiftView.selectRadial();

        } else if (v == linearButton) {
            radialIcon.setImageResource(R.drawable.tiltshift_radial_icon);
            radialText.setTextColor(0xffffffff);

            linearIcon.setImageResource(R.drawable.tiltshift_linear_select_icon);
            linearText.setTextColor(0xff22cc9a);

            if (tiltShiftView.shiftHelper != null) {
                tiltShiftView.shiftHelper.setShiftType(1);
            }
        } else {
            // A click from any other view leaves the confirm icon unchanged.
            return;
        }

        // Choosing either option shows the confirm icon.
        activity.confirmIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 恢复初始状态
     */
    public final void resetState() {
        // The whole reset runs inside one try, so an exception at any step skips the remaining
        // steps without notice.
        try {
            activity.currentMode = 0;
            activity.viewPager.setCurrentItem(0);
            activity.mainImageView.setVisibility(View.VISIBLE);
            //还原功能
            if (tiltShiftView != null) {
                tiltShiftView.resetShift();
                //恢复状态
                tiltShiftView.blurRadius = 5;
                tiltShiftView.refreshBlur();
                tiltShiftView.setVisibility(View.GONE);
            }

            activity.topBar.setVisibility(View.GONE);
            activity.hintText.setText("");
            radialIcon.setImageResource(R.drawable.tiltshift_radial_icon);
            radialText.setTextColor(0xffffffff);

            linearIcon.setImageResource(R.drawable.tiltshift_linear_icon);
            linearText.setTextColor(0xffffffff);
            activity.confirmIcon.setVisibility(View.GONE);
            optionsPanel.setVisibility(View.GONE);
            progressLabel.setVisibility(View.GONE);

        } catch (Exception e) {

        }
    }

    /**
     * Posted 500 ms after the seek bar is released; it starts a 500 ms fade and sets the label to
     * GONE.
     */
    private Runnable hideLabelTask = new Runnable() {
        public void run() {
            // 渐隐效果
            AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
            aa.setDuration(500);
            progressLabel.startAnimation(aa);
            progressLabel.setVisibility(View.GONE);
        }
    };

    final class TiltShiftSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the label; programmatic progress changes are ignored.
            if (!fromUser) {
                return;
            }

            // When the label is hidden, any pending hide task is cancelled before the label is
            // shown; the text is the raw progress value.
            if (progressLabel.getVisibility() == View.GONE) {
                progressLabel.removeCallbacks(hideLabelTask);
                progressLabel.setVisibility(View.VISIBLE);
            }
            progressLabel.setText(String.valueOf(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            // The radius is applied only on release, as a tenth of the progress truncated toward
            // zero: progress 47 gives 4, and progress 9 gives 0.
            tiltShiftView.setBlurRadius((int) (progress * 0.1f));
            progressLabel.postDelayed(hideLabelTask, 500);
        }

    }


    /**
     * Composites on a background thread: the input bitmap is drawn at the origin and the view's
     * tilt-shift bitmap on top, into a new ARGB_4444 bitmap, which stores 4 bits per channel.
     */
    public final class TiltShiftBitmapTask extends AsyncTask<Bitmap, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap tiltShiftBitmap = tiltShiftView.getTiltShiftBitmap();
            Bitmap bitmap = params[0];
            // Returns null if either bitmap is missing or recycled; onPostExecute treats that as
            // an error.
            if (tiltShiftBitmap != null && !tiltShiftBitmap.isRecycled() && bitmap != null && !bitmap.isRecycled()) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                Bitmap resultBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(resultBitmap);
                canvas.drawBitmap(bitmap, 0, 0, null);
                final Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
                // A null source rect takes the whole tilt-shift bitmap and scales it to the
                // input's size, so a smaller overlay still covers the full image.
                canvas.drawBitmap(tiltShiftBitmap, null, rect, null);
                return resultBitmap;
            } else {
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the main thread: a result replaces the activity's image; otherwise the
            // source bitmap is restored and a toast is shown. resetState follows in both cases.
            if (result != null) {
                activity.onBitmapLoaded(result);
                resetState();
            } else {
                activity.onBitmapLoaded(activity.sourceBitmap);
                resetState();
                if (getActivity()!=null){
                    try {
                        Toast.makeText(getActivity(),"Edit error", Toast.LENGTH_LONG).show();
                    }catch (Exception ignored){

                    }
                }
            }
        }

        @Override
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
        }

    }

}
