/*
 * A FrameLayout container for a native ad layout. It binds its child views by id once inflated and
 * exposes them as public fields, so other code can fill them with ad content. It also switches
 * between a large and a small call-to-action view, shows or hides the inner ad container, and
 * routes clicks through an optional private listener.
 */
package com.garnolia.ad.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.garnolia.ad.R;

public class MixNativeAdView extends FrameLayout {

    public LinearLayout adParent;
    public MImageView coverImage;
    public MImageView detailIcon;
    public MTextView adTitle, adSummary, actionCall, actionCallSmall;
    public TextView sponsoredView;
    public MTextView adSummary1;
    public MTextView adSummary2;
    public MTextView socialText;

    /**
     * Public slot for the ad being displayed; this class neither reads nor sets it.
     */
    public NativeAd nativeAd;

    private OnClickListener clickListener;
    private Rect hitRect = new Rect();


    public MixNativeAdView(Context context) {
        super(context);
    }

    public MixNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MixNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        adParent = findViewById(R.id.fb_recommend_container);
        coverImage = findViewById(R.id.cover_image);
        detailIcon = findViewById(R.id.fb_detail_icon);
        adTitle = findViewById(R.id.fb_ad_title);
        adSummary = findViewById(R.id.fb_ad_summary_textview);
        actionCall = findViewById(R.id.fb_ad_action_call);
        actionCallSmall = findViewById(R.id.fb_ad_action_call_small);
        sponsoredView = findViewById(R.id.cover_ad_sponsored);

        adSummary1 = findViewById(R.id.fb_ad_summary_textview_1);
        adSummary2 = findViewById(R.id.fb_ad_summary_textview_2);
        socialText = findViewById(R.id.fb_ad_social);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Does nothing when the container id was not present in the inflated layout.
     */
    public void setAdParentVisible(int visibility) {
        if (adParent != null) {
            adParent.setVisibility(visibility);
        }
    }

    public LinearLayout getAdParent() {
        if (adParent != null) {
            return adParent;
        }
        return null;
    }

    /**
     * A positive size shows the full call-to-action and hides the small one; zero or a negative
     * size does the reverse. Neither view is null-checked, so both must exist in the layout.
     */
    public void setActionCallSize(int size) {
        if (size > 0) {
            actionCall.setVisibility(VISIBLE);
            actionCallSmall.setVisibility(GONE);
        } else {
            actionCall.setVisibility(GONE);
            actionCallSmall.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean performClick() {

        if (clickListener != null) {
            clickListener.onClick(this);
        }
        return super.performClick();
    }
}
