/*
 * Turns the main image into a spot remover. A finished tap on the photo is mapped into bitmap
 * pixels, and the disc under it is painted with the average colour of the ring around it.
 * onCreateView installs the listener on the activity's main image view, so activity must be set
 * before the view is created. The listener acts only while the activity's current function is 8
 * and srcBitmap is set; both come from outside. srcBitmap is changed in place and shown again.
 */
package image.beauty.com.imagebeauty.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.R;

/**
 * Retouch page: a tap on the photo covers the spot under it with the colours around it.
 */
public final class RetouchFragment extends BaseBeautyFragment {
    public BeautyActivity activity;
    public Bitmap srcBitmap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_retouch, container, false);
        activity.mainImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touches on the shared main image view to other handlers
                // while another page is active.
                if (activity.currentFunction != 8 || srcBitmap == null) {
                    return false;
                }
                // Returning true for the other actions keeps the gesture claimed, so the up event
                // arrives here.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    RectF rect = activity.mainImageView.getBitmapRect();
                    if (rect != null && rect.width() > 0) {
                        // Maps view pixels to bitmap pixels through the displayed rectangle. With
                        // the bitmap shown 540 wide from left 0 and 1080 pixels wide, a tap at x
                        // 270 becomes 540. Taps outside the rectangle give coordinates off the
                        // bitmap, which retouch clips.
                        int x = (int) ((event.getX() - rect.left) * srcBitmap.getWidth() / rect.width());
                        int y = (int) ((event.getY() - rect.top) * srcBitmap.getHeight() / rect.height());
                        // The radius grows with the photo: 1080 wide gives 27 pixels, while
                        // anything under 120 wide stays at the minimum of 3.
                        retouch(x, y, Math.max(3, srcBitmap.getWidth() / 40));
                        activity.mainImageView.setImageBitmap(srcBitmap);
                    }
                }
                return true;
            }
        });
        return rootView;
    }

    /** Fills the circle of radius r at (cx, cy) with the mean colour of the ring just outside it. */
    void retouch(int cx, int cy, int r) {
        // Sums the channels of every on-bitmap pixel whose squared distance d2 lies in the ring
        // above r squared and at most 4 r squared. With r 3 that is 9 < d2 <= 36.
        long sr = 0, sg = 0, sb = 0, n = 0;
        for (int y = cy - 2 * r; y <= cy + 2 * r; y++) {
            for (int x = cx - 2 * r; x <= cx + 2 * r; x++) {
                int d2 = (x - cx) * (x - cx) + (y - cy) * (y - cy);
                if (d2 > r * r && d2 <= 4 * r * r && x >= 0 && y >= 0 && x < srcBitmap.getWidth() && y < srcBitmap.getHeight()) {
                    int c = srcBitmap.getPixel(x, y);
                    sr += Color.red(c);
                    sg += Color.green(c);
                    sb += Color.blue(c);
                    n++;
                }
            }
        }
        // No ring pixel fell on the bitmap, so there is nothing to average and the bitmap is left
        // as it is.
        if (n == 0) {
            return;
        }
        // Color.rgb makes the fill fully opaque, whatever the alpha of the ring.
        int fill = Color.rgb((int) (sr / n), (int) (sg / n), (int) (sb / n));
        for (int y = cy - r; y <= cy + r; y++) {
            for (int x = cx - r; x <= cx + r; x++) {
                if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r && x >= 0 && y >= 0
                        && x < srcBitmap.getWidth() && y < srcBitmap.getHeight()) {
                    // setPixel needs srcBitmap to be mutable.
                    srcBitmap.setPixel(x, y, fill);
                }
            }
        }
    }
}
