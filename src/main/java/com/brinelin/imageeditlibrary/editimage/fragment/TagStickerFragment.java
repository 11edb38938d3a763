/*
 * Runs the tag-sticker editing panel and forwards its choices to the activity's TagStickerView. A
 * ViewFlipper holds a tag picker page and a text input page, with color and font pickers layered
 * over them. Choosing positions 0–3 builds a Tag centered in the sticker view; higher positions
 * add a tag from a repository path, downloading it first when asked. Entering the mode
 * (hideTextEditor, moveTagsUp) sets mode 7, shifts every tag up 25dp and attaches this fragment as
 * the input's TextWatcher. Leaving (clearTags, moveTagsDown) drops unconfirmed tags, shifts the
 * rest back down, sets mode 0 and detaches the watcher, so the two must be called in pairs.
 * TagBitmapCallback draws each tag's view bitmap onto the output canvas and then clears the panel.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.base.common.PhotoEditApplication;
import com.base.common.helper.RecyclerScrollHelper;
import com.base.common.helper.SpeedLinearLayoutManager;
import com.base.common.util.ImageUtils;
import com.base.common.util.LogUtil;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.adapter.ColorAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.ColorAdapterHolder;
import com.brinelin.imageeditlibrary.editimage.adapter.FontAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.sticker.StickerAdapter;
import com.brinelin.imageeditlibrary.editimage.task.ImageEffectCallback;
import com.brinelin.imageeditlibrary.editimage.utils.BitmapSaver;
import com.brinelin.imageeditlibrary.editimage.utils.DimensionUtil;
import com.brinelin.imageeditlibrary.editimage.utils.resource.DownloadCallback;
import com.brinelin.imageeditlibrary.editimage.utils.resource.ResourceDownloader;
import com.brinelin.imageeditlibrary.editimage.utils.resource.StickerRepository;
import com.brinelin.imageeditlibrary.editimage.utils.resource.TypefaceLoader;
import com.brinelin.imageeditlibrary.editimage.view.CurrentColorView;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;
import com.brinelin.imageeditlibrary.editimage.view.tag.Tag;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

// tag sticker
public class TagStickerFragment extends BaseEditFragment implements TextWatcher,
        ColorAdapterHolder.ColorSelectListener, FontAdapter.FontSelectListener, TagPanelListener {
    /**
     * Static, so it is shared by every instance and keeps the last color from onColorSelected; it
     * starts as opaque black in ARGB.
     */
    public static int textColor = 0xFF000000;
    public ViewFlipper flipper;
    public TagStickerView tagStickerView;
    public EditText textInput;
    private View rootView;
    private View backToSelectTagView;
    ImageView textClearButton;
    private ImageView textColorButton;
    private CheckBox autoNewlineCheck;
    private CurrentColorView currentColorView;
    private ImageView textFontButton;
    private View backToMainView;
    private RecyclerView stickersList;
    /**
     * Background drawables for the built-in tags, indexed by position in onTagSelected; its four
     * entries match the position < 4 check there.
     */
    private int[] tagIcons = {R.drawable.tag1, R.drawable.tag2, R.drawable.tag4, R.drawable.tag6};
    private RecyclerView paintColorList;
    private RecyclerView paintFontList;
    private FontAdapter fontAdapter;
    public static TagStickerFragment newInstance() {
        TagStickerFragment fragment = new TagStickerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Created once and kept, because hideKeyboard reads it without a null check.
        if (inputMethodManager == null) {
            inputMethodManager = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        }

        // The root view is inflated once and reused when the view is recreated, which is why
        // needsInit guards the wiring in onActivityCreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_tag_sticker_type, null);
        }
        // paint and drawFilter are only read by TagBitmapCallback.onDraw, which uses them to draw
        // tag bitmaps with anti-aliasing and bitmap filtering.
        paint = new Paint();
        paint.setAntiAlias(true);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        return rootView;
    }

    /**
     * Keeps onActivityCreated from wiring the reused rootView twice; a second pass would register
     * this fragment as a TextWatcher again and rebuild every listener.
     */
    private boolean needsInit = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (needsInit) {
            // The sticker view belongs to the activity, so tags live there, outside this
            // fragment's own layout.
            tagStickerView = editActivity.stickerView;

            flipper = (ViewFlipper) rootView.findViewById(R.id.flipper);
            flipper.setInAnimation(getContext(), R.anim.in_bottom_to_top);
            flipper.setOutAnimation(getContext(), R.anim.out_bottom_to_top);
            backToMainView = rootView.findViewById(R.id.back_to_main);
            backToMainView.setOnClickListener(new BackToMainClickListener());

            // show tag
            stickersList = (RecyclerView) rootView.findViewById(R.id.stickers_list);
            LinearLayoutManager linearLayoutManager = new SpeedLinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            stickersList.setLayoutManager(linearLayoutManager);
            stickerAdapter = new StickerAdapter(getContext().getApplicationContext(), this);
            stickersList.setAdapter(stickerAdapter);

            // input text
            backToSelectTagView = rootView.findViewById(R.id.back_to_select_tag);
            textInput = (EditText) rootView.findViewById(R.id.text_input);
            textColorButton = (ImageView) rootView.findViewById(R.id.text_color);
            autoNewlineCheck = (CheckBox) rootView.findViewById(R.id.check_auto_newline);
            textColorButton.setOnClickListener(new ShowColorListClickListener());
            textInput.addTextChangedListener(this);
            // Enter hides the keyboard, clears focus and rebinds the input to the sticker view; if
            // the input page is showing, it flips back to the tag picker. Returning true consumes
            // the key, so no newline reaches the text.
            textInput.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        String textStr = textInput.getText().toString().trim();
                        hideKeyboard();
                        textInput.clearFocus();
                        tagStickerView.setEditText(textInput);

                        // 添加标签后回退到选择标签面板
                        if (tagStickerView.showInputText) {
                            flipper.showPrevious();
                            tagStickerView.setShowInputText(false);
                        }
                        return true;
                    }
                    return false;
                }
            });
            textInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        LogUtil.log();
                        // When the input gains focus with no current tag, the top tag becomes
                        // current and gets a border, so typing always has a tag to edit if any
                        // exist.
                        if (tagStickerView.getCurrentTag() == null) {
                            Tag topTag = tagStickerView.getTopTag();
                            LogUtil.log();

                            if (topTag != null) {
                                tagStickerView.setCurrentTag(topTag);
                                tagStickerView.getCurrentTag().setNeedDrawBorder(true);
                                tagStickerView.invalidate();
                            }
                        }
                        // Puts the cursor at the end of the existing text.
                        textInput.setSelection(textInput.getText().toString().length());
                    } else {
                        LogUtil.log();
                    }
                }
            });
            tagStickerView.setEditText(textInput);
            colorListLayout = (LinearLayout) rootView.findViewById(R.id.colorlist_layout);
            fontListLayout = (LinearLayout) rootView.findViewById(R.id.fontlist_layout);
            dismissColorList = (ImageView) rootView.findViewById(R.id.dismiss_colorlist);
            dismissColorList.setOnClickListener(new HideColorListClickListener());
            dismissFontList = (ImageView) rootView.findViewById(R.id.dismiss_fontlist);
            dismissFontList.setOnClickListener(new HideFontListClickListener());
            currentColorView = (CurrentColorView) rootView.findViewById(R.id.current_color);
            textFontButton = (ImageView) rootView.findViewById(R.id.text_font);
            textFontButton.setOnClickListener(new ShowFontListClickListener());

            paintColorList = (RecyclerView) rootView.findViewById(R.id.paint_color_list);
            paintFontList = (RecyclerView) rootView.findViewById(R.id.paint_font_list);

            backToSelectTagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    flipper.showPrevious();
                    tagStickerView.setShowInputText(false);
                }
            });

            paintColorList.setHasFixedSize(false);
            LinearLayoutManager LinearLayoutManager = new LinearLayoutManager(getContext());
            LinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            paintColorList.setLayoutManager(LinearLayoutManager);
            // Adapters are kept when they already exist, so a rebuilt list keeps its selection
            // state.
            if (colorAdapter == null) {
                colorAdapter = new ColorAdapter(getContext(), this);
            }
            paintColorList.setAdapter(colorAdapter);

            paintFontList.setHasFixedSize(false);
            LinearLayoutManager LinearLayoutManager1 = new LinearLayoutManager(getContext());
            LinearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            paintFontList.setLayoutManager(LinearLayoutManager1);
            if (fontAdapter == null) {
                // The font adapter uses the activity as its context when one is attached and falls
                // back to getContext() otherwise.
                if (getActivity() != null) {
                    fontAdapter = new FontAdapter(getActivity(), this);
                } else {
                    fontAdapter = new FontAdapter(getContext(), this);
                }
            }
            paintFontList.setAdapter(fontAdapter);

            textClearButton = (ImageView) rootView.findViewById(R.id.text_clear);
            textClearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the input also fires afterTextChanged while the watcher is
                    // attached; the explicit setTagText("") empties the tag even when it is not.
                    textInput.getText().clear();
                    tagStickerView.setTagText("");
                }
            });
            colorListLayout.setClickable(false);
            // Returning true consumes every touch on the color overlay, so taps don't reach the
            // views beneath it.
            colorListLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            needsInit = false;
        }


    }

    final class BackToMainClickListener implements
            View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Leaving the panel goes through clearTags, which also reverses the upward tag shift.
            clearTags();
        }
    }

    final String logTag = getClass().getSimpleName();

    /**
     * Enters tag mode: it initializes StickerRepository with the application context when that
     * context exists, hides the clear button and confirm icon, shifts tags up and hides the filter
     * container.
     */
    public final void hideTextEditor() {
        if (PhotoEditApplication.getAppContext() != null) {
            StickerRepository.init(PhotoEditApplication.getAppContext());
        }

        textClearButton.setVisibility(View.GONE);
        editActivity.confirmIcon.setVisibility(View.GONE);

        moveTagsUp();
        if (editActivity.filterContainer != null) {
            editActivity.filterContainer.setVisibility(View.GONE);
        }
    }

    protected void moveTagsUp() {
        // tag sticker mode
        editActivity.currentMode = 7;
        editActivity.stickerView.setVisibility(View.VISIBLE);
        // Shows the untouched source bitmap fitted to the screen while tags are edited.
        editActivity.mainImageView.setImageBitmap(editActivity.sourceBitmap);
        editActivity.mainImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        editActivity.mainImageView.setScaleEnabled(true);
        // The watcher detached on the last leave is attached again, once.
        textInput.removeTextChangedListener(this);
        textInput.addTextChangedListener(this);
        int count = tagStickerView.getChildCount();
        // With no tags, the method still sets the mode and reattaches the watcher before
        // returning.
        if (count == 0) {
            return;
        }

        // Each tag's topMargin drops by 25dp in pixels, and moveTagsDown adds the same amount
        // back. The compound assignment truncates the float result to int: with a 68.75px margin,
        // a topMargin of 300 becomes 231.
        float margin = DimensionUtil.dpToPx(getActivity().getApplicationContext(), 25.0F);
        for (int i = 0; i < count; i++) {
            Tag moveTag = (Tag) tagStickerView.getChildAt(i);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) moveTag
                    .getLayoutParams();
            layoutParams.topMargin -= margin;
        }
        // Margins were changed in place without setLayoutParams, so requestLayout is needed for
        // the new positions to take effect.
        tagStickerView.requestLayout();
        tagStickerView.invalidate();
    }

    @Override
    public final void onFontSelected(int position, String path) {
        // Positions 0 and 1 set the font by path on the tag; every other position loads a typeface
        // by its index.
        if (position < 2) {
            tagStickerView.setTagFont(path);
            return;
        }
        applyTypeface(position);
    }

    @Override
    public final void onFontPositionSelected(int position) {
        applyTypeface(position);
    }

    /**
     * The null check covers calls that arrive after onDestroy has cleared tagStickerView.
     */
    private void applyTypeface(int position) {
        if (tagStickerView != null) {
            tagStickerView.setTextTypeface(TypefaceLoader.getTypeface(getContext().getApplicationContext(), position));
        }
    }

    @Override
    public final void onColorSelected(int color) {
        // Updates the swatch, the current tag's text color and the shared static textColor
        // together, so the three stay in step.
        currentColorView.setCurrentColor(color);
        currentColorView.postInvalidate();
        tagStickerView.setTagTextColor(color);
        textColor = color;
    }

    private InputMethodManager inputMethodManager;

    @Override
    public final void hideKeyboard() {
        // Hides the keyboard only when the activity has a focused view, since its window token is
        // needed for the call.
        if (editActivity != null && editActivity.getCurrentFocus() != null
                && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(editActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public final void onTagRemoved() {
    }

    @Override
    public final void updatePanel() {
        // Copies the current tag's text, color and font back into the panel and scrolls both
        // pickers to the selected entries; it does nothing when there is no current tag.
        Tag currentTag = tagStickerView != null ? tagStickerView.getCurrentTag() : null;
        if (currentTag == null) {
            return;
        }
        String text = currentTag.getText();
        int textColor = currentTag.getTextColor();
        String textFont = currentTag.getTextFont();

        LogUtil.log();
        if (textInput != null && text != null) {
            // With the watcher attached, setText runs afterTextChanged, which writes the same text
            // back to the tag.
            textInput.setText(text);
            // The cursor goes to the trimmed length, which never exceeds the text length, so the
            // selection stays in range; for "abc  " it lands at 3.
            textInput.setSelection(text.trim().length());
        }
        colorAdapter.setSelectedColor(textColor);
        paintColorList.getLayoutManager().scrollToPosition(colorAdapter.getSelectedPosition());
        currentColorView.setCurrentColor(textColor);
        currentColorView.postInvalidate();
        fontAdapter.setSelectedFont(textFont);
        paintFontList.getLayoutManager().scrollToPosition(fontAdapter.selectedPosition);
    }

    @Override
    public boolean isInactive() {
        if (editActivity != null) {
            return !this.isVisible() && editActivity.currentMode == 0;
        }
        return false;
    }

    final class ShowColorListClickListener implements
            View.OnClickListener {
        @Override
        public void onClick(View v) {
            colorListLayout.setVisibility(View.VISIBLE);
        }
    }

    private LinearLayout colorListLayout;
    private LinearLayout fontListLayout;

    final class HideColorListClickListener implements
            View.OnClickListener {
        @Override
        public void onClick(View v) {
            colorListLayout.setVisibility(View.GONE);
        }
    }


    private ImageView dismissColorList;
    private ImageView dismissFontList;

    final class ShowFontListClickListener implements
            View.OnClickListener {
        @Override
        public void onClick(View v) {
            fontListLayout.setVisibility(View.VISIBLE);
        }
    }

    final class HideFontListClickListener implements
            View.OnClickListener {
        @Override
        public void onClick(View v) {
            fontListLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showNextPanel() {
        if (flipper != null) {
            flipper.showNext();
        }
    }

    private Paint paint;
    private PaintFlagsDrawFilter drawFilter;
    private StickerAdapter stickerAdapter;

    @Override
    public final void downloadTag(final StickerAdapter.StickerDownloadListener holder, final int position) {
        RecyclerScrollHelper.SmoothScrollToMiddle(stickersList, position);

        final Context c = getContext().getApplicationContext();
        if (!ImageUtils.isNetworkAvailable(c)) {
            if (getActivity() != null) {
                try {
                    Toast.makeText(getActivity(), "No network", Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
            }
            return;
        }

        ResourceDownloader.download(c, StickerRepository.tagUrls[position],
                StickerRepository.getTagDirectory(c), StickerRepository.tagNames[position],
                StickerRepository.tagNames[position],
                new DownloadCallback() {
                    @Override
                    public void onStart() {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.progressView.start();
                    }

                    @Override
                    public void onSuccess() {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.progressView.stop();
                        // If the fragment was hidden during the download, the progress still stops
                        // but no tag is added.
                        if (!isVisible()) {
                            return;
                        }
                        stickerAdapter.setSelectedPosition(position);
                        addTagWithText(StickerRepository.getTagPath(c,
                                position), position);
                    }

                    @Override
                    public void onFailure() {
                        if (getActivity() != null) {
                            try {
                                Toast.makeText(getActivity(), "error!", Toast.LENGTH_SHORT).show();
                            } catch (Exception ignored) {
                            }
                        }
                        // Showing the download icon again after a failure lets the user tap it to
                        // retry.
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.progressView.stop();
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed text decides the branch, so input that is only whitespace counts as empty.
        String textStr = s.toString().trim();
        LogUtil.log();
        // Non-empty text goes to the current tag and shows the clear button, confirm icon and
        // filter container. Empty text blanks the tag and hides only the clear button, leaving the
        // confirm icon as it was.
        if (textStr != null && textStr.length() > 0) {
            tagStickerView.setTagText(textStr);
            textClearButton.setVisibility(View.VISIBLE);
            editActivity.confirmIcon.setVisibility(View.VISIBLE);
            if (editActivity.filterContainer != null) {
                editActivity.filterContainer.setVisibility(View.VISIBLE);
            }
        }
        if (textStr != null && textStr.length() == 0) {
            tagStickerView.setTagText("");
            textClearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The sticker view is owned by the activity and outlives this fragment, so its references
        // to context, current tag, listeners and edit text are cleared and every tag's children
        // are removed before the tags themselves.
        super.onDestroy();

        if (stickerAdapter != null) {
            stickerAdapter = null;
        }
        if (tagStickerView != null) {
            // release the sticker view's references and its tags
            TagStickerView view = tagStickerView;
            view.context = null;
            view.currentTag = null;
            view.panelListener = null;
            view.inputListener = null;
            view.editText = null;
            int count = view.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    Tag tag = (Tag) view.getChildAt(i);
                    if (tag != null) {
                        tag.removeAllViews();
                    }
                }
            }
            view.removeAllViews();
            tagStickerView = null;
        }
        if (renderTask != null) {
            // Cancels any pending render so its callbacks don't run against the fields cleared
            // below.
            renderTask.cancel(true);
            renderTask = null;
        }

        colorAdapter = null;
        fontAdapter = null;
        currentColorView = null;
        tagIcons = null;

        paint = null;
        drawFilter = null;
    }

    /**
     * Callers pass a path from StickerRepository.getTagPath, which addTag receives as text. After
     * adding, it shows the confirm icon and filter container and logs the position.
     */
    public final void addTagWithText(String text, int position) {
        // showTag
        tagStickerView.addTag(text);
        editActivity.confirmIcon.setVisibility(View.VISIBLE);
        if (editActivity.filterContainer != null) {
            editActivity.filterContainer.setVisibility(View.VISIBLE);
        }
        logTagEvent(position);
    }

    protected void logTagEvent(int position) {
        // 标签统计
        MobclickAgent.onEvent(getContext(), "edit_click_tag_para", "tag" + (position + 1));
    }

    @Override
    public final void onTagSelected(final int position) {
        // Positions 0–3 build a tag from tagIcons, negative positions are ignored, and higher
        // positions add a tag from the repository path. Exceptions in either branch are swallowed,
        // so a failed add leaves no message.
        RecyclerScrollHelper.SmoothScrollToMiddle(stickersList, position);

        if (position < 4) { // 常用标签
            if (position < 0) {
                return;
            }
            try {
                // add a new tag centered in the sticker view
                TagStickerView view = tagStickerView;
                int resId = tagIcons[position];
                // tagCount is raised before the tag is added, and the sticker view is made visible
                // once it holds a tag.
                view.tagCount++;
                if (view.tagCount > 0 && view.getVisibility() == View.GONE) {
                    view.setVisibility(View.VISIBLE);
                }
                Tag tag = new Tag(view.getContext());
                if (view.tagTouchListener == null) {
                    view.tagTouchListener = view.new TagTouchListener();
                }
                tag.setOnTagTouchListener(view.tagTouchListener);
                // Tag size is measured once, from the first icon chosen: inJustDecodeBounds reads
                // only the bitmap dimensions, and 10dp is added to each side. The cached size is
                // then used to center every later tag, including tags with other icons.
                if (view.tagWidth == 0 || view.tagHeight == 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(view.getResources(), resId, options);
                    view.tagWidth = options.outWidth;
                    view.tagHeight = options.outHeight;
                    view.tagWidth = (int) (view.tagWidth + DimensionUtil.dpToPx(view.context, 10.0F));
                    view.tagHeight = (int) (view.tagHeight + DimensionUtil.dpToPx(view.context, 10.0F));
                    LogUtil.log();
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The shift by one halves the spare space to center the tag. A view 1080 wide and
                // a tag 300 wide give leftMargin 390; if the tag is wider, the result is negative
                // and the arithmetic shift rounds down, so -101 gives -51.
                params.leftMargin = (view.getWidth() - view.tagWidth) >> 1;
                params.topMargin = (view.getHeight() - view.tagHeight) >> 1;
                tag.setLayoutParams(params);
                view.addView(tag);
                view.selectTag(tag);
                tag.textView.setBackgroundResource(resId);
                tag.textView.setHint(R.string.input_hint);
                // Emptying the input triggers afterTextChanged, which blanks the newly selected
                // tag and hides the clear button.
                view.editText.setText("");
                editActivity.confirmIcon.setVisibility(View.VISIBLE);
                if (editActivity.filterContainer != null) {
                    editActivity.filterContainer.setVisibility(View.VISIBLE);
                }
                logTagEvent(position);
            } catch (Exception ignored) {
            }
            return;
        }

        try {
            addTagWithText(StickerRepository.getTagPath(getContext().getApplicationContext(), position), position);
        } catch (Exception ignored) {
        }
    }

    /**
     * Leaves tag mode: it ends editing, removes tags not yet confirmed, hides the top bar, pickers
     * and confirm icon, resets both adapter selections, returns the pager to its first page and
     * shifts the remaining tags back down.
     */
    public final void clearTags() {
        hideKeyboard();
        tagStickerView.resetCurrentTag();
        textInput.setText("");
        tagStickerView.finishEditing();
        // remove tags that were never confirmed
        TagStickerView view = tagStickerView;
        // Unconfirmed tags are collected first because removing children inside the index loop
        // would shift later children down and skip some.
        List<Tag> unconfirmedTags = new ArrayList<>();
        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            Tag tag = (Tag) view.getChildAt(i);
            if (!tag.confirmed) {
                unconfirmedTags.add(tag);
            }
        }
        for (int i = 0; i < unconfirmedTags.size(); i++) {
            view.removeView(unconfirmedTags.get(i));
        }
        // tagCount drops by exactly the number removed, balancing the increments made in
        // onTagSelected.
        view.tagCount -= unconfirmedTags.size();
        editActivity.topBar.setVisibility(View.GONE);
        editActivity.hintText.setText("");
        colorListLayout.setVisibility(View.GONE);
        fontListLayout.setVisibility(View.GONE);
        editActivity.confirmIcon.setVisibility(View.GONE);
        fontAdapter.resetSelection();
        stickerAdapter.setSelectedPosition(-1);
        editActivity.viewPager.setCurrentItem(0);

        moveTagsDown();
        if (editActivity.filterContainer != null) {
            editActivity.filterContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses moveTagsUp: it sets mode 0, restores the source image, adds the 25dp back to each
     * tag and detaches the watcher.
     */
    protected void moveTagsDown() {
        editActivity.currentMode = 0;
        editActivity.mainImageView.setImageBitmap(editActivity.sourceBitmap);
        editActivity.mainImageView.setScaleEnabled(true);
        float margin = DimensionUtil.dpToPx(getActivity().getApplicationContext(), 25.0F);
        int count = tagStickerView.getChildCount();
        for (int i = 0; i < count; i++) {
            Tag moveTag = (Tag) tagStickerView.getChildAt(i);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) moveTag
                    .getLayoutParams();
            layoutParams.topMargin += margin;
        }
        tagStickerView.requestLayout();
        tagStickerView.invalidate();

        if (textInput != null) {
            // The watcher is detached on leaving; moveTagsUp attaches it again.
            textInput.removeTextChangedListener(this); // 离开后移除输入框监听器
        }
    }

    private ColorAdapter colorAdapter;

    // 渲染最终结果
    private TagBitmapCallback renderTask;
    /**
     * onDraw composes every tag onto the output canvas, and onBitmapLoaded hands the result to the
     * activity before clearing the panel. Both methods read state through the fragment field.
     */
    final class TagBitmapCallback extends ImageEffectCallback {
        TagStickerFragment fragment;

        @Override
        public final void onBitmapLoaded(Bitmap bitmap) {
            if (bitmap != null) {
                fragment.tagStickerView.resetCurrentTag();
                fragment.textInput.setText("");
                fragment.editActivity.onBitmapLoaded(bitmap);
                LogUtil.log();
                fragment.clearTags();
            } else {
                fragment.editActivity.onBitmapLoaded(fragment.editActivity.sourceBitmap);
                fragment.clearTags();
                if (fragment.getActivity() != null) {
                    try {
                        Toast.makeText(fragment.getActivity(), "Edit error", Toast.LENGTH_LONG).show();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        @Override
        public final void onDraw(Canvas canvas, Matrix matrix) {
            Matrix finalMatrix = new Matrix();
            int count = fragment.tagStickerView.getChildCount();
            for (int i = 0; i < count; i++) {
                Tag tagView = (Tag) fragment.tagStickerView.getChildAt(i);
                if (tagView != null) {
                    // Order matters: the tag's own transform comes first, then a shift to its
                    // place in the sticker view, then the given view-to-bitmap matrix. A tag at
                    // (100, 50) with an identity transform and a matrix scaling by 2 is drawn at
                    // (200, 100).
                    finalMatrix.reset();
                    finalMatrix.set(tagView.getMatrix());
                    finalMatrix.postTranslate(tagView.getLeft(), tagView.getTop());
                    finalMatrix.postConcat(matrix);
                    // 绘制Tag
                    Bitmap bitmap = BitmapSaver.getViewBitmap(tagView);
                    if (bitmap != null) {
                        // The filter is set before each draw so the tag bitmaps are smoothed when
                        // the matrix scales them.
                        canvas.setDrawFilter(fragment.drawFilter);
                        canvas.drawBitmap(bitmap, finalMatrix, fragment.paint);
                    }
                }
            }
        }
    }
}
