/*
 * Draws one line of text with a centre-aligned paint at a point that starts at the view centre and
 * follows drags anywhere in the view. drawText paints the same text onto another canvas through a
 * matrix, which is how the text is put onto the image. A linked compare button hides this view
 * while it is pressed, and the button itself is shown only when there is text.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.base.common.UI.CompareButton;

/**
 * The text tool's overlay: one line of text, centred at first and moved by dragging. While the
 * compare button is held the text is hidden.
 */
public class TextStickerView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    /**
     * -1 means the text has not been placed yet. The first onDraw or drawText then sets the centre
     * from the view size, which is only known after layout.
     */
    private float centerX = -1, centerY = -1;
    private float lastX, lastY;
    private CompareButton compareButton;

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xffffffff);
        // CENTER alignment makes centerX the middle of the text, while centerY is the baseline,
        // not the vertical middle.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(context.getResources().getDisplayMetrics().density * 32);
    }

    public void setCompareBtn(CompareButton button) {
        compareButton = button;
        if (button == null) return;
        button.setOnCompareTouchListener(new CompareButton.OnCompareTouchListener() {
            @Override
            public void showOriginal() {
                setVisibility(View.GONE);
            }

            @Override
            public void hideOriginal() {
                setVisibility(View.VISIBLE);
            }
        });
    }

    public void setText(String text) {
        // Null is stored as "", so drawing and the compare-button check never see null.
        this.text = text == null ? "" : text;
        if (compareButton != null) {
            compareButton.setVisibility(TextUtils.isEmpty(this.text) ? View.GONE : View.VISIBLE);
        }
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (centerX < 0) {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
        }
        canvas.drawText(text, centerX, centerY, textPaint);
    }

    /**
     * Draws the text onto the image; m maps this view's coordinates onto the image.
     */
    public void drawText(Canvas canvas, Matrix m) {
        if (centerX < 0) {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
        }
        canvas.save();
        // concat applies m on top of the canvas's own transform, so the stored view coordinates
        // land at the matching spot in the image.
        canvas.concat(m);
        canvas.drawText(text, centerX, centerY, textPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moves happen wherever the finger is, not only on the text, and returning true claims the
        // whole gesture.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            centerX += event.getX() - lastX;
            centerY += event.getY() - lastY;
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
