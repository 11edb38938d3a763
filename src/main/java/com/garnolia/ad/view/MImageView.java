/*
 * Subclasses the Facebook MediaView only to pass through its code and XML constructors, so layouts
 * can name this class instead.
 */
package com.garnolia.ad.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.ads.MediaView;

/**
 * The media view of the native ad layout: cover image and icon.
 */
public class MImageView extends MediaView {

    public MImageView(Context context) {
        super(context);
    }

    public MImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
