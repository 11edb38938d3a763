/*
 * Holds tags as child views positioned by their left and top margins. The last child is drawn on
 * top, and it is the one removeLast checks. selectTag outlines only currentTag and refreshes the
 * panel. The text, colour and font setters act only on currentTag and do nothing without one. One
 * shared TagTouchListener handles every tag, where small moves count as taps and larger ones drag.
 * removeLast confirms all tags before clearing the selection, while finishEditing only clears it.
 */
package com.brinelin.imageeditlibrary.editimage.view.tag;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.brinelin.imageeditlibrary.editimage.fragment.TagPanelListener;

/**
 * The tags placed on the picture. A tap selects a tag (and a second tap opens its text editor),
 * a drag moves it. Text, colour and font go to the selected tag.
 */
public class TagStickerView extends FrameLayout {
    public boolean showInputText;
    public Context context;
    public Tag currentTag;
    public TagPanelListener panelListener;
    /**
     * setController sets this to the same listener as panelListener.
     */
    public TagPanelListener inputListener;
    public EditText editText;
    /**
     * Raised by addTag and lowered only when removeLast drops an empty tag.
     */
    public int tagCount;
    public int tagWidth;
    public int tagHeight;
    public TagTouchListener tagTouchListener;

    public TagStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setController(TagPanelListener listener) {
        panelListener = listener;
        inputListener = listener;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setShowInputText(boolean showInputText) {
        this.showInputText = showInputText;
    }

    public Tag getCurrentTag() {
        return currentTag;
    }

    public void setCurrentTag(Tag tag) {
        currentTag = tag;
    }

    public Tag getTopTag() {
        // Children added later are drawn later, so the last child is the topmost and most recently
        // added tag.
        return getChildCount() == 0 ? null : (Tag) getChildAt(getChildCount() - 1);
    }

    public void selectTag(Tag tag) {
        for (int i = 0; i < getChildCount(); i++) {
            ((Tag) getChildAt(i)).setNeedDrawBorder(getChildAt(i) == tag);
        }
        currentTag = tag;
        if (panelListener != null) panelListener.updatePanel();
    }

    public void resetCurrentTag() {
        if (currentTag != null) currentTag.setNeedDrawBorder(false);
        currentTag = null;
    }

    /**
     * Adds a tag whose picture is the file at path, centred, and selects it.
     */
    public void addTag(String path) {
        Tag tag = new Tag(getContext());
        // Created on first use and then shared by all tags, it tracks the positions of one gesture
        // at a time.
        if (tagTouchListener == null) tagTouchListener = new TagTouchListener();
        tag.setOnTagTouchListener(tagTouchListener);
        // The file at path becomes the text view's background, so the text view is at least as
        // large as the picture.
        tag.textView.setBackground(new BitmapDrawable(getResources(), path));
        addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Measuring now gives the tag's size before layout, so the margins below can centre it,
        // and UNSPECIFIED lets it take its natural size. The margins are written before the layout
        // pass requested by addView runs.
        tag.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        LayoutParams params = (LayoutParams) tag.getLayoutParams();
        // Halving with >> 1: a 1080 px wide view and a 300 px wide tag give a left margin of 390.
        params.leftMargin = (getWidth() - tag.getMeasuredWidth()) >> 1;
        params.topMargin = (getHeight() - tag.getMeasuredHeight()) >> 1;
        tagCount++;
        setVisibility(View.VISIBLE);
        selectTag(tag);
        // Clears the input field so it starts empty for the new tag.
        if (editText != null) editText.setText("");
    }

    /**
     * Ends editing: drops the last tag if it was left without text, and keeps the others.
     */
    public void removeLast() {
        Tag last = getTopTag();
        // Only the top tag is checked, so an empty tag lower down stays.
        if (last != null && TextUtils.isEmpty(last.getText())) {
            removeView(last);
            tagCount--;
        }
        for (int i = 0; i < getChildCount(); i++) {
            ((Tag) getChildAt(i)).confirmed = true;
        }
        finishEditing();
    }

    public void finishEditing() {
        for (int i = 0; i < getChildCount(); i++) {
            ((Tag) getChildAt(i)).setNeedDrawBorder(false);
        }
        currentTag = null;
        showInputText = false;
    }

    public void setTagText(String text) {
        if (currentTag != null) currentTag.textView.setText(text);
    }

    /**
     * path "" is the default font; any other path is a font file in the assets.
     */
    public void setTagFont(String path) {
        if (currentTag == null) return;
        Typeface typeface = TextUtils.isEmpty(path) ? Typeface.DEFAULT
                : Typeface.createFromAsset(getContext().getAssets(), path);
        currentTag.setTextFont(path, typeface);
    }

    public void setTextTypeface(Typeface typeface) {
        // Passes null as the font path, so getTextFont returns null for this tag afterwards.
        if (currentTag != null) currentTag.setTextFont(null, typeface);
    }

    public void setTagTextColor(int color) {
        if (currentTag != null) currentTag.textView.setTextColor(color);
    }

    public final class TagTouchListener implements View.OnTouchListener {
        private float downX, downY, lastX, lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Tag tag = (Tag) v;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the tag itself moves during the
                    // drag, and coordinates relative to it would shift with every step.
                    downX = lastX = event.getRawX();
                    downY = lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    LayoutParams params = (LayoutParams) tag.getLayoutParams();
                    // Only the distance since the last event is added, rounded to whole pixels,
                    // and setLayoutParams then lays the tag out at its new margins.
                    params.leftMargin += Math.round(event.getRawX() - lastX);
                    params.topMargin += Math.round(event.getRawY() - lastY);
                    tag.setLayoutParams(params);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Less than 10 px from the down point in both axes counts as a tap, even if
                    // that small move has already shifted the tag.
                    if (Math.abs(event.getRawX() - downX) < 10 && Math.abs(event.getRawY() - downY) < 10) {
                        // A tap on the tag already selected opens the next panel, only once until
                        // finishEditing clears showInputText. A tap on any other tag just selects
                        // it.
                        if (tag == currentTag && !showInputText && panelListener != null) {
                            showInputText = true;
                            panelListener.showNextPanel();
                        }
                        selectTag(tag);
                    }
                    break;
            }
            // Claiming every event keeps the gesture on this tag so that MOVE and UP arrive here.
            return true;
        }
    }
}
