/*
 * Builds a modal dialog where the user picks a save quality and a format before saving into the
 * directory of a given path, and reports the choice through SaveCallback. The constructor does all
 * the setup. It inflates the view and decides between a banner ad and a don't-show-again row,
 * based on the package and two preferences. It wires the quality and format buttons to dropdown
 * popups that are built when first needed and write each pick back into the button text. The save
 * button reads those texts back, matches the quality by name into a reused SaveOptions, and calls
 * onSaved with the showAgain flag or onFailed. Nothing appears until show() is called after
 * construction.
 */
package com.base.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.R;
import com.base.common.util.LogUtil;
import com.base.common.util.PackageChecker;
import com.garnolia.ad.AdManager;
import com.garnolia.ad.BaseAd;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public final class SaveOptionsDialog {
    /**
     * Number of rows the quality popup expects; its three rows take their labels from the list
     * only when the list has exactly this many entries.
     */
    private final int qualityCount = 3;
    private final int formatCount = 2;
    AlertDialog dialog;
    /**
     * 是否再次显示对话框
     */
    boolean showAgain = false;
    /**
     * Popup shift in pixels; each dropdown is shown at minus these values, so it sits left of and
     * above the button's lower-left corner.
     */
    int offsetX;
    int offsetY;

    /**
     * When not null, it receives exactly one of onSaved or onFailed for each save click;
     * cancelling the dialog reaches neither.
     */
    SaveCallback callback;

    /**
     * The text shown on these buttons is the selection state: popup rows write into it and the
     * save handler reads it back, so no selected index is kept anywhere else.
     */
    Button qualityButton;
    Button formatButton;

    /**
     * Built on the first click of its button and reused until the dialog is dismissed; the dismiss
     * listener sets it back to null so the next click rebuilds it.
     */
    PopupWindow qualityPopup;
    private String qualityLabel;
    private String formatLabel;

    PopupWindow formatPopup;

    /**
     * Assigned only in the banner branch of the constructor and destroyed in the dismiss listener.
     */
    BaseAd nativeAd;
    /**
     * Created on the first save click and then kept, so a quality matched on an earlier click
     * stays set if a later click matches none.
     */
    SaveOptions saveInfo;
    private String filePath;

    public SaveOptionsDialog(final Context context,
                             String qualityLabel,
                             String formatLabel,
                             String filePath,
                             final ArrayList<SaveQuality> qualities,
                             SaveCallback callback) {
        this.qualityLabel = qualityLabel;
        this.formatLabel = formatLabel;
        this.filePath = filePath;

        // The dip values are converted for the current density and truncated by the cast: at
        // density 1.5, 7dp becomes 10.5 and then 10 pixels, and 3dp becomes 4.5 and then 4.
        offsetX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics());
        offsetY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        this.callback = callback;
        // Without a context or with no qualities, no dialog is built. onFailed fires here, and
        // show() will fire it again.
        if (context != null && (qualities != null && qualities.size() != 0)) {
            // Names that the two format rows write into the format button: entry 0 for the first
            // row, entry 1 for the second.
            final String[] stringArray = context.getResources().getStringArray(R.array.save_format_options);

            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_save_options_layout, null);
            qualityButton = view.findViewById(R.id.save_quality);
            formatButton = view.findViewById(R.id.save_format);
            RelativeLayout notShowLayout = view.findViewById(R.id.not_show_layout);
            TextView savePathTextView = view.findViewById(R.id.tv_save_path);
            CheckBox doNotShowCheckbox = view.findViewById(R.id.cb_not_show);
            Button saveButton = view.findViewById(R.id.save);
            final FrameLayout frameLayout = view.findViewById(R.id.frame_ad_layout);
            final LinearLayout adLayout = view.findViewById(R.id.ad_layout);
            final View divider = view.findViewById(R.id.divider);
            // Three outcomes. Ad-free packages show the don't-show-again row and leave the ad
            // frame and divider as inflated. Otherwise, when neither preference flag is set, the
            // row is hidden and a banner is requested. Otherwise the row shows and the ad frame
            // and divider are hidden.
            if (PackageChecker.isFirstAdFreePackage(context.getPackageName()) || PackageChecker.isSecondAdFreePackage(context.getPackageName()) || PackageChecker.isThirdAdFreePackage(context.getPackageName())) {
                notShowLayout.setVisibility(View.VISIBLE);
            } else if ((!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false))
                    && (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false))) {
                notShowLayout.setVisibility(View.GONE);
                // Emptying the container first means the child count checked below reflects only
                // what showAd put there.
                adLayout.removeAllViews();
                nativeAd = AdManager.getInstance(context.getApplicationContext()).showAd(context, "banner", adLayout);
                if (nativeAd != null) {
                    frameLayout.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    // The show event is logged as soon as an ad object comes back, before the
                    // check for an empty container.
                    MobclickAgent.onEvent(context, "ad_native_banner_show");
                    // An ad object that has not placed any view into the container by this point
                    // gets its frame and divider hidden again.
                    if (adLayout.getChildCount() == 0) {
                        frameLayout.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                    }
                } else {
                    frameLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }
            } else {
                notShowLayout.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
            saveButton.setAllCaps(false);
            saveButton.setText(R.string.Save);

            qualityButton.setText(this.qualityLabel);
            formatButton.setText(this.formatLabel);


            // Three-state toggle: shows the popup when it is built but hidden, dismisses it when
            // it is showing, and builds and shows it when it is null.
            qualityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (qualityPopup != null && !qualityPopup.isShowing()) {
                        LogUtil.log();
                        qualityPopup.showAsDropDown(qualityButton, -offsetX, -offsetY);
                    } else if (qualityPopup != null && qualityPopup.isShowing()) {
                        LogUtil.log();
                        qualityPopup.dismiss();
                    } else {
                        LogUtil.log();
                        // The popup sizes itself to its content; being focusable and
                        // outside-touchable lets it take key input and receive touches outside its
                        // bounds.
                        SaveOptionsDialog.this.qualityPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        View view = LayoutInflater.from(context).inflate(R.layout.layout_save_size_options_popup_window, null);
                        SaveOptionsDialog.this.qualityPopup.setContentView(view);
                        SaveOptionsDialog.this.qualityPopup.setOutsideTouchable(true);
                        SaveOptionsDialog.this.qualityPopup.setFocusable(true);
                        SaveOptionsDialog.this.qualityPopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layerlist_save_option_popup_window_background));

                        TextView quality1 = view.findViewById(R.id.quality1);
                        TextView quality2 = view.findViewById(R.id.quality2);
                        TextView quality3 = view.findViewById(R.id.quality3);

                        TextView originalResolution = view.findViewById(R.id.original_resolution);
                        TextView middleResolution = view.findViewById(R.id.middle_resolution);
                        TextView lowResolution = view.findViewById(R.id.low_resolution);

                        // With any other list size, the rows keep the text from the layout.
                        if (qualities != null && qualities.size() == qualityCount) {
                            quality1.setText(qualities.get(0).name);
                            quality2.setText(qualities.get(1).name);
                            quality3.setText(qualities.get(2).name);

                            originalResolution.setText(qualities.get(0).getSize());
                            middleResolution.setText(qualities.get(1).getSize());
                            lowResolution.setText(qualities.get(2).getSize());
                        }


                        LinearLayout originalLayout = view.findViewById(R.id.ll_original);
                        LinearLayout middleLayout = view.findViewById(R.id.ll_middle);
                        LinearLayout lowLayout = view.findViewById(R.id.ll_low);

                        // Each row maps to a fixed list index (0, 1 or 2) and writes that entry's
                        // name into the button; the save handler later matches this name back to
                        // the entry.
                        originalLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                if (qualities != null) {
                                    SaveQuality quality = qualities.get(0);
                                    qualityButton.setText(quality.name);
                                }

                                if (qualityPopup != null) {
                                    qualityPopup.dismiss();
                                }
                            }
                        });
                        middleLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                if (qualities != null) {
                                    SaveQuality quality = qualities.get(1);
                                    qualityButton.setText(quality.name);
                                }
                                if (qualityPopup != null) {
                                    qualityPopup.dismiss();
                                }
                            }
                        });
                        lowLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                if (qualities != null) {
                                    SaveQuality quality = qualities.get(2);
                                    qualityButton.setText(quality.name);
                                }
                                if (qualityPopup != null) {
                                    qualityPopup.dismiss();
                                }
                            }
                        });

                        // 设置好参数之后再show
                        qualityPopup.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public final boolean onTouch(View v, MotionEvent event) {
                                // Outside touches arrive here because the popup is
                                // outside-touchable; consuming one closes the popup and stops the
                                // touch from going further.
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    qualityPopup.dismiss();
                                    return true;
                                }
                                return false;
                            }
                        });

                        LogUtil.log();
                        qualityPopup.showAsDropDown(qualityButton, -offsetX, -offsetY);
                    }
                }
            });

            // Same three-state toggle as the quality button, applied to the format popup.
            formatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (formatPopup != null && !formatPopup.isShowing()) {
                        formatPopup.showAsDropDown(formatButton, -offsetX, -offsetY);
                    } else if (formatPopup != null && formatPopup.isShowing()) {
                        formatPopup.dismiss();
                    } else {
                        LogUtil.log();
                        SaveOptionsDialog.this.formatPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        View view = LayoutInflater.from(context).inflate(R.layout.layout_save_format_options_popup_window, null);
                        SaveOptionsDialog.this.formatPopup.setContentView(view);
                        SaveOptionsDialog.this.formatPopup.update();
                        SaveOptionsDialog.this.formatPopup.setOutsideTouchable(true);
                        SaveOptionsDialog.this.formatPopup.setFocusable(true);
                        SaveOptionsDialog.this.formatPopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layerlist_save_option_popup_window_background));

                        LinearLayout jpgLayout = view.findViewById(R.id.ll_jpg_format);
                        LinearLayout pngLayout = view.findViewById(R.id.ll_png_format);
                        // The text written here is later passed unchanged as the saved format.
                        jpgLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                formatButton.setText(stringArray[0]);
                                if (formatPopup != null) {
                                    formatPopup.dismiss();
                                }
                            }
                        });
                        pngLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                formatButton.setText(stringArray[1]);
                                if (formatPopup != null) {
                                    formatPopup.dismiss();
                                }
                            }
                        });

                        SaveOptionsDialog.this.formatPopup.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public final boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    formatPopup.dismiss();
                                    return true;
                                }
                                return false;
                            }
                        });

                        LogUtil.log();
                        formatPopup.showAsDropDown(formatButton, -offsetX, -offsetY);
                    }
                }
            });
            // The starting state follows the package check above: ad-free packages start checked
            // with showAgain false, all others unchecked with showAgain true. After that, only the
            // checkbox changes the flag.
            if (PackageChecker.isFirstAdFreePackage(context.getPackageName()) || PackageChecker.isSecondAdFreePackage(context.getPackageName()) || PackageChecker.isThirdAdFreePackage(context.getPackageName())) {
                showAgain = false;
                doNotShowCheckbox.setChecked(true);
            } else {
                showAgain = true;
                doNotShowCheckbox.setChecked(false);
            }
            doNotShowCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SaveOptionsDialog.this.showAgain = !isChecked;
                }
            });
            // Shows the directory part of filePath, everything before the last separator, so
            // /a/b/c.png shows /a/b. filePath needs at least one separator, because lastIndexOf
            // would give -1 and substring would then throw.
            String savePath = filePath.substring(0, filePath.lastIndexOf(File.separator));
            LogUtil.log();
            savePathTextView.setText(savePath);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Both selections are read from the button texts at the moment of the click.
                    String qualityStr = qualityButton.getText().toString();
                    String formatStr = formatButton.getText().toString();
                    // 保存之前记录选择了什么选项
                    if (SaveOptionsDialog.this.saveInfo == null) {
                        SaveOptionsDialog.this.saveInfo = new SaveOptions();
                    }
                    // The loop has no break, so when several entries share a name the last one
                    // wins, and null entries are skipped. With names Low, Mid and High and the
                    // button showing Mid, the quality becomes entry 1. A button still showing
                    // qualityLabel matches only if that label equals one of the names.
                    for (int i = 0; i < qualities.size(); i++) {
                        SaveQuality quality = qualities.get(i);
                        if (quality != null && qualityStr.equals(quality.name)) {
                            saveInfo.quality = quality;
                        }
                    }

                    // Any non-empty button text counts as a format, the initial formatLabel
                    // included.
                    saveInfo.format = formatStr;

                    // The dialog closes whether the save ends in onSaved or onFailed.
                    if (dialog != null) dialog.dismiss();
                    if (callback != null) {
                        // saveInfo is never null here. An empty format or no quality set turns the
                        // save into onFailed.
                        if (saveInfo == null || TextUtils.isEmpty(saveInfo.format) || saveInfo.quality == null) callback.onFailed();
                        else callback.onSaved(saveInfo, showAgain);
                    }
                }
            });

            // setView returns the same builder, so the listener and create() below apply to the
            // dialog holding this view.
            AlertDialog.Builder viewBuilder = builder.setView(view);
            // Runs on every dismissal, both after a save click and after a back-key cancel.
            viewBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialog) {
                    SaveOptionsDialog.this.qualityPopup = null;
                    SaveOptionsDialog.this.formatPopup = null;
                    if (!PackageChecker.isFirstAdFreePackage(context.getPackageName()) && !PackageChecker.isSecondAdFreePackage(context.getPackageName()) && !PackageChecker.isThirdAdFreePackage(context.getPackageName())) {
                        if (nativeAd != null) {
                            nativeAd.destroy();
                            // The shown ad is destroyed, then a new banner preload is requested.
                            AdManager.getInstance(context.getApplicationContext()).preloadAds(context, "banner");
                        }
                    }
                }
            });
            dialog = viewBuilder.create();
            // Touches outside the dialog do not close it, but the back key still cancels it; that
            // dismisses without calling either callback method.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
        } else {
            if (callback != null) {
                LogUtil.log();
                callback.onFailed();
            }
        }
    }

    /**
     * Exceptions from showing are ignored. With no dialog built, onFailed fires, after the
     * constructor's own onFailed.
     */
    public final void show() {
        if (dialog != null) {
            try {
                dialog.show();
            } catch (Exception ignored) {}
        } else {
            if (callback != null) callback.onFailed();
        }
    }
}
