/*
 * Builds a row of clickable square colour views and reports the index of the tapped one to the
 * given listener.
 */
package com.telvivo.photolib.collage.editor;

import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of colour squares the doodle and background pages show.
 */
final class ColorSwatches {
    interface OnColorClickListener {
        void onColorClick(int position);
    }

    static void fill(LinearLayout row, int[] colors, final OnColorClickListener listener) {
        // This is 40 dp in pixels: at density 2.0 each square is 80 px wide, with 20 px margins on
        // either side.
        int size = (int) (40 * row.getResources().getDisplayMetrics().density);
        for (int i = 0; i < colors.length; i++) {
            // Copied into a final local so each click reports its own index, not the loop's last
            // value.
            final int position = i;
            View swatch = new View(row.getContext());
            swatch.setBackgroundColor(colors[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 4, 0, size / 4, 0);
            row.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorClick(position);
                }
            });
        }
    }
}
