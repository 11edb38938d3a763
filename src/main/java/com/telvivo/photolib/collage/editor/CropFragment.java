/*
 * Builds the background page's row of colour swatches followed by texture thumbnails. Every tap
 * becomes a local broadcast that another component acts on, so this class never changes the
 * background itself. Opening the page and applying both broadcast a save request, so the restore
 * request sent by cancel goes back to the background as it stood at the last open or apply. The
 * context field must be set by attachment before any send.
 */
package com.telvivo.photolib.collage.editor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinelin.imageeditlibrary.editimage.resource.background.BackgroundResources;
import com.bumptech.glide.Glide;
import com.telvivo.photolib.R;

import java.io.File;
import java.util.Arrays;

/**
 * Background page (pager page 4). A colour tap is broadcast as receiver_background_set_color
 * (position 0 is white), a tap on one of the square photo's textures after the colours as
 * receiver_background_set_fill with its file; opening and applying snapshot the background
 * (receiver_background_save_bg), cancel puts the snapshot back (receiver_background_restore_bg).
 */
public class CropFragment extends CollageBaseFragment {
    /**
     * A colour's index in this array is the position sent with it, so reordering the array changes
     * what each position means to the receiver.
     */
    static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFE91E63, 0xFF3F51B5, 0xFF4CAF50, 0xFFFFC107};

    private View rootView;

    public static CropFragment newInstance() {
        return new CropFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_collage_background, null);
            LinearLayout row = (LinearLayout) rootView.findViewById(R.id.background_color_list);
            ColorSwatches.fill(row, COLORS, new ColorSwatches.OnColorClickListener() {
                @Override
                public void onColorClick(int position) {
                    Intent intent = new Intent("receiver_background_set_color");
                    intent.putExtra("position", position);
                    intent.putExtra("bgColor", COLORS[position]);
                    send(intent);
                }
            });
            // Textures are added only when BackgroundResources reports them ready; otherwise the
            // row holds just the colours.
            if (BackgroundResources.isTextureReady(context)) {
                String folder = BackgroundResources.getTextureFolder(context);
                String[] names = new File(folder).list();
                // File.list gives no fixed order, so sorting keeps the same texture at the same
                // position between runs.
                Arrays.sort(names);
                int size = (int) (40 * getResources().getDisplayMetrics().density);
                // Example: with the six colours, the first texture sends position 6 and the third
                // sends position 8.
                for (int i = 0; i < names.length; i++) {
                    // The positions go on after the colours': PuzzleActivity takes position 0 as white.
                    final int position = COLORS.length + i;
                    final String path = folder + File.separator + names[i];
                    ImageView texture = new ImageView(context);
                    // Glide loads each file asynchronously, cropped to fill its square.
                    Glide.with(context).load(path).centerCrop().into(texture);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    params.setMargins(size / 4, 0, size / 4, 0);
                    row.addView(texture, params);
                    texture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent("receiver_background_set_fill");
                            intent.putExtra("position", position);
                            intent.putExtra("filePath", path);
                            send(intent);
                        }
                    });
                }
            }
        }
        return rootView;
    }

    public final void showPanel() {
        CollageEditorHolder.editMode = 4;
        CollageEditorHolder.applyButton.setVisibility(View.GONE);
        // Taking the snapshot on opening gives cancel a state to go back to.
        send(new Intent("receiver_background_save_bg"));
    }

    public final void apply() {
        // Saving again on apply moves the snapshot forward, so a later cancel keeps the applied
        // background.
        send(new Intent("receiver_background_save_bg"));
    }

    public final void cancel() {
        send(new Intent("receiver_background_restore_bg"));
        CollageEditorHolder.editMode = 0;
        CollageEditorHolder.editViewPager.setCurrentItem(0);
        CollageEditorHolder.applyButton.setVisibility(View.GONE);
    }

    private void send(Intent intent) {
        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
