/*
 * Colours a TabLayout from two colour resources: unselected titles take the normal one, while the
 * selected title and the indicator under it share the selected one.
 */
package com.alex.faceswap;

import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;

import com.abeauty.camerwzl.R;

public final class TabLayoutHelper {

    /**
     * Grey titles, the selected one and the indicator in the accent colour.
     */
    public static void applyTabStyle(TabLayout tabLayout) {
        int normal = ContextCompat.getColor(tabLayout.getContext(), R.color.faceswap_tab_normal);
        int selected = ContextCompat.getColor(tabLayout.getContext(), R.color.faceswap_tab_selected);
        // Order matters here: the first argument is the colour for unselected tabs, the second the
        // colour for the selected one.
        tabLayout.setTabTextColors(normal, selected);
        tabLayout.setSelectedTabIndicatorColor(selected);
    }
}
