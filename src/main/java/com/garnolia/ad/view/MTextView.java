/*
 * A TextView with only the code and XML constructors, so native ad layouts can refer to it by this
 * name.
 */
package com.garnolia.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text views of the native ad layout.
 */
public class MTextView extends TextView {

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
