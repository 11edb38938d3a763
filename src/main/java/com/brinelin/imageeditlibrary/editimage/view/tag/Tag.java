/*
 * A frame holding one text view whose background is the tag picture, with 5 dp padding around it.
 * dispatchDraw draws the children first and then, when the tag is selected, a white outline over
 * them. textFont records the font path set along with the typeface so it can be read back, and ""
 * stands for the default font.
 */
package com.brinelin.imageeditlibrary.editimage.view.tag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One tag: its picture as the background of a text view holding the typed text. The selected tag
 * is outlined. A tag stays on the picture once confirmed.
 */
public class Tag extends FrameLayout {
    public TextView textView;
    public boolean confirmed;
    private boolean needDrawBorder;
    private String textFont = "";
    private final Paint borderPaint = new Paint();

    public Tag(Context context) {
        super(context);
        setWillNotDraw(false);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFF000000);
        // 5 dp rounded to pixels is e.g. 15 px on a density-3 screen; the outline sits at the
        // frame edge, outside this padding.
        int padding = Math.round(context.getResources().getDisplayMetrics().density * 5);
        setPadding(padding, padding, padding, padding);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xffffffff);
        borderPaint.setStrokeWidth(2);
    }

    public void setOnTagTouchListener(View.OnTouchListener listener) {
        setOnTouchListener(listener);
    }

    public void setNeedDrawBorder(boolean needDrawBorder) {
        this.needDrawBorder = needDrawBorder;
        invalidate();
    }

    public String getText() {
        return textView.getText().toString();
    }

    public int getTextColor() {
        return textView.getCurrentTextColor();
    }

    public String getTextFont() {
        return textFont;
    }

    void setTextFont(String path, Typeface typeface) {
        textFont = path;
        textView.setTypeface(typeface);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (needDrawBorder) {
            // The inset of 1 keeps the 2 px stroke, which is centred on the edge line, inside the
            // view bounds.
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
        }
    }
}
