/*
 * Passes the seek bar progress straight to the preview's setZoom, stamps the time of the change,
 * and shows the value from getZoom in the bar title. Touch start and stop do nothing.
 */
package com.ss.phont;

import android.widget.SeekBar;

import com.ss.phont.UI.MySeekBar;

final class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;
    final SeekBar seekBar;

    ZoomSeekBarListener(MainActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        activity.cameraPreview.setZoom(i);
        activity.cameraPreview.zoomChangedAt = System.currentTimeMillis();
        // Formats with one decimal in the default locale, so a zoom of 2.0 reads "x 2.0", and some
        // locales use a comma instead of a point.
        String zoomText = String.format("%.1f", activity.cameraPreview.getZoom());
        ((MySeekBar) this.seekBar).setTitleText("x " + zoomText);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
