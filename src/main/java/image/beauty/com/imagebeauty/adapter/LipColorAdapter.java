/*
 * Shows one lipstick swatch for each entry of the LipColors tables and applies the tapped color to
 * the host activity's colorView. A tap stores its position in selectedPosition and rebinds every
 * row, so the selection overlay moves to the tapped swatch. The same position indexes both
 * lipColorIds and lipColorHexes.
 */
package image.beauty.com.imagebeauty.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.common.helper.RecyclerScrollHelper;
import com.umeng.analytics.MobclickAgent;

import image.beauty.com.imagebeauty.R;
import image.beauty.com.imagebeauty.fragment.LipstickHost;
import image.beauty.com.imagebeauty.warp.LipColors;

public final class LipColorAdapter extends RecyclerView.Adapter {
    
    /**
     * Index of the marked swatch. It starts at 0, so the first swatch is marked before any tap.
     * The click handler reads it back through host.lipColorAdapter.
     */
    public int selectedPosition = 0;
    
    LipstickHost host;
    
    static final class LipColorViewHolder extends RecyclerView.ViewHolder {
        
        ImageView swatch;
        
        public LipColorViewHolder(View view) {
            super(view);
            swatch = (ImageView) view.findViewById(R.id.iv_lip_item);
        }
    }
    
    public LipColorAdapter(LipstickHost host) {
        this.host = host;
    }
    
    @Override
    public int getItemCount() {
        // The count comes from lipColorIds alone, so lipColorHexes has to hold at least as many
        // entries for every tapped position to parse.
        return LipColors.lipColorIds.length;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(host.getContext()).inflate(R.layout.item_lip_color, parent, false);
        return new LipColorViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LipColorViewHolder lipColorViewHolder = (LipColorViewHolder) holder;
        lipColorViewHolder.swatch.setBackgroundResource(LipColors.lipColorIds[position]);
        lipColorViewHolder.swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Rebinding every row clears the overlay left on the previously selected swatch.
                notifyDataSetChanged();
                
                int currentColor = Color.parseColor(LipColors.lipColorHexes[position]);
                RecyclerScrollHelper.scrollToPosition(host.lipColorList, host.lipColorAdapter.selectedPosition);
                // A temporary paint takes the color and is applied first. Otherwise paintMode 2
                // resets the paint before the color paint is set and applied below.
                if (host.activity.colorView.isTempPaintMode()) {
                    host.activity.colorView.setTempPaintColor(currentColor);
                    host.activity.colorView.applyTempPaint();
                } else if (host.activity.colorView.paintMode == 2) {
                    host.activity.colorView.resetPaint();
                }
                host.activity.colorView.setColorPaintColor(currentColor);
                host.activity.colorView.applyColorPaint();
                host.activity.colorView.invalidate();
                host.activity.colorView.currentColor = currentColor;
                // The position is reported 1-based, so the first swatch is sent as "1".
                MobclickAgent.onEvent(host.getContext(), "beauty_click_lipstick_para", String.valueOf(position + 1));
            }
        });
        if (position == selectedPosition) {
            lipColorViewHolder.swatch.setImageResource(R.drawable.lipandhair_selected);
        } else {
            // Resource 0 clears the overlay, which a recycled holder may still carry from an
            // earlier bind.
            lipColorViewHolder.swatch.setImageResource(0);
        }
    }
}
