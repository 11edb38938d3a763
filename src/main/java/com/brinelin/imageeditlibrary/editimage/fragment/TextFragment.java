/*
 * Mirrors typed text onto the text sticker view and, on confirm, draws it into the source bitmap.
 * activity must be set before onActivityCreated takes the sticker view from it, or
 * afterTextChanged has no view to update. confirmEdit hands the drawing to an ImageEffectCallback.
 * Once that reports a bitmap, it is passed to the activity and cancelEdit runs, which clears the
 * input and closes the page.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.task.ImageEffectCallback;
import com.brinelin.imageeditlibrary.editimage.view.TextStickerView;

/**
 * The text page (page 5): the typed text shows on the text sticker view and is drawn into the
 * image on confirm.
 */
public class TextFragment extends BaseEditFragment2 implements TextWatcher {
    public EditImageActivity activity;
    public View compareView;
    public TextStickerView textStickerView;
    public EditText inputText;
    public LinearLayout optionLayout;
    private View rootView;

    public static TextFragment newInstance() {
        return new TextFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_add_text, null);
            inputText = (EditText) rootView.findViewById(R.id.text_input);
            optionLayout = (LinearLayout) rootView.findViewById(R.id.text_option_layout);
            inputText.addTextChangedListener(this);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity != null) {
            textStickerView = activity.textStickerPanel;
            // The compare view is the sticker view itself.
            compareView = textStickerView;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Called on every edit, including the clear in cancelEdit, so the sticker view always
        // shows the field's current text.
        if (textStickerView != null) {
            textStickerView.setText(s.toString());
        }
    }

    public final void closePanel() {
        activity.currentMode = 0;
        activity.viewPager.setCurrentItem(0);
        textStickerView.setVisibility(View.GONE);
        activity.compareButton.setVisibility(View.GONE);
        activity.topBar.setVisibility(View.GONE);
        activity.hintText.setText("");
    }

    public final void cancelEdit() {
        // Clearing the field goes through afterTextChanged, which also empties the sticker view
        // before it is hidden.
        inputText.setText("");
        closePanel();
    }

    /**
     * Draws the text into the image at the place it is shown, then closes the page.
     */
    public final void confirmEdit() {
        ImageEffectCallback task = new ImageEffectCallback() {
            @Override
            public void onDraw(Canvas canvas, Matrix m) {
                // m is the display matrix captured below, so the text lands where it was shown
                // over the image.
                textStickerView.drawText(canvas, m);
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // A null result falls back to the unchanged source, and the page is cleared and
                // closed either way.
                activity.onBitmapLoaded(bitmap != null ? bitmap : activity.sourceBitmap);
                cancelEdit();
            }
        };
        // A copy of the main view's display matrix, so later zooming or panning does not move the
        // text.
        task.matrix = new Matrix(activity.mainImageView.getImageViewMatrix());
        task.execute(activity.sourceBitmap);
    }
}
