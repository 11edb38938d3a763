/*
 * Adapts SeekBar's three-method listener to a one-method interface that hands back this view.
 */
package com.base.common.imageanim;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that reports each new value to one listener.
 */
public class MySeekBarView extends SeekBar {
    public interface OnProgressChangedListener {
        void onProgressChanged(MySeekBarView seekBar, int progress, boolean fromUser);
    }

    public MySeekBarView(Context context) {
        super(context);
    }

    public MySeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any OnSeekBarChangeListener already set, and null removes it. Touch start and stop
     * are ignored, so only value changes reach the listener, whether they come from the user or
     * from code.
     */
    public void setOnProgressChangedListener(final OnProgressChangedListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(MySeekBarView.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
