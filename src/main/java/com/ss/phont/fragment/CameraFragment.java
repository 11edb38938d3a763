/*
 * Shows a four-column menu grid whose taps start the other modules, plus a face swap button. Edit,
 * beauty and square open a single-photo picker with their own request code. The answer reaches
 * onPicked, which uses the request code to choose the destination; editor and beauty also get a
 * new camera-preview file as their output. Edit and beauty first store select_main_beauty_feature,
 * as false and true, so whatever reads that key sees which flow started the picker.
 */
package com.ss.phont.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.abeauty.camerwzl.R;
import com.alex.faceswap.FaceSwapActivity;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.calvofen.splash.colorsplash.activity.SplashStartActivity;
import com.lanbetec.editimagesingleselector.ImageSingleSelectorActivity;
import com.lanbetec.imageselector.ImageSelectorActivity;
import com.melvozo.squarephoto.SquareActivity;
import com.midalia.singleselector.util.RecentPhotoStore;
import com.mibenex.blurphoto.activity.BlurStartActivity;
import com.ss.phont.MainActivity;
import com.ss.phont.UI.adapter.GridSpacingItemDecoration;
import com.ss.phont.UI.adapter.MainMenuAdapter;

import image.beauty.com.imagebeauty.BeautyActivity;

/**
 * The camera screen's left page: the main menu that opens the other modules, and the face swap.
 */
public class CameraFragment extends Fragment implements MainMenuAdapter.OnMenuClickListener {
    /**
     * The picker's request codes for the editor, the beauty editor and the square screen (ImageSingleSelectorActivity).
     */
    static final int REQUEST_EDIT = 274;
    static final int REQUEST_BEAUTY = 280;
    static final int REQUEST_SQUARE = 279;

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_camera, container, false);
        RecyclerView menu = (RecyclerView) root.findViewById(R.id.main_menu);
        menu.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Converts 12 dp of spacing to pixels; at density 3 this is 36 px.
        menu.addItemDecoration(new GridSpacingItemDecoration((int) (12 * getResources().getDisplayMetrics().density)));
        MainMenuAdapter adapter = new MainMenuAdapter(getContext(), getResources().getDisplayMetrics().density);
        // Item taps come back to onItemClick through this fragment as the adapter's listener.
        adapter.listener = this;
        menu.setAdapter(adapter);
        // The face swap's template grids have no menu item: they open from the page's own button.
        root.findViewById(R.id.face_swap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FaceSwapActivity.class));
            }
        });
        return root;
    }

    /**
     * Edit, Makeup, Collage, Square, Blur, Splash, PIP, Gallery: each opens its module (the pickers first where the
     * module works on chosen photos; Gallery opens the gallery on the save folder); PIP has no module.
     */
    @Override
    public void onItemClick(int position) {
        // position is the adapter index. Index 6, and any other index without a case, leaves the
        // switch without doing anything.
        switch (position) {
            case 0:
                // apply updates the in-memory value at once and writes to disk later, so the
                // picker sees the flag when it starts.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("select_main_beauty_feature", false).apply();
                ImageSingleSelectorActivity.start2(getActivity(), REQUEST_EDIT);
                break;
            case 1:
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("select_main_beauty_feature", true).apply();
                ImageSingleSelectorActivity.start2(getActivity(), REQUEST_BEAUTY);
                break;
            case 2:
                // Collage uses the multi-photo selector instead, and no request code from this
                // class.
                ImageSelectorActivity.start(getActivity(), 3);
                break;
            case 3:
                ImageSingleSelectorActivity.start2(getActivity(), REQUEST_SQUARE);
                break;
            case 4:
                startActivity(new Intent(getActivity(), BlurStartActivity.class));
                break;
            case 5:
                startActivity(new Intent(getActivity(), SplashStartActivity.class));
                break;
            case 7:
                // The gallery opens on the absolute path of the camera's save folder.
                RecentPhotoStore.startGallery(getActivity(), ((MainActivity) getActivity()).cameraPreview.getSaveFolder().getAbsolutePath());
                break;
        }
    }

    /**
     * The picker's answer (MainActivity hands it on): the chosen photo goes to the editor, the beauty editor or the
     * square screen.
     */
    public void onPicked(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, a null intent and a missing select_result list all end here.
        if (resultCode != android.app.Activity.RESULT_OK || data == null || data.getStringArrayListExtra("select_result") == null) {
            return;
        }
        // Only the first selected path is used.
        String path = data.getStringArrayListExtra("select_result").get(0);
        // The editor and the beauty editor write to this new file; the square screen gets only the
        // source path.
        String output = ((MainActivity) getActivity()).cameraPreview.newPhotoFile().getAbsolutePath();
        if (requestCode == REQUEST_EDIT) {
            EditImageActivity.startEdit(getActivity(), path, output, "main_to_edit");
        } else if (requestCode == REQUEST_BEAUTY) {
            BeautyActivity.launch(getActivity(), path, output, 2, "main_to_beauty");
        } else if (requestCode == REQUEST_SQUARE) {
            SquareActivity.start(getActivity(), path);
        }
    }
}
