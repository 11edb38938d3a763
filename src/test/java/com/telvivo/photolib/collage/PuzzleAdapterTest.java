package com.telvivo.photolib.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.telvivo.photolib.puzzle.PuzzleLayout;
import com.telvivo.photolib.puzzle.layout.PuzzleLayoutProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PuzzleAdapterTest {

    @Test
    public void tappingALayoutBroadcastsAndHandsOverAFreshLayoutOfThatIndex() {
        Context context = RuntimeEnvironment.getApplication();
        final int[] broadcasts = new int[1];
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("receiver_puzzle_item_click"));
        PuzzleAdapter adapter = new PuzzleAdapter(context);
        adapter.itemSize = 1f;
        adapter.layouts = PuzzleLayoutProvider.getLayouts(3);
        final Object[] picked = new Object[2];
        adapter.onPuzzleSelectedListener = new PuzzleAdapter.OnPuzzleSelectedListener() {
            @Override
            public void onPuzzleSelected(PuzzleLayout puzzleLayout, int index) {
                picked[0] = puzzleLayout;
                picked[1] = index;
            }
        };
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 100);

        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(adapter.layouts.get(2), picked[0]);
        assertEquals(2, picked[1]);
        assertEquals(1, broadcasts[0]);
        PuzzleLayout chosen = PuzzleLayoutFactory.create(3, 2);
        assertEquals(2, chosen.getLayoutType());
        assertEquals(false, chosen == adapter.layouts.get(2));
    }

    @Test
    public void ratioFrameKeepsTheLargestBoxOfTheRatio() {
        RatioFrameLayout frame = new RatioFrameLayout(RuntimeEnvironment.getApplication());
        FrameLayout child = new FrameLayout(RuntimeEnvironment.getApplication());
        frame.addView(child, new FrameLayout.LayoutParams(-1, -1));
        int w = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        frame.measure(w, h);
        assertEquals(400, frame.getMeasuredHeight());
        frame.setRatio(16f / 9f);
        frame.measure(w, h);
        assertEquals(300, frame.getMeasuredWidth());
        assertEquals(169, frame.getMeasuredHeight());
        assertEquals(169, child.getMeasuredHeight());
        frame.setRatio(0.5f);
        frame.measure(w, h);
        assertEquals(200, frame.getMeasuredWidth());
        assertEquals(400, frame.getMeasuredHeight());
    }
}
