/*
 * Stand-in for the loading view library's RotateLoading (victor's Loading, com.victor.loading),
 * which no registry serves under this name: two arcs turning while started. a() = start,
 * b() = stop, field a = started.
 */
package com.progress.loading.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int degree;
    public boolean a;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void setLoadingColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void start() {
        a = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        a = false;
        setVisibility(GONE);
        invalidate();
    }

    public void a() {
        start();
    }

    public void b() {
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!a) return;
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, degree, 90, false, paint);
        canvas.drawArc(bounds, degree + 180, 90, false, paint);
        degree = (degree + 10) % 360;
        postInvalidateOnAnimation();
    }
}
