/*
 * One indicator dot that shows its page is current through the view's selected state: activate
 * sets that state and reset clears it.
 */
package com.ss.phont.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One dot of the page indicator: selected while its page is shown.
 */
public class PageIndicatorMarker extends ImageView {
    public PageIndicatorMarker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        setSelected(false);
    }

    public void activate() {
        setSelected(true);
    }
}
