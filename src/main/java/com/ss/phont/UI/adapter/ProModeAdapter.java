/*
 * Drives a row of four pro-camera controls (white balance, scene, ISO, exposure), each drawn as an
 * icon over its current value. The highlighted item starts from the stored preferences, and each
 * bind shows the formatted preference values and turns the icons toward the rotation field. A tap
 * records the item as selected, then either fills and opens the matching option panel through the
 * activity's uiController and cameraPreview or shows the exposure seek bar. It then rebinds every
 * item so the highlight moves. The context must be a MainActivity, since the constructor casts it.
 */
package com.ss.phont.UI.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.abeauty.camerwzl.R;
import com.ss.phont.MainActivity;
import com.ss.phont.SceneSelectListener;
import com.ss.phont.IsoSelectListener;
import com.ss.phont.WhiteBalanceSelectListener;
import com.ss.phont.ParamFormatter;
import com.ss.phont.ScreenUtils;
import com.ss.phont.UI.CameraUiController;
import com.ss.phont.UI.MarqueeTextView;
import com.ss.phont.UI.MySeekBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProModeAdapter extends RecyclerView.Adapter{
    private final String tag = "CameraXProAdapter";
    MainActivity activity;
    private String[] labels;
    private int[] iconIds;
    private int[] selectedIconIds;
    /**
     * Target icon angle in degrees; it only takes effect on the next bind, so callers set it and
     * then rebind.
     */
    public float rotation;
    /**
     * Position drawn with the selected icon and yellow text; -1 highlights nothing.
     */
    int selected = -1;
    /**
     * Text shown under the exposure item; like rotation it is only read during binding.
     */
    public String exposureText = "0";

    public ProModeAdapter(Context context) {
        this.labels = new String[]{"WB","Scene","ISO","Exp"};
        this.iconIds = new int[]{
                R.drawable.ic_white_balance,
                R.drawable.ic_scene,
                R.drawable.ic_iso,
                R.drawable.ic_exposure_btn,
        };
        this.selectedIconIds = new int[]{
                R.drawable.ic_white_balance_slt,
                R.drawable.ic_scene_slt,
                R.drawable.ic_iso_slt,
                R.drawable.ic_exposure_btn_slt,
        };
        // Throws ClassCastException if the context is not a MainActivity.
        activity = (MainActivity) context;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String wb = sharedPreferences.getString("preference_white_balance", "auto");
        String scene = sharedPreferences.getString("preference_scene_mode", "auto");
        String iso = sharedPreferences.getString("preference_iso", "auto");
        // Later checks overwrite earlier ones, so ISO wins over scene and scene over white
        // balance; e.g. wb "daylight" and iso "400" give selected = 2. Exposure is never
        // preselected.
        if(!"auto".equals(wb)){
            selected = 0;
        }
        if(!"auto".equals(scene)){
            selected = 1;
        }
        if(!"auto".equals(iso)){
            selected = 2;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(
                R.layout.item_pro_mode,
                parent,
                false
        );
        LinearLayout rootView = (LinearLayout) view.findViewById(R.id.ll_pro_root);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rootView.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenSize(activity)[0];
        // Each item is a quarter of the screen width (element 0 of getScreenSize), so the four
        // items fill the row exactly.
        params.width = screenWidth / 4;
        view.setLayoutParams(params);
        return new ProModeViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Selected items get the alternate icon and opaque yellow text; all others get the plain
        // icon and white text.
        if (selected == position) {
            ((ProModeViewHolder) holder).icon.setImageResource(selectedIconIds[position]);
            ((ProModeViewHolder) holder).value.setTextColor(0xffffd900);
        } else {
            ((ProModeViewHolder) holder).icon.setImageResource(iconIds[position]);
            ((ProModeViewHolder) holder).value.setTextColor(0xffffffff);
        }

        ProModeViewHolder proHolder = (ProModeViewHolder) holder;
        View viewIcon = proHolder.icon;
        float iconRotation = viewIcon.getRotation();
        // rotate the icon the short way towards the current orientation
        float rotation = this.rotation - iconRotation;
        // Keeps the turn to about half a circle: target 170 and current -170 give 340, which
        // becomes -20, so the icon turns 20 degrees back instead of 340 forward.
        if (rotation > 181.0f) {
            rotation -= 360.0f;
        } else if (rotation < -181.0f) {
            rotation += 360.0f;
        }
        // rotationBy is relative, which is why the current angle is subtracted above; the turn
        // takes 100 ms.
        viewIcon.animate().rotationBy(rotation).setDuration(100).setInterpolator(new
                AccelerateDecelerateInterpolator()).start();
        switch (position) {
            case 0:
                // When the key is unset, the text passed to ParamFormatter is "Auto".
                String whiteBalace = PreferenceManager
                        .getDefaultSharedPreferences(activity)
                        .getString("preference_white_balance", "Auto");
                ((ProModeViewHolder) holder).value.setText(ParamFormatter.format(whiteBalace));
                break;
            case 1:
                String scene = PreferenceManager
                        .getDefaultSharedPreferences(activity)
                        .getString("preference_scene_mode", "Auto");
                ((ProModeViewHolder) holder).value.setText(ParamFormatter.format(scene));
                break;
            case 2:
                String iso = PreferenceManager
                        .getDefaultSharedPreferences(activity)
                        .getString("preference_iso", "Auto");
                ((ProModeViewHolder) holder).value.setText(ParamFormatter.format(iso));
                break;
            // Falls through to default, which only breaks.
            case 3:
                ((ProModeViewHolder) holder).value.setText(exposureText);
            default:
                break;
        }
        // The handler captures this bind's position; the list has a fixed four items, so it keeps
        // matching the item.
        proHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Set before any panel work, so the rebind at the end highlights the tapped item
                // even when only a toast appears.
                selected = position;
                final MySeekBar seekBar = (MySeekBar) activity.findViewById(R.id.exposure_seekbar);
                switch (position) {
                    case 0: // white balance
                        // Hides the exposure seek bar so it does not stay visible next to the
                        // option panel being opened.
                        if(seekBar.isShown())
                            seekBar.setVisibility(View.INVISIBLE);

                        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                            CameraUiController  controller = activity.uiController;
                            // Creates the white balance adapter on first use.
                            if(controller.whitebalanceAdapter == null)
                                controller.initWhiteBalance();
                            // Records an analytics event for the tap.
                            MobclickAgent.onEvent(activity, "main_click_wb");
                            List<String> wbList = activity.cameraPreview.supportedWhiteBalances;

                            controller = activity.uiController;
                            // The list is filled only once, while empty: supported modes that have
                            // an icon in the adapter's map are kept in cameraPreview's order. If
                            // the supported list is null it stays empty and the toast branch runs.
                            if (controller.whitebalanceAdapter != null && controller.wbList.size() == 0) {
                                if (wbList != null) {
                                    Iterator<String> iterator = wbList.iterator();
                                    while (iterator.hasNext()) {
                                        String e = iterator.next();
                                        if (controller.whitebalanceAdapter.icons.containsKey(e)) {
                                            controller.wbList.add(e);
                                        }
                                    }
                                    controller.whitebalanceAdapter.notifyDataSetChanged();
                                }
                            }

                            List<String> wbList1 = controller.wbList;
                            if (wbList1.size() != 0) {
                                CameraUiController controller2 =  activity.uiController;
                                WhiteBalanceSelectListener wbListener = new WhiteBalanceSelectListener(activity, wbList1);
                                // A listener is attached only if none is set yet; later taps build
                                // a new one that is not used, but the attached one holds the same
                                // controller.wbList object.
                                if (controller2.whitebalanceAdapter != null && controller2.whitebalanceAdapter.listener == null) {
                                    controller2.whitebalanceAdapter.listener = wbListener;
                                }

                                activity.showPanel(R.id.rv_white_balance);
                                TextUtils.equals("com.phont.zxl", "com.phont.zxl");
                            } else {
                                activity.cameraPreview.showToast(activity.toast, activity.getResources().getString(R.string.do_not_support_white_balance));
                            }
                            // The current panel is recorded even when the unsupported toast was
                            // shown instead.
                            activity.setCurrentPanel(R.id.rv_white_balance);
                        }
                        break;
                    case 1: // scene
                        if(seekBar.isShown())
                            seekBar.setVisibility(View.INVISIBLE);

                        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                            CameraUiController controller4 = activity.uiController;
                            if(controller4.sceneModeAdapter == null)
                                controller4.initScenes();
                            MobclickAgent.onEvent(activity, "main_click_scn");
                            List<String> scnList = activity.cameraPreview.supportedSceneModes;

                            controller4 = activity.uiController;
                            // Filled once like the white balance list, with its own icon map.
                            if (controller4.sceneModeAdapter != null && controller4.sceneList.size() == 0) {
                                if (scnList != null) {
                                    Iterator<String> iterator3 = scnList.iterator();
                                    while (iterator3.hasNext()) {
                                        String e = iterator3.next();
                                        // "hdr" is left out even when supported and given an icon.
                                        if (controller4.sceneModeAdapter.sceneIcons.containsKey(e) && !e.equals("hdr")) {
                                            controller4.sceneList.add(e);
                                        }
                                    }

                                    controller4.sceneModeAdapter.notifyDataSetChanged();
                                }
                            }

                            List<String> scnList1 = controller4.sceneList;
                            if (scnList1.size() != 0) {
                                CameraUiController controller5 = activity.uiController;
                                SceneSelectListener listener = new SceneSelectListener(activity, scnList1);
                                // As with white balance, only the first listener built is
                                // attached.
                                if (controller5.sceneModeAdapter != null && controller5.sceneModeAdapter.sceneListener == null) {
                                    controller5.sceneModeAdapter.sceneListener = listener;
                                }

                                activity.showPanel(R.id.rv_scene);
                                TextUtils.equals("com.phont.zxl", "com.phont.zxl");
                            } else {
                                activity.cameraPreview.showToast(activity.toast, activity.getResources().getString(R.string.do_not_support_scene));
                            }
                            activity.setCurrentPanel(R.id.rv_scene);
                        }
                        break;
                    case 2: // iso
                        if(seekBar.isShown())
                            seekBar.setVisibility(View.INVISIBLE);

                        if (TextUtils.equals("com.phont.zxl", "com.phont.zxl")) {
                            CameraUiController controller6 = activity.uiController;
                            if(controller6.isoAdapter == null)
                                controller6.initIso();
                            MobclickAgent.onEvent(activity, "main_click_iso");

                            // Unlike the white balance and scene lists, the ISO list is rebuilt on
                            // every tap.
                            List<String> isoList = activity.cameraPreview.supportedIsos;

                            // with a manual ISO range, build the list from the range limits
                            if (activity.cameraPreview.supportsManualIso) {
                                int min = activity.cameraPreview.minIso;
                                int max = activity.cameraPreview.maxIso;
                                isoList = new ArrayList<>();
                                isoList.add("auto");
                                isoList.add("m");
                                int[] isos = new int[]{50, 100, 200, 400, 800, 1600, 3200, 6400};

                                isoList.add(String.valueOf(min));
                                for (int i = 0; i < isos.length; ++i) {
                                    if (isos[i] > min && isos[i] < max) {
                                        isoList.add(String.valueOf(isos[i]));
                                    }
                                }
                                isoList.add(String.valueOf(max));
                            }

                            // Whether the filtered list is empty decides between opening the panel
                            // and showing a toast.
                            List<String> isoList1 = activity.uiController.filterIsoList(isoList);
                            if (isoList1.size() != 0) {
                                CameraUiController controller7 = activity.uiController;
                                IsoSelectListener listener = new IsoSelectListener(activity, isoList1);
                                // A fresh listener over the new list is built each tap, but only
                                // the first one is attached.
                                if (controller7.isoAdapter != null && controller7.isoAdapter.listener == null) {
                                    controller7.isoAdapter.listener = listener;
                                }

                                activity.showPanel(R.id.rv_iso);
                                TextUtils.equals("com.phont.zxl", "com.phont.zxl");
                            } else {
                                activity.cameraPreview.showToast(activity.toast, activity.getResources().getString(R.string.do_not_support_iso));
                            }
                            activity.setCurrentPanel(R.id.rv_iso);
                        }
                        break;
                    case 3: // exposure
                        // Hides the hide_mode view, shows the seek bar and lets the activity set
                        // it up, with no option panel opened.
                        activity.findViewById(R.id.hide_mode).setVisibility(View.GONE);
                        seekBar.setVisibility(View.VISIBLE);
                        activity.setupExposureSeekBar();
                        activity.setCurrentPanel(R.id.exposure_seekbar);
                        break;
                }
                // Rebinds all four items, updating icons and colours and running the rotation step
                // again.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public final int getItemCount() {
       // The item count is taken from iconIds, which has four entries matching the four cases
       // handled on click.
       return iconIds.length;
    }

    final class ProModeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root;
        ImageView icon;
        MarqueeTextView value;

        public ProModeViewHolder(View view) {
            super(view);
            this.root = (LinearLayout) view.findViewById(com.abeauty.camerwzl.R.id.ll_pro_root);
            this.icon = (ImageView) view.findViewById(com.abeauty.camerwzl.R.id.tv_pro_name);
            this.value = (MarqueeTextView) view.findViewById(com.abeauty.camerwzl.R.id.tv_pro_value);
        }
    }
}
