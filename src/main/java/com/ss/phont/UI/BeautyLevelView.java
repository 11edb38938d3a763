/*
 * Draws one level as a circle with its number centred inside. Unselected, it is a white outlined
 * ring with white text; selected, it is a filled ring in the same colour as
 * ThemeColors.selectedColor, with black text. Both setters call invalidate, so callers only set
 * the level and the selection.
 */
package com.ss.phont.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One beauty level: a ring with the level number, filled when it is the chosen level.
 */
public class BeautyLevelView extends View {
    private int beautyLevel;
    private boolean isSelect;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BeautyLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
        invalidate();
    }

    public void setIsSelect(boolean select) {
        isSelect = select;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius fits the smaller side, less 2 px, so the 3 px stroke is not clipped: a 60×50
        // view gives 50 / 2 − 2 = 23.
        float radius = Math.min(getWidth(), getHeight()) / 2f - 2;
        paint.setStyle(isSelect ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(isSelect ? 0xffffd900 : 0xffffffff);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isSelect ? 0xff000000 : 0xffffffff);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius);
        // The text size equals the radius, and the baseline drops by a third of it so the digits
        // sit near the vertical centre.
        canvas.drawText(String.valueOf(beautyLevel), getWidth() / 2f, getHeight() / 2f + radius / 3, paint);
    }
}
