package com.brinelin.imageeditlibrary.editimage.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the editor's tool pages (main menu, stickers, tilt-shift). Each page keeps its own typed
 * reference to the editor activity, set by the activity when it creates the page.
 */
public abstract class BaseEditFragment2 extends Fragment {
}
