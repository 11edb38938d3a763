/*
 * Shows a horizontal list of sticker categories in this fragment's own layout and a sticker list
 * inside a panel owned by the hosting EditImageActivity. It also merges the stickers placed on the
 * activity's StickerView into the edited image. setupStickers must run after activity is assigned
 * and the view is created: it wires both adapters, then picks the opening category, either from a
 * one-shot preference flag or the default "stickers/watermark" path, and passes it to
 * showStickers. decodeBitmap reads from assets or from the file system, depending on the sticker
 * adapter's fromAssets flag. StickerRenderCallback draws every sticker onto the output canvas and,
 * when the result bitmap arrives, returns it to the activity and calls reset.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.base.common.util.AppConfig;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.adapter.StickerAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.StickerTypeAdapter;
import com.brinelin.imageeditlibrary.editimage.task.ImageEffectCallback;
import com.brinelin.imageeditlibrary.editimage.view.StickerItem;
import com.brinelin.imageeditlibrary.editimage.view.StickerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 贴图fragment
 */
public class StickerFragment extends BaseEditFragment2 {
    public static final String TAG = "com.brinelin.imageeditlibrary.editimage.fragment.o";

    /**
     * Host activity, which newInstance does not set; most methods here read it without a null
     * check, so it must be assigned before setupStickers, reset or the render callback run.
     */
    public EditImageActivity activity;
    /**
     * Copied from activity.stickerPanel in setupStickers and null until then; onDraw and reset
     * skip it while null.
     */
    public StickerView stickerView;// 贴图操作view
    
    private View rootView;//主View

    private View hideButton;//隐藏按钮
    private RecyclerView typeList;//贴图分类列表
    private RecyclerView stickerList;//贴图列表
    private StickerTypeAdapter typeAdapter;//分类适配器
    private StickerAdapter stickerAdapter;//贴图适配器
    private LinearLayout stickerPanel;//贴图面板
    private LinearLayoutManager typeLayoutManager;
    private LinearLayoutManager stickerLayoutManager;

    private PaintFlagsDrawFilter drawFilter;//设置Canvas.setDrawFilter 以后，图像会变得平滑起来
    private Paint paint;
    public StickerRenderCallback renderCallback;
    /**
     * Created in setupStickers with RGB_565, which stores no alpha and uses two bytes per pixel;
     * only the asset branch of decodeBitmap passes it.
     */
    private BitmapFactory.Options decodeOptions;
    private AssetManager assets;
    /**
     * Last bitmap returned by decodeBitmap, shared across calls and recycled by reset.
     */
    private Bitmap bitmap;
    /**
     * Holds the asset stream only while decodeBitmap decodes it.
     */
    private InputStream inputStream;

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

        //加载贴图分类模板View
        if (rootView == null) {
            // Inflated once and reused, so a recreated view returns the same category list; the
            // null parent means the root's layout params from XML are not applied.
            rootView = inflater.inflate(R.layout.fragment_edit_image_sticker_type, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化界面
     */
    public final void setupStickers() {
        // showStickers returns early unless currentMode is 1, so this must be set before the
        // showStickers calls below.
        activity.currentMode = 1; // 记录当前模式

        //初始化内部View
        if (activity != null) {
            // The decode options, the dithering paint and the anti-alias/bitmap-filter draw filter
            // are rebuilt on each call; decodeBitmap and StickerRenderCallback.onDraw use them
            // later.
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            paint = new Paint();
            paint.setDither(true);
            drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

            // These views belong to the activity's layout, not this fragment's; only the category
            // list comes from rootView.
            stickerView = activity.stickerPanel;
            hideButton = activity.backToTypeView;
            stickerPanel = activity.stickersLayout;
            stickerList = activity.stickersList;

            ////加载贴图分类类表
            typeList = (RecyclerView) rootView.findViewById(R.id.stickers_type_list);
            typeLayoutManager = new LinearLayoutManager(getContext());
            typeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            typeList.setLayoutManager(typeLayoutManager);
            typeAdapter = new StickerTypeAdapter(this);
            typeList.setAdapter(typeAdapter);

            ////加载贴图列表
            stickerLayoutManager = new LinearLayoutManager(getContext());
            stickerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            stickerList.setLayoutManager(stickerLayoutManager);
            stickerAdapter = new StickerAdapter(this);
            stickerList.setAdapter(stickerAdapter);

            // Only the sticker panel is hidden; the category selection and the placed stickers
            // stay as they are.
            hideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stickerPanel.setVisibility(View.GONE);
                }
            });
        } else {
            if (getActivity() != null) {
                try {
                    Toast.makeText(getActivity(), "Error,please try again", Toast.LENGTH_LONG)
                            .show();
                } catch (Exception ignored) {

                }
            }
        }

        if (stickerView != null) {
            //显示贴图View
            stickerView.setVisibility(View.VISIBLE);
        }
        // Keeps the confirm icon hidden on entering sticker mode; reset hides it again on exit.
        activity.confirmIcon.setVisibility(View.GONE);


        // When AppConfig.isMKT_PKG accepts the package name, the first true flag among edit_emoji,
        // edit_face, edit_glass, edit_love, edit_flicker and edit_star, checked in that order,
        // selects category 1 to 6 and returns; for example, if only edit_glass is true, index 3 is
        // chosen. With no flag set, or another package, index 0 with the asset path is used.
        if (AppConfig.isMKT_PKG(getContext().getPackageName())) {
            if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_emoji", false)){
                // The flag is cleared before it is used, so it selects its category for one
                // opening only; apply() writes to disk asynchronously.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().
                        putBoolean("edit_emoji",false).apply();
                // The adapter's index and path are set to match the arguments given to
                // showStickers, so the highlighted category and the shown stickers agree.
                if (typeAdapter != null) {
                    typeAdapter.selectedIndex = 1;
                    typeAdapter.selectedPath = "/data/data/com.phont.zxl/files/Scamera/Sticker/emojis";
                    typeAdapter.notifyDataSetChanged();
                }
                showStickers("/data/data/com.phont.zxl/files/Scamera/Sticker/emojis", 1);
                return;
            }
            if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_face", false)){
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().
                        putBoolean("edit_face",false).apply();
                if (typeAdapter != null) {
                    typeAdapter.selectedIndex = 2;
                    typeAdapter.selectedPath = "/data/data/com.phont.zxl/files/Scamera/Sticker/face";
                    typeAdapter.notifyDataSetChanged();
                }
                showStickers("/data/data/com.phont.zxl/files/Scamera/Sticker/face", 2);
                return;
            }
            if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_glass", false)){
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().
                        putBoolean("edit_glass",false).apply();
                if (typeAdapter != null) {
                    typeAdapter.selectedIndex = 3;
                    typeAdapter.selectedPath = "/data/data/com.phont.zxl/files/Scamera/Sticker/glass";
                    typeAdapter.notifyDataSetChanged();
                }
                showStickers("/data/data/com.phont.zxl/files/Scamera/Sticker/glass", 3);
                return;
            }
            if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_love", false)){
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().
                        putBoolean("edit_love",false).apply();
                if (typeAdapter != null) {
                    typeAdapter.selectedIndex = 4;
                    typeAdapter.selectedPath = "/data/data/com.phont.zxl/files/Scamera/Sticker/heart";
                    typeAdapter.notifyDataSetChanged();
                }
                showStickers("/data/data/com.phont.zxl/files/Scamera/Sticker/heart", 4);
                return;
            }
            if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_flicker", false)){
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().
                        putBoolean("edit_flicker",false).apply();
                if (typeAdapter != null) {
                    typeAdapter.selectedIndex = 5;
                    typeAdapter.selectedPath = "/data/data/com.phont.zxl/files/Scamera/Sticker/shines";
                    typeAdapter.notifyDataSetChanged();
                }
                showStickers("/data/data/com.phont.zxl/files/Scamera/Sticker/shines", 5);
                return;
            }
            if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("edit_star", false)){
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().
                        putBoolean("edit_star",false).apply();
                if (typeAdapter != null) {
                    typeAdapter.selectedIndex = 6;
                    typeAdapter.selectedPath = "/data/data/com.phont.zxl/files/Scamera/Sticker/stars";
                    typeAdapter.notifyDataSetChanged();
                }
                showStickers("/data/data/com.phont.zxl/files/Scamera/Sticker/stars", 6);
                return;
            }

            // No flag was set, so this falls back to the same default as the other package branch.
            if (typeAdapter != null) {
                typeAdapter.selectedIndex = 0;
                typeAdapter.selectedPath = "stickers/watermark";
                typeAdapter.notifyDataSetChanged();
            }
            showStickers("stickers/watermark", 0);


        }else{
            if (typeAdapter != null) {
                typeAdapter.selectedIndex = 0;
                typeAdapter.selectedPath = "stickers/watermark";
                typeAdapter.notifyDataSetChanged();
            }
            showStickers("stickers/watermark", 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示路径下的贴图
     *
     * @param path 路径
     */
    public final void showStickers(String path, int num) {
        // If activity is null, the mode check is skipped and loading goes ahead.
        if (activity != null && activity.currentMode != 1) { // 非贴图模式时不执行
            return;
        }

        if (stickerAdapter != null) {
            // The adapter receives the category path and its index and loads the items; refresh
            // then redraws the list.
            stickerAdapter.loadStickers(path, num);
            stickerAdapter.refresh();
        }

        // Reopens the panel if the hide button or hidePanel closed it.
        if (stickerPanel.getVisibility() == View.GONE) {
            stickerPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏贴图编辑面板
     */
    public final void hidePanel() {
        if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 解析贴图
     *
     * @param path 贴图路径
     * @return 返回解析的Bitmap
     */
    public final Bitmap decodeBitmap(String path) {
        try {
            // An asset path is opened through AssetManager and decoded with the RGB_565 options;
            // any other path is decoded from the file system with default options, which keep an
            // alpha channel.
            if (stickerAdapter.fromAssets ) {
                assets = getResources().getAssets();
                inputStream = assets.open(path);
                bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
                inputStream.close();
            } else {
                bitmap = BitmapFactory.decodeFile(path);
            }
        } catch (IOException e) {
        }
        // Returns the shared field; when an IOException is caught, the field keeps its previous
        // value, which may be null.
        return bitmap;
    }

    /**
     * 贴图Render回调
     */
    public final class StickerRenderCallback extends ImageEffectCallback {

        @Override
        public final void onDraw(Canvas canvas, Matrix m) {
            if (stickerView != null) {
                LinkedHashMap<Integer, StickerItem> allData = stickerView.getBank();
                Set<Integer> keys = allData.keySet();
                for (Integer k : keys) {
                    StickerItem item = allData.get(k);
                    // Applies m after the sticker's own transform; this changes the item's stored
                    // matrix itself, not a copy.
                    item.matrix.postConcat(m);
                    // The filter smooths scaled and rotated sticker bitmaps, and the paint dithers
                    // them.
                    canvas.setDrawFilter(drawFilter);
                    canvas.drawBitmap(item.bitmap, item.matrix, paint);
                }
            }
        }

        @Override
        public final void onBitmapLoaded(Bitmap bitmap) {
            // A non-null result becomes the activity's image; on null the source bitmap is
            // restored and a toast reports the error. Both paths call reset to leave sticker mode.
            if (bitmap != null) {
                activity.onBitmapLoaded(bitmap);
                reset();
            } else {
                activity.onBitmapLoaded(activity.sourceBitmap);
                reset();
                if (getActivity() != null) {
                    // The toast is wrapped in a catch, so a failure to show it does not stop the
                    // callback.
                    try {
                        Toast.makeText(getActivity(), "Edit error", Toast.LENGTH_LONG).show();
                    } catch (Exception ignored) {

                    }
                }
            }
        }
    }

    /**
     * 恢复初始状态
     */
    public final void reset() {
        // Setting currentMode to 0 also makes later showStickers calls return early; the pager
        // goes back to its first page.
        activity.currentMode = 0;
        activity.viewPager.setCurrentItem(0);
        activity.topBar.setVisibility(View.GONE);
        activity.hintText.setText("");
        if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.setVisibility(View.GONE);
        }
        if (typeAdapter != null) {
            // The selection returns to index 0 and the asset path, matching the default chosen in
            // setupStickers.
            typeAdapter.selectedIndex = 0;
            typeAdapter.selectedPath = "stickers/watermark";
            typeAdapter.notifyDataSetChanged();
        }
        if (stickerAdapter != null) {
            stickerAdapter.refresh();
        }
        activity.confirmIcon.setVisibility(View.GONE);
        if (stickerView != null) {
            stickerView.clearStickers(); // 删除所有贴图
            stickerView.setVisibility(View.GONE);
        }

        // Recycles the last bitmap from decodeBitmap; the isRecycled check and the cleared field
        // keep a second reset from recycling it again.
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
            bitmap=null;
        }
    }

}
