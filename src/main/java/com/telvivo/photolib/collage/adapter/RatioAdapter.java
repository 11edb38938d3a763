/*
 * Lists twelve aspect ratios as icons, keeps one marked as selected and reports each tap to the
 * owning RatioFragment. Five parallel arrays (values, labels, icon sizes, normal icons and pressed
 * icons) are read by the same position, so they must keep the same order and count, with two size
 * entries per position. A tap records the new selection and rebinds every row so the pressed icon
 * moves. It then logs an analytics event, scrolls the fragment's list to the row and passes the
 * chosen value to applyRatio.
 */
package com.telvivo.photolib.collage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.helper.RecyclerScrollHelper;
import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.editor.RatioFragment;
import com.umeng.analytics.MobclickAgent;

public final class RatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public float currentRatio;
    /**
     * Width divided by height per position; position 0, labelled Original, carries 0 rather than a
     * real ratio, while position 3 passes 16/9, about 1.778, to applyRatio.
     */
    public float[] ratioValues =
            new float[]{0f, 1f, 4f / 5f, 16f / 9f, 9f / 16f, 4f / 3f, 3f / 4f, 820f / 312f, 2f / 3f, 3f / 2f, 2f / 1f, 1f / 2f};

    /**
     * Read only to build the analytics event text; tapping position 2 sends "ratio4 : 5", since
     * the prefix is joined without a space.
     */
    String[] ratioLabels = new String[]{"Original"
            , "1 : 1"
            , "4 : 5"
            , "16 : 9"
            , "9 : 16"
            , "4 : 3"
            , "3 : 4"
            , "820 : 312"
            , "2 : 3"
            , "3 : 2"
            , "2 : 1"
            , "1 : 2"};

    // Icon width/height pairs in dp, one pair per ratio
    private int[] ratioSizes = new int[]{54, 54
            , 54, 54
            , 48, 57
            , 61, 37
            , 41, 65
            , 54, 66
            , 66, 54
            , 70, 31
            , 49, 66
            , 64, 46
            , 67, 40
            , 40, 67};

    /**
     * Drawn on every row except the one at selectedIndex, which gets the matching entry of
     * ratioPressedIcons instead.
     */
    private int[] ratioIcons = new int[]{R.drawable.ratio_original
            , R.drawable.ratio_1_1
            , R.drawable.ratio_4_5
            , R.drawable.ratio_16_9
            , R.drawable.ratio_9_16
            , R.drawable.ratio_4_3
            , R.drawable.ratio_3_4
            , R.drawable.ratio_f
            , R.drawable.ratio_2_3
            , R.drawable.ratio_3_2
            , R.drawable.ratio_2_1
            , R.drawable.ratio_1_2};

    private int[] ratioPressedIcons = new int[]{R.drawable.ratio_original_pressed
            , R.drawable.ratio_1_1_pressed
            , R.drawable.ratio_4_5_pressed
            , R.drawable.ratio_16_9_pressed
            , R.drawable.ratio_9_16_pressed
            , R.drawable.ratio_4_3_pressed
            , R.drawable.ratio_3_4_pressed
            , R.drawable.ratio_f_pressed
            , R.drawable.ratio_2_3_pressed
            , R.drawable.ratio_3_2_pressed
            , R.drawable.ratio_2_1_pressed
            , R.drawable.ratio_1_2_pressed};

    /**
     * Position drawn with its pressed icon; it starts at 0 so Original shows as chosen, and this
     * class changes it only on a tap.
     */
    public int selectedIndex = 0;
    /**
     * Owning fragment: its ratioList is scrolled to the tapped row and its applyRatio receives the
     * chosen value.
     */
    RatioFragment listener;
    /**
     * Supplies display metrics for the dp conversion and the context for analytics events.
     */
    Context context;

    public RatioAdapter(RatioFragment
                                listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return ratioValues.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collage_ratio, parent, false);
        return new RatioViewHolder(v);
    }

    @Override
    public int getItemViewType(int
                                       position) {
        // One view type, so every row is inflated from the same layout.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RatioViewHolder ratioHolder = (RatioViewHolder) holder;
        // Only the first row shows a caption, taken from a string resource rather than from
        // ratioLabels.
        if (position == 0) {
            ratioHolder.textView.setVisibility(View.VISIBLE);
            ratioHolder.textView.setText(R.string.ratio_none);
        } else {
            ratioHolder.textView.setVisibility(View.GONE);
        }

        // Each position owns two entries in ratioSizes: width at 2·position and height at
        // 2·position+1. Position 3 reads 61 and 37 dp, which at a density of 2 become 122 by 74
        // pixels, truncated by the int cast.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ratioSizes[position *
                2], context.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ratioSizes[position * 2 + 1], context.getResources().getDisplayMetrics());
        // The cast requires the image's parent in item_collage_ratio to be a FrameLayout; a
        // different parent type throws here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ratioHolder.ratioImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        ratioHolder.ratioImage.setLayoutParams(layoutParams);
        if (selectedIndex == position) {
            ratioHolder.ratioImage.setImageResource(ratioPressedIcons[position]);
        } else {
            ratioHolder.ratioImage.setImageResource(ratioIcons[position]);
        }

        ratioHolder.ratioImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds every row, so the previously selected row falls
                // back to its normal icon before the new ratio is applied.
                selectedIndex = position;
                notifyDataSetChanged();
                MobclickAgent.onEvent(RatioAdapter.this.context, "collage_click_ratio_para",
                        "ratio" + ratioLabels[position]);
                RecyclerScrollHelper.scrollToPosition(listener.ratioList, position);
                listener.applyRatio(ratioValues[position]);
            }
        });
    }

    /**
     * Looks up the row's views once when the row is created, so binding does not search the layout
     * again.
     */
    public final class RatioViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout frameLayout;
        public ImageView ratioImage;
        public TextView textView;

        public RatioViewHolder(View v) {
            super(v);
            frameLayout = (FrameLayout) v.findViewById(R.id.frame_item_layout);
            ratioImage = (ImageView) v.findViewById(R.id.ratio);
            textView = (TextView) v.findViewById(R.id.text);
        }
    }
}
