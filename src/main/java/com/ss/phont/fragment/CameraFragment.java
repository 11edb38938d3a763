package com.ss.phont.fragment;

import android.support.v4.app.Fragment;

/**
 * The camera screen's left page.
 */
public class CameraFragment extends Fragment {
    public static CameraFragment newInstance() {
        return new CameraFragment();
    }
}
