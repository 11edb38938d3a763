/*
 * Gives each collage tool page the Context it was attached to, stored in onAttach for later
 * system-service and broadcast calls.
 */
package com.telvivo.photolib.collage.editor;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the collage tool pages; keeps the context they were attached to.
 */
public class CollageBaseFragment extends Fragment {
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
