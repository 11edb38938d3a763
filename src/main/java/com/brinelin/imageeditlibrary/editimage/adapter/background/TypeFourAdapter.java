/*
 * Reuses TypeOneAdapter with the folder BackgroundResources gives for type four, so selection,
 * thumbnails and the leading white item behave exactly as in type one.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;

import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundPickListener;
import com.brinelin.imageeditlibrary.editimage.resource.background.BackgroundResources;

/**
 * Background type four: the pictures of its downloaded pack, listed as in type one.
 */
public class TypeFourAdapter extends TypeOneAdapter {
    public TypeFourAdapter(Context context, BackgroundPickListener listener) {
        super(BackgroundResources.getTypeFourDir(context), listener);
    }
}
