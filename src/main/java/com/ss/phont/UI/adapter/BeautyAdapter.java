/*
 * Shows a list of beauty levels, one BeautyLevelView per entry, and marks as selected the level
 * whose string equals the stored "preference_beauty" value (default "0"). The preference is read
 * again on every bind, so the highlight only moves after the caller rebinds the items. Taps are
 * passed on by position to listener, which must be set before the items bind.
 */
package com.ss.phont.UI.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.abeauty.camerwzl.R;
import com.ss.phont.UI.BeautyLevelView;

public final class BeautyAdapter extends RecyclerView.Adapter{

    private String[] levels;
    private Context context;
    public BeautyListener listener;

    public BeautyAdapter(String[] levels, Context context) {
        this.levels = levels;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_beauty, parent, false);
        return new BeautyViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The match is a plain string comparison, e.g. levels {"0","1","2"} with "1" stored
        // highlights position 1 only.
        String select = PreferenceManager.getDefaultSharedPreferences(context).getString("preference_beauty", "0");
        if(holder instanceof BeautyViewHolder){
            ((BeautyViewHolder) holder).levelView.setBeautyLevel(Integer.parseInt(levels[position]));
            if (select.equals(levels[position])){
                ((BeautyViewHolder) holder).levelView.setIsSelect(true);
            }else {
                ((BeautyViewHolder) holder).levelView.setIsSelect(false);
            }
            // With no listener at bind time no click handler is attached, and a recycled holder
            // keeps whatever handler it was given before.
            if(listener != null){
                holder.itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public final void onClick(View view) {
                        BeautyAdapter adapter = BeautyAdapter.this;
                        adapter.listener.onLevelSelected(position);
                    }
                });
            }
        }
    }

    @Override
    public final int getItemCount() {
       return levels.length;
    }

    public interface BeautyListener{
        void onLevelSelected(int position);
    }

    final class BeautyViewHolder extends RecyclerView.ViewHolder{
        public BeautyViewHolder(View itemView) {
            super(itemView);
            levelView = (BeautyLevelView) itemView.findViewById(com.abeauty.camerwzl.R.id.level);
        }
        BeautyLevelView levelView;
    }

}
