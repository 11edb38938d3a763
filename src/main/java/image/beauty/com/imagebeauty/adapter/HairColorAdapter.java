/*
 * Shows one swatch per entry in HairColorIds.hairColorIds. A click selects the swatch, samples a
 * color from its drawable, passes it to the host editor's color view and repaints it.
 * selectedIndex starts at 0 and decides which swatch gets the selection overlay.
 */
package image.beauty.com.imagebeauty.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.common.helper.RecyclerScrollHelper;
import com.umeng.analytics.MobclickAgent;

import image.beauty.com.imagebeauty.R;
import image.beauty.com.imagebeauty.fragment.HairColorFragment;
import image.beauty.com.imagebeauty.warp.HairColorIds;

public final class HairColorAdapter extends RecyclerView.Adapter {

    HairColorFragment host;
    public int selectedIndex = 0;

    public HairColorAdapter(HairColorFragment host) {
        this.host = host;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(host.getActivity()).inflate(R.layout.item_hair_color, parent, false);
        return new HairColorViewHolder(view);
    }

    @Override
    public final int getItemCount() {
        // The grid size is the length of the swatch resource array.
        return HairColorIds.hairColorIds.length;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final HairColorViewHolder hairHolder = (HairColorViewHolder) holder;
        hairHolder.swatch.setBackgroundResource(HairColorIds.hairColorIds[position]);
        hairHolder.swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Any exception in the click path is swallowed; selectedIndex is set first, so the
                // selection can change while the paint color does not.
                try {
                selectedIndex = position;
                notifyDataSetChanged();
                if (host != null) {
                    Bitmap bmp = BitmapFactory.decodeResource(host.getActivity().getResources(), HairColorIds.hairColorIds[position]);
                    // Samples at half the width and three quarters of the height with integer
                    // division; a 40 by 50 swatch gives x 20 and y 50/4*3 = 12*3 = 36, not 37.
                    int color = bmp.getPixel(bmp.getWidth()/2, bmp.getHeight()/4*3);
                    RecyclerScrollHelper.scrollToPosition(host.colorRecyclerView, host.hairColorAdapter.selectedIndex);
                    // Both the temporary and the color paint get the sampled color before
                    // updatePaint and invalidate redraw the view.
                    host.editor.colorView.setTempPaintColor(color);
                    host.editor.colorView.setColorPaintColor(color);
                    host.editor.colorView.updatePaint();
                    host.editor.colorView.invalidate();
                    MobclickAgent.onEvent(host.getContext(), "beauty_click_haircolor_para", String.valueOf(position + 1));
                }
                } catch(Exception e) {
                }
            }
        });
        // The selected swatch gets the overlay image and every other swatch has it cleared.
        if (position == selectedIndex) {
            hairHolder.swatch.setImageResource(R.drawable.lipandhair_selected);
        } else {
            hairHolder.swatch.setImageResource(0);
        }
    }

    /**
     * Holds the single swatch image view of a cell.
     */
    static final class HairColorViewHolder extends RecyclerView.ViewHolder {
        ImageView swatch;
        public HairColorViewHolder(View view) {
            super(view);
            swatch = (ImageView) view.findViewById(R.id.iv_hair_item);
        }
    }
}
