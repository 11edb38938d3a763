/*
 * Connects the tag page to the activity's TagStickerView. The text box is handed to that view,
 * every edit is pushed onto the selected tag, and each tag picture in the row calls onTagSelected.
 * showPanel records how many tags exist and sets editMode to 7, which isInactive checks, and
 * cancel removes anything above that count. The TagPanelListener methods are how the view calls
 * back into the page: updatePanel fills the text box from the selected tag, and onTagRemoved and
 * hideKeyboard close the keyboard.
 */
package com.telvivo.photolib.collage.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinelin.imageeditlibrary.editimage.adapter.sticker.StickerAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.TagPanelListener;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;
import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.PuzzleActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Tag page (pager page 7). A tap on a tag picture puts a tag on the collage's TagStickerView, and
 * what is typed goes onto the selected tag. Cancel takes away the tags added since the page
 * opened.
 */
public class TagFragment extends CollageBaseFragment implements TagPanelListener {
    /**
     * A picture's index here is both the click position passed to onTagSelected and part of its
     * cache file name.
     */
    static final int[] TAG_PICTURES = {R.drawable.tag1, R.drawable.tag2, R.drawable.tag4, R.drawable.tag6};

    private View rootView;
    private EditText textInput;
    private TagStickerView tagView;
    /**
     * Child count of the tag view taken at showPanel; cancel trims back to it.
     */
    private int tagsAtOpen;

    public static TagFragment newInstance() {
        return new TagFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_collage_tag, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tagView = ((PuzzleActivity) getActivity()).stickerView;
        textInput = (EditText) rootView.findViewById(R.id.tag_text_input);
        tagView.setEditText(textInput);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText in updatePanel, which writes the same
                // text straight back onto the tag.
                tagView.setTagText(s.toString());
            }
        });
        LinearLayout list = (LinearLayout) rootView.findViewById(R.id.tag_list);
        // 48 dp in pixels, for example density 2.0 gives 96 px squares.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < TAG_PICTURES.length; i++) {
            final int position = i;
            ImageView picture = new ImageView(context);
            picture.setImageResource(TAG_PICTURES[i]);
            list.addView(picture, new LinearLayout.LayoutParams(size, size));
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagSelected(position);
                }
            });
        }
    }

    public final void showPanel() {
        CollageEditorHolder.editMode = 7;
        // Taken before any tag is added on this visit, so it marks where this visit's tags begin.
        tagsAtOpen = tagView.getChildCount();
        tagView.setVisibility(View.VISIBLE);
    }

    public final void cancel() {
        hideKeyboard();
        // Removes from the last child backwards, which relies on added tags being appended at the
        // end, and keeps tagCount in step with each removal; for example 2 tags at open and 5 now
        // removes three.
        while (tagView.getChildCount() > tagsAtOpen) {
            tagView.removeViewAt(tagView.getChildCount() - 1);
            tagView.tagCount--;
        }
        tagView.finishEditing();
        CollageEditorHolder.editMode = 0;
        CollageEditorHolder.editViewPager.setCurrentItem(0);
        CollageEditorHolder.applyButton.setVisibility(View.GONE);
    }

    /**
     * The tag view takes its picture from a file, so the chosen resource is written to the cache
     * once.
     */
    @Override
    public void onTagSelected(int position) {
        // One file per picture position, so a picture is decoded and written only on its first use
        // and the file is reused after that.
        File file = new File(context.getCacheDir(), "collage_tag_" + position + ".png");
        if (!file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), TAG_PICTURES[position]);
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (IOException e) {
                // If writing fails, no tag is added and the apply button stays as it was.
                return;
            }
        }
        tagView.addTag(file.getAbsolutePath());
        // Adding a tag makes the page's changes appliable, then puts the cursor and keyboard in
        // the text box.
        CollageEditorHolder.applyButton.setVisibility(View.VISIBLE);
        showNextPanel();
    }

    @Override
    public void showNextPanel() {
        // The text box takes focus first so the keyboard opens for it.
        textInput.requestFocus();
        inputManager().showSoftInput(textInput, 0);
    }

    @Override
    public void hideKeyboard() {
        inputManager().hideSoftInputFromWindow(textInput.getWindowToken(), 0);
    }

    @Override
    public void updatePanel() {
        if (tagView.getCurrentTag() != null) {
            textInput.setText(tagView.getCurrentTag().getText());
        }
    }

    @Override
    public void onTagRemoved() {
        hideKeyboard();
    }

    @Override
    public boolean isInactive() {
        // True whenever editMode is anything but 7, the value showPanel sets and cancel resets to
        // 0.
        return CollageEditorHolder.editMode != 7;
    }

    /**
     * The collage's tags are built in; there is nothing to download.
     */
    @Override
    public void downloadTag(StickerAdapter.StickerDownloadListener holder, int position) {
    }

    private InputMethodManager inputManager() {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
