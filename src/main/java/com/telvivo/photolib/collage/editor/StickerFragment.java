/*
 * Runs the collage sticker page: a horizontal list of sticker categories, a list of the stickers
 * in the chosen category, and the code that places a chosen sticker on the shared sticker view.
 * setupPanel must be called before the other methods, because it sets editor mode 2, binds the
 * views taken from CollageEditorHolder and records the sticker key counter. addSticker decodes a
 * sticker from assets or a file, fits and centers it, and stores it under a new key. clearStickers
 * leaves the page and removes the stickers added since setupPanel.
 */
package com.telvivo.photolib.collage.editor;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.adapter.StickerAdapter;
import com.telvivo.photolib.collage.adapter.StickerTypeAdapter;
import com.telvivo.photolib.collage.view.StickerItem;
import com.telvivo.photolib.collage.view.StickerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends CollageBaseFragment {
    public final static String TAG = "com.telvivo.photolib.collage.b.i";

    private View rootView;
    private RecyclerView typeList;
    private View backButton;
    private View dismissArea;
    private LinearLayout stickerPanel;
    private RecyclerView stickerList;
    private List<Object> stickerItems = new ArrayList<>();
    private StickerTypeAdapter typeAdapter;
    private StickerAdapter stickerAdapter;
    private StickerView stickerView;
    private StickerLoadTask loadTask;
    /** the sticker key counter when the page opened: the keys above it are this visit's stickers */
    private int itemsAtOpen;

    public static StickerFragment newInstance() {
        StickerFragment fragment = new StickerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_collage_sticker_type, null);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public final void setupPanel() {
        // Set before the showCategory call below, which returns early when the mode is not 2 and a
        // context is present.
        CollageEditorHolder.editMode = 2;

        stickerView = CollageEditorHolder.stickerView;
        // This snapshot is taken on every open, so clearStickers removes only the stickers placed
        // during this visit.
        itemsAtOpen = stickerView.itemCount;
        backButton = rootView.findViewById(R.id.back_to_main);
        typeList = (RecyclerView) rootView.findViewById(R.id.stickers_type_list);

        typeList.setHasFixedSize(true);

        LinearLayoutManager typeLayoutManager = new LinearLayoutManager(context);
        typeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        typeList.setLayoutManager(typeLayoutManager);

        // The type adapter is kept across opens, while the sticker adapter below is rebuilt each
        // time.
        if (typeAdapter == null) {
            typeAdapter = new StickerTypeAdapter(this);
        }
        typeList.setAdapter(typeAdapter);

        dismissArea = CollageEditorHolder.stickerCloseView;
        stickerPanel = CollageEditorHolder.stickerListLayout;
        stickerList = CollageEditorHolder.stickerRecyclerView;

        LinearLayoutManager listLayoutManager = new LinearLayoutManager(context);
        listLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerList.setLayoutManager(listLayoutManager);
        stickerAdapter = new StickerAdapter(this);
        stickerList.setAdapter(stickerAdapter);

        backButton.setOnClickListener(new BackClickListener());
        dismissArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Tapping this area hides only the sticker list, leaving the category row and the
                // page in place.
                stickerPanel.setVisibility(View.GONE);
            }
        });

        CollageEditorHolder.stickerFragment.stickerView.setVisibility(View.VISIBLE);
        CollageEditorHolder.applyButton.setVisibility(View.GONE);

        // Resets the category to the default on every open, matching the showCategory call below.
        if (typeAdapter != null) {
            typeAdapter.selectedIndex = 0;
            typeAdapter.selectedPath = "stickers/watermark";
            typeAdapter.notifyDataSetChanged();
        }
        showCategory("stickers/watermark", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops a running load when the fragment is destroyed; cancel(true) may interrupt the
        // worker thread.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    public final void showCategory(String path, int res) {
        // Returns early only when a context exists and the editor is not in sticker mode; with a
        // null context the list still loads. stickerPanel must already be bound by setupPanel.
        if (context != null && CollageEditorHolder.editMode != 2) return;

        if (stickerAdapter != null) {
            stickerAdapter.loadStickers(path, res);
            stickerAdapter.clearSelection();
        }

        if (stickerPanel.getVisibility() == View.GONE) {
            stickerPanel.setVisibility(View.VISIBLE);
        }
    }

    public final void hidePanel() {
        // Hides only the sticker list; the mode, pager page and placed stickers stay as they are.
        if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter's fromAssets flag decides whether path names an asset or a file on disk. A read
     * error or an image that cannot be decoded gives null.
     */
    private Bitmap loadBitmap(String path) {
        AssetManager assetManager = getResources().getAssets();
        Bitmap bitmap = null;
        try {
            if (stickerAdapter.fromAssets) {
                InputStream inputStream = assetManager.open(path);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } else {
                bitmap = BitmapFactory.decodeFile(path);
            }
        } catch (IOException e) {
        }
        return bitmap;
    }

    public final void addSticker(String path) {
        StickerView stickerView = this.stickerView;
        // A path that does not decode adds nothing, because the bitmap's size is read directly
        // below.
        Bitmap bitmap = loadBitmap(path);
        if (bitmap == null) return;
        StickerItem stickerItem = new StickerItem(stickerView.getContext());

        stickerItem.bitmap = bitmap;
        stickerItem.srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // Fit the sticker to at most half the view width and center it
        int width = Math.min(bitmap.getWidth(), stickerView.getWidth() >> 1);
        // Height keeps the aspect ratio, using integer math. Example: view 1080x1500 and bitmap
        // 800x400 give width = min(800, 540) = 540 and height = 400*540/800 = 270. Then left =
        // 540-270 = 270 and top = 750-135 = 615.
        int height = bitmap.getHeight() * width / bitmap.getWidth();
        int left = (stickerView.getWidth() >> 1) - (width >> 1);
        int top = (stickerView.getHeight() >> 1) - (height >> 1);

        stickerItem.dstRect = new RectF(left, top, left + width, top + height);
        stickerItem.matrix = new Matrix();
        // Translating first and then scaling about the rectangle's top-left corner maps the
        // bitmap's corner onto that corner and its size onto the rectangle. In the example both
        // scale factors are 0.675.
        stickerItem.matrix.postTranslate(stickerItem.dstRect.left, stickerItem.dstRect.top);
        stickerItem.matrix.postScale((float) width / (float) bitmap.getWidth(), (float) height / (float) bitmap.getHeight(), stickerItem.dstRect.left, stickerItem.dstRect.top);
        stickerItem.initWidth = stickerItem.dstRect.width();
        stickerItem.selected = true;
        stickerItem.helpBox = new RectF(stickerItem.dstRect);
        stickerItem.updateHelpBox();

        // The control source rect covers the whole control bitmap.
        stickerItem.controlRect = new Rect(0, 0, StickerItem.controlBitmap.getWidth(), StickerItem.controlBitmap.getHeight());
        // The delete and rotate hit areas are 60 by 60 squares, centered on the help box's
        // top-left and bottom-right corners. The detect copies start equal to them.
        stickerItem.deleteRect = new RectF(stickerItem.helpBox.left - 30F, stickerItem.helpBox.top - 30F, stickerItem.helpBox.left + 30F, stickerItem.helpBox.top + 30F);
        stickerItem.rotateRect = new RectF(stickerItem.helpBox.right - 30F, stickerItem.helpBox.bottom - 30F, stickerItem.helpBox.right + 30F, stickerItem.helpBox.bottom + 30F);
        stickerItem.detectRotateRect = new RectF(stickerItem.rotateRect);
        stickerItem.detectDeleteRect = new RectF(stickerItem.deleteRect);

        // The previous sticker is deselected, so only the new one is drawn as selected.
        if (stickerView.currentItem != null) {
            stickerView.currentItem.selected = false;
        }

        // The key is incremented first, so the first sticker gets key 1. clearStickers takes out
        // the keys above the count at opening and keeps itemCount, so keys are not reused.
        stickerView.itemMap.put(++stickerView.itemCount, stickerItem);
        stickerView.currentItem = stickerItem;
        stickerView.changed = true;
        stickerView.invalidate();
        // The apply button appears once a sticker is placed; setupPanel and clearStickers hide it
        // again.
        CollageEditorHolder.applyButton.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the back button and cancel. It removes the stickers added since the page opened,
     * resets the category selection to the default, and returns the pager to page 0.
     */
    public final void clearStickers() {
        // Leaving mode 2 here makes later showCategory calls return early while a context is
        // present.
        CollageEditorHolder.editMode = 0;
        CollageEditorHolder.editViewPager.setCurrentItem(0);
        CollageEditorHolder.editTitleBar.setVisibility(View.GONE);
        CollageEditorHolder.editTitleText.setText("");

        if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.setVisibility(View.GONE);
        }

        if (typeAdapter != null) {
            typeAdapter.selectedIndex = 0;
            typeAdapter.selectedPath = "stickers/watermark";
            typeAdapter.notifyDataSetChanged();
        }
        CollageEditorHolder.applyButton.setVisibility(View.GONE);

        stickerView.clearSelection();
        // Example: with itemsAtOpen at 3 and two stickers added, keys 4 and 5 are removed and
        // itemCount stays 5.
        for (int key = itemsAtOpen + 1; key <= stickerView.itemCount; key++) {
            stickerView.itemMap.remove(key);
        }
        // The view stays shown while stickers from earlier visits remain.
        if (stickerView.itemMap.isEmpty()) stickerView.setVisibility(View.GONE);
        stickerView.invalidate();

        if (stickerAdapter != null) {
            stickerAdapter.clearSelection();
        }
    }

    /**
     * Back from the page drops this visit's stickers instead of keeping them.
     */
    final class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public final void onClick(View v) {
            clearStickers();
        }
    }

    /**
     * Shows a dialog while work runs in the background, and dismisses it on finish or cancel. The
     * dialog and fragment fields must be set before the task is executed.
     */
    final class StickerLoadTask extends AsyncTask<Void, Void, Void> {
        StickerFragment fragment;
        private Dialog loadingDialog;

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected final Void doInBackground(Void... params) {
            return loadStickerAssets();
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
            loadingDialog.dismiss();
        }

        private Void loadStickerAssets() {
            // Runs on the worker thread and clears the fragment's item list there.
            fragment.stickerItems.clear();
            AssetManager assetManager = fragment.getActivity().getAssets();
            try {
                assetManager.list("stickers");
            } catch (IOException e) {
            }
            return null;
        }
    }
}
