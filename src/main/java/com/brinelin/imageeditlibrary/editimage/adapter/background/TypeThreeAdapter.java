package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;

import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundPickListener;
import com.brinelin.imageeditlibrary.editimage.resource.background.BackgroundResources;

/**
 * Background type three: the pictures of its downloaded pack, listed as in type one.
 */
public class TypeThreeAdapter extends TypeOneAdapter {
    public TypeThreeAdapter(Context context, BackgroundPickListener listener) {
        super(BackgroundResources.getTypeThreeDir(context), listener);
    }
}
