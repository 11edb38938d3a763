/*
 * Sizes itself to its text plus padding, draws the text with an optional frame and red delete dot,
 * and moves itself by changing its translation while dragged. A gesture calls onPieceDown first.
 * On release it calls onPieceSelected if the finger was dragged past the touch slop, or
 * onPieceClicked if not. A touch on the delete corner instead removes the piece from its parent
 * and calls onPieceDeleted.
 */
package com.telvivo.photolib.collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * One line of text on the TextStickerView. A drag moves it, a tap reports a click, and a tap on
 * the delete corner of a bordered piece removes it. needDraw is set once the text page is
 * confirmed; pieces still without it are the ones the page's cancel takes away.
 */
public class TextPiece extends View {

    public interface TextPieceListener {
        void onPieceDown(TextPiece textPiece);

        void onPieceSelected(TextPiece textPiece);

        void onPieceClicked(TextPiece textPiece);

        void onPieceDeleted();
    }

    /**
     * Space in px around the text on every side, and also the size of the delete corner.
     */
    private static final int PADDING = 24;

    public boolean needDrawBorder;
    public boolean needDraw;
    public TextPieceListener listener;

    private String text = "";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float lastRawX;
    private float lastRawY;
    private boolean moved;

    public TextPiece(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(56);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        deletePaint.setColor(Color.RED);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNeedDrawBorder(boolean needDrawBorder) {
        this.needDrawBorder = needDrawBorder;
        invalidate();
    }

    public void setColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public void setText(String text) {
        // Null becomes an empty string; a new layout is requested because onMeasure depends on the
        // text.
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public String getText() {
        return text;
    }

    /**
     * A font from the app's assets.
     */
    public void setFont(String fontPath) {
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
        requestLayout();
        invalidate();
    }

    /**
     * A font file on the device.
     */
    public void setTypeface(String fontPath) {
        textPaint.setTypeface(Typeface.createFromFile(fontPath));
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The size ignores the parent's specs; text measuring 200 px gives a width of 248.
        int width = (int) Math.ceil(textPaint.measureText(text)) + 2 * PADDING;
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * PADDING;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so the baseline sits PADDING plus the ascent's size down, and the
        // tallest glyphs start PADDING from the top.
        canvas.drawText(text, PADDING, PADDING - metrics.ascent, textPaint);
        if (needDrawBorder) {
            // Inset by 2 px so the 3 px stroke stays inside the view.
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, borderPaint);
            // A dot of 12 px radius centred at (12, 12), filling the same PADDING square that
            // ACTION_DOWN tests for delete.
            canvas.drawCircle(PADDING / 2f, PADDING / 2f, PADDING / 2f, deletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen positions are used because the view moves under the finger as its translation
        // changes, which would shift view-local coordinates.
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (needDrawBorder && event.getX() < PADDING && event.getY() < PADDING) {
                    ((ViewGroup) getParent()).removeView(this);
                    if (listener != null) {
                        listener.onPieceDeleted();
                    }
                    return true;
                }
                downRawX = lastRawX = rawX;
                downRawY = lastRawY = rawY;
                moved = false;
                if (listener != null) {
                    listener.onPieceDown(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, moved stays true until the next down.
                if (!moved && (Math.abs(rawX - downRawX) > touchSlop || Math.abs(rawY - downRawY) > touchSlop)) {
                    moved = true;
                }
                if (moved) {
                    // Adds only the change since the previous event, so travel before moved is set
                    // is never applied; moves reported at 10 and 20 px with a slop of 16 move the
                    // piece by 10 px.
                    setTranslationX(getTranslationX() + rawX - lastRawX);
                    setTranslationY(getTranslationY() + rawY - lastRawY);
                }
                lastRawX = rawX;
                lastRawY = rawY;
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    if (moved) {
                        listener.onPieceSelected(this);
                    } else {
                        listener.onPieceClicked(this);
                    }
                }
                return true;
            // ACTION_CANCEL and other actions are consumed without calling the listener.
            default:
                return true;
        }
    }
}
