package com.telvivo.photolib.collage.editor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvivo.photolib.R;

/**
 * Background page (pager page 4). A colour tap is broadcast as receiver_background_set_color
 * (position 0 is white); opening and applying snapshot the background
 * (receiver_background_save_bg), cancel puts the snapshot back (receiver_background_restore_bg).
 */
public class CropFragment extends CollageBaseFragment {
    static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFE91E63, 0xFF3F51B5, 0xFF4CAF50, 0xFFFFC107};

    private View rootView;

    public static CropFragment newInstance() {
        return new CropFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_collage_background, null);
            ColorSwatches.fill((LinearLayout) rootView.findViewById(R.id.background_color_list), COLORS, new ColorSwatches.OnColorClickListener() {
                @Override
                public void onColorClick(int position) {
                    Intent intent = new Intent("receiver_background_set_color");
                    intent.putExtra("position", position);
                    intent.putExtra("bgColor", COLORS[position]);
                    send(intent);
                }
            });
        }
        return rootView;
    }

    public final void showPanel() {
        CollageEditorHolder.editMode = 4;
        CollageEditorHolder.applyButton.setVisibility(View.GONE);
        send(new Intent("receiver_background_save_bg"));
    }

    public final void apply() {
        send(new Intent("receiver_background_save_bg"));
    }

    public final void cancel() {
        send(new Intent("receiver_background_restore_bg"));
        CollageEditorHolder.editMode = 0;
        CollageEditorHolder.editViewPager.setCurrentItem(0);
        CollageEditorHolder.applyButton.setVisibility(View.GONE);
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
