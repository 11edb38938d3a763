/*
 * Draws the grid and the optional level line over the preview, reading both preferences on every
 * onDraw so that a change shows on the next redraw. The level angle and its offset come from the
 * CameraPreview given at construction.
 */
package com.ss.phont.Preview.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;

import com.ss.phont.Preview.CameraPreview;

/**
 * Lies over the preview: the grid lines (preference_grid: none, 2x2, 3x3) and, with preference_show_angle_line, a
 * level line turned by the device's level angle less the calibrated offset, so that it stays level with the horizon.
 */
public class GridOverlayView extends View {
    private final CameraPreview preview;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridOverlayView(Context context, CameraPreview preview) {
        super(context);
        this.preview = preview;
        paint.setColor(0xb0ffffff);
        paint.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String grid = prefs.getString("preference_grid", "preference_grid_none");
        // An unknown or none value gives 1 cell, and the loop below then draws nothing. 3x3 draws
        // lines at one and two thirds of each side.
        int cells = grid.equals("preference_grid_3x3") ? 3 : grid.equals("preference_grid_2x2") ? 2 : 1;
        int width = getWidth();
        int height = getHeight();
        for (int i = 1; i < cells; i++) {
            canvas.drawLine(width * i / cells, 0, width * i / cells, height, paint);
            canvas.drawLine(0, height * i / cells, width, height * i / cells, paint);
        }
        if (prefs.getBoolean("preference_show_angle_line", false) && preview.hasLevelAngle) {
            canvas.save();
            // Rotating about the centre by minus the corrected angle undoes the device tilt. save
            // and restore keep the rotation off any later drawing.
            canvas.rotate((float) -(preview.levelAngle - preview.angleOffset), width / 2f, height / 2f);
            canvas.drawLine(width / 6f, height / 2f, width * 5 / 6f, height / 2f, paint);
            canvas.restore();
        }
    }
}
