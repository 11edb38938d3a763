/*
 * Offers a row of aspect-ratio choices. ratios, ratioLabels, normalIcons and pressedIcons are
 * parallel arrays indexed by item position, and sizeDimensions holds two entries per item. Binding
 * sizes each icon in dp and shows the pressed icon for selectedIndex. A tap updates the selection
 * and scrolls the panel's list to the item. It then passes the ratio to the RatioPanel and to its
 * host's preview view, and clears ImageUtils.isDefaultRatio.
 */
package com.melvozo.squarephoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.common.helper.RecyclerScrollHelper;
import com.base.common.util.ImageUtils;
import com.melvozo.squarephoto.R;
import com.melvozo.squarephoto.ui.RatioPanel;

public final class RatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public float ratio;
    /**
     * Index 0 is 1:1, so that item starts out selected.
     */
    public int selectedIndex = 0;
    /**
     * Each ratio is width over height; for example, 16 / 9f is about 1.778 and 9 / 16f is 0.5625.
     * The item count comes from this array, so each added ratio needs a matching entry in the
     * label and icon arrays and two in sizeDimensions.
     */
    public float[] ratios = {
            1f,
            0.8f,
            16 / 9f,
            9 / 16f,
            4 / 3f,
            3 / 4f,
            820 / 312f,
            2 / 3f,
            3 / 2f,
            2 / 1f,
            1 / 2f,
    };
    private String[] ratioLabels = {
            "1 : 1",
            "4 : 5",
            "16 : 9",
            "9 : 16",
            "4 : 3",
            "3 : 4",
            "820 : 312",
            "2 : 3",
            "3 : 2",
            "2 : 1",
            "1 : 2",
    };
    // width and height in dp for each ratio icon
    private int[] sizeDimensions = {
            65, 65,
            58, 68,
            73, 44,
            49, 78,
            65, 79,
            79, 65,
            85, 37,
            59, 79,
            77, 55,
            80, 48,
            48, 80

    };
    /**
     * Eleven entries, one per ratio, in the same order as ratios.
     */
    private int[] normalIcons = {
            R.drawable.ratio_1_1,
            R.drawable.ratio_4_5,
            R.drawable.ratio_16_9,
            R.drawable.ratio_9_16,
            R.drawable.ratio_4_3,
            R.drawable.ratio_3_4,
            R.drawable.ratio_f,
            R.drawable.ratio_2_3,
            R.drawable.ratio_3_2,
            R.drawable.ratio_2_1,
            R.drawable.ratio_1_2
    };
    private int[] pressedIcons = {
            R.drawable.ratio_1_1_pressed,
            R.drawable.ratio_4_5_pressed,
            R.drawable.ratio_16_9_pressed,
            R.drawable.ratio_9_16_pressed,
            R.drawable.ratio_4_3_pressed,
            R.drawable.ratio_3_4_pressed,
            R.drawable.ratio_f_pressed,
            R.drawable.ratio_2_3_pressed,
            R.drawable.ratio_3_2_pressed,
            R.drawable.ratio_2_1_pressed,
            R.drawable.ratio_1_2_pressed

    };
    RatioPanel editor;
    private Context context;

    public RatioAdapter(RatioPanel editor, Context context) {
        this.editor = editor;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return ratios.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ratio, parent, false);
        return new RatioViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RatioViewHolder ratioViewHolder = (RatioViewHolder) holder;
        // Item p reads sizeDimensions[2p] as width and [2p+1] as height, then converts them from
        // dp to pixels. For example, position 2 (16:9) takes 73 and 44 dp, which at density 2.0
        // become 146 by 88 px.
        int width=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , sizeDimensions[2*position], context.getResources().getDisplayMetrics());
        int height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , sizeDimensions[2*position+1], context.getResources().getDisplayMetrics());

        // The cast requires the icon's parent in item_ratio to be a FrameLayout; otherwise binding
        // throws ClassCastException.
        FrameLayout.LayoutParams ratioParams = (FrameLayout.LayoutParams) ratioViewHolder.ratioView.getLayoutParams();
        ratioParams.width=width;
        ratioParams.height=height;
        ratioViewHolder.ratioView.setLayoutParams(ratioParams);

        // Holders are recycled, so the icon is set in both branches on every bind.
        if (selectedIndex == position) {
            ratioViewHolder.ratioView.setImageResource(pressedIcons[position]);
        }else{
            ratioViewHolder.ratioView.setImageResource(normalIcons[position]);
        }
        ratioViewHolder.ratioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The selection changes and the list is rebound before the ratio is applied, so
                // the pressed icon moves even if applying the ratio fails below.
                selectedIndex = position;
                notifyDataSetChanged();

                float currentRatio = ratios[position];
                RecyclerScrollHelper.scrollToPosition(editor.ratioList, position);
                // Any exception while applying the ratio is swallowed; the selection change above
                // remains in place.
                try {
                    editor.ratio = currentRatio;

                    // editor.ratio is always set, but the preview is updated only when the panel
                    // has a host with a preview view.
                    if (editor.host != null && editor.host.previewView != null) {
                         editor.host.previewView.setRatio(currentRatio);
                         editor.host.previewView.setIsChangeRatio(true);
                    }
                   // Static flag in ImageUtils, cleared by any tap, including a tap on 1:1.
                   ImageUtils.isDefaultRatio = false;
                } catch (Exception e) {

                }
            }
        });
    }


    @Override
    public final int getItemViewType(int position) {
        // Every item uses the same single view type.
        return 1;
    }

    public final class RatioViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout frameLayout;
        public ImageView ratioView;

        public RatioViewHolder(View view) {
            super(view);
            frameLayout = (FrameLayout) view.findViewById(R.id.frame_item_layout);
            ratioView = (ImageView) view.findViewById(R.id.ratio);
        }
    }

}
