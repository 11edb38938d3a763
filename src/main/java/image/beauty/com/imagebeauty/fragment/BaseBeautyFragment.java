/*
 * Gives every page default hooks: onShow does nothing and getResultBitmap returns null, and
 * subclasses override either one to build a preview or hand back an edit.
 */
package image.beauty.com.imagebeauty.fragment;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

/**
 * A page of the beauty screen's bottom pager. onShow runs when the menu opens the page.
 */
public class BaseBeautyFragment extends Fragment {
    public void onShow() {
    }

    /** The page's edited bitmap for confirm, or null when it has none. */
    public Bitmap getResultBitmap() {
        return null;
    }
}
