/*
 * Measures a RatioFrameLayout inside a fixed 300 x 400 box. Once a width-to-height ratio is set,
 * the frame takes the largest box of that ratio that fits, and its match-parent child is measured
 * to the same size.
 */
package com.telvivo.photolib.collage;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatioFrameLayoutTest {

    @Test
    public void ratioFrameKeepsTheLargestBoxOfTheRatio() {
        RatioFrameLayout frame = new RatioFrameLayout(RuntimeEnvironment.getApplication());
        FrameLayout child = new FrameLayout(RuntimeEnvironment.getApplication());
        frame.addView(child, new FrameLayout.LayoutParams(-1, -1));
        int w = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        // With no ratio set, the frame keeps the full exact height of 400.
        frame.measure(w, h);
        assertEquals(400, frame.getMeasuredHeight());
        frame.setRatio(16f / 9f);
        frame.measure(w, h);
        assertEquals(300, frame.getMeasuredWidth());
        // 300 / (16 / 9) = 168.75, which is expected as 169 for both the frame and its child.
        assertEquals(169, frame.getMeasuredHeight());
        assertEquals(169, child.getMeasuredHeight());
        frame.setRatio(0.5f);
        frame.measure(w, h);
        // At a ratio of 0.5 the height of 400 is the limit, so the width becomes 400 * 0.5 = 200.
        assertEquals(200, frame.getMeasuredWidth());
        assertEquals(400, frame.getMeasuredHeight());
    }
}
