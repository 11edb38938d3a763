/*
 * Shows the collage editor's main tool menu and sends each tool button to its editing page. Views
 * and sibling fragments are reached through static fields of CollageEditorHolder. A click
 * therefore only moves the pager and opens a panel when the matching holder fields are set. Each
 * click also sends a local broadcast naming the tool and logs an analytics event. playSlideHint
 * runs a one-off sliding animation of the menu row, limited by a shared counter and a stored
 * preference.
 */
package com.telvivo.photolib.collage.editor;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.util.ImageUtils;
import com.base.common.util.LogUtil;
import com.telvivo.photolib.R;
import com.umeng.analytics.MobclickAgent;

public class EditMainMenuFragment extends CollageBaseFragment implements View.OnClickListener {
    public static final String TAG = "com.telvivo.photolib.collage.b.g";

    private View rootView;
    private LinearLayout backgroundButton;
    private LinearLayout borderButton;
    private LinearLayout ratioButton;
    private LinearLayout stickersButton;
    private LinearLayout tagButton;
    private LinearLayout textButton;
    private LinearLayout paintButton;
    private LinearLayout itemLayout;
    /**
     * After onActivityCreated this is the same view as CollageEditorHolder.applyButton. Only the
     * text and paint branches show it from this menu.
     */
    public ImageView mainPanel;

    /**
     * Holds the most recent hint animation; each played hint replaces it.
     */
    private ObjectAnimator slideAnimator;

    public static EditMainMenuFragment newInstance() {
        EditMainMenuFragment fragment = new EditMainMenuFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and returned again if the view is recreated during the
        // fragment's life; only onDestroy clears it. Inflating with a null parent means the layout
        // root gets no layout params from the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_collage_main_menu, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read here, so the holder's field must already be filled by the hosting screen. If it is
        // still null, the text and paint branches throw when they show it, and the broadcast and
        // event after that step are skipped.
        mainPanel = CollageEditorHolder.applyButton;

        itemLayout = (LinearLayout) rootView.findViewById(R.id.item_layout);
        backgroundButton = (LinearLayout) rootView.findViewById(R.id.btn_background);
        borderButton = (LinearLayout) rootView.findViewById(R.id.btn_border);
        ratioButton = (LinearLayout) rootView.findViewById(R.id.btn_ratio);
        stickersButton = (LinearLayout) rootView.findViewById(R.id.btn_stickers);
        tagButton = (LinearLayout) rootView.findViewById(R.id.btn_tag);
        textButton = (LinearLayout) rootView.findViewById(R.id.btn_text);
        paintButton = (LinearLayout) rootView.findViewById(R.id.btn_paint);

        // All seven buttons share onClick, which tells them apart by object identity.
        backgroundButton.setOnClickListener(this);
        borderButton.setOnClickListener(this);
        ratioButton.setOnClickListener(this);
        stickersButton.setOnClickListener(this);
        tagButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        paintButton.setOnClickListener(this);
    }

    // Slides the menu items as a hint, at most three times in total.
    public final void playSlideHint() {
        // Nothing happens unless a hint was requested through the shared pending flag and the
        // fragment is attached, since getContext is null before attach and after detach.
        if (ImageUtils.collageMenuAnimPending && getContext() != null) {
            // The count lives in a static field and resets with the process. The preference
            // survives restarts, so the hint stops for good once three plays have been recorded.
            if (ImageUtils.collageMenuAnimCount < 3 && !PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("is_collage_anim_three_times", false)) {
                // Moves the whole item row 600 pixels left and back to where it started, over 1200
                // ms.
                slideAnimator = ObjectAnimator.ofFloat(itemLayout, "translationX", 0.0f, -600.0f, 0.0f);
                slideAnimator.setDuration(1200L);
                slideAnimator.start();

                // Example: with the count at 2 the hint plays and the count becomes 3. The check
                // below then stores the preference, so later calls skip the animation even after a
                // restart.
                ImageUtils.collageMenuAnimCount += 1;
            }

            if (ImageUtils.collageMenuAnimCount == 3) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("is_collage_anim_three_times", true).commit();
            }

            // Cleared on every call that gets past the first check, whether or not the animation
            // played, so each request gives at most one hint.
            ImageUtils.collageMenuAnimPending = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch moves the editor pager to the tool's page: text 1, stickers 2, doodle 3,
        // background 4, border 5, ratio 6, tag 7. It then opens that page's panel, broadcasts the
        // localized tool name under btn_name and logs an event. An exception anywhere in a branch
        // ends it at that step without being reported.
        if (v == stickersButton) {
            try {
                // The pager and the fragments are null-checked one by one, so a missing one does
                // not stop the broadcast.
                if (CollageEditorHolder.editViewPager != null) {
                    CollageEditorHolder.editViewPager.setCurrentItem(2);
                }
                if (CollageEditorHolder.stickerFragment != null) {
                    // Stickers use setupPanel instead of showPanel; it records the sticker count
                    // at opening and rebuilds the sticker lists, so it runs on every open.
                    CollageEditorHolder.stickerFragment.setupPanel();
                }
                Intent i = new Intent("receiver_btn_click_collage");
                i.putExtra("btn_name", getResources().getString(R.string.stickers));
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                MobclickAgent.onEvent(context, "collage_click_stickers");

            } catch (Exception e) {
            }

        } else if (v == textButton) {
            try {
                openTextPanel();

                Intent i = new Intent("receiver_btn_click_collage");
                i.putExtra("btn_name", getResources().getString(R.string.text));
                mainPanel.setVisibility(View.VISIBLE);
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);

                MobclickAgent.onEvent(context, "collage_click_text");
            } catch (Exception e) {
            }

        } else if (v == paintButton) {
            try {
                // Doodle mode is switched on first and without a null check, so a missing collage
                // view stops the branch before the pager moves.
                CollageEditorHolder.collageView.setIsDoodle(true);
                if (CollageEditorHolder.editViewPager != null) {
                    CollageEditorHolder.editViewPager.setCurrentItem(3);
                }
                if (CollageEditorHolder.doodleFragment != null) {
                    CollageEditorHolder.doodleFragment.showPanel();
                }
                Intent i = new Intent("receiver_btn_click_collage");
                i.putExtra("btn_name", getResources().getString(R.string.doodle));
                mainPanel.setVisibility(View.VISIBLE);
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);

                MobclickAgent.onEvent(context, "collage_click_doodle");
            } catch (Exception e) {
            }

        } else if (v == backgroundButton) {
            try {
                LogUtil.log();
                if (CollageEditorHolder.editViewPager != null) {
                    CollageEditorHolder.editViewPager.setCurrentItem(4);
                }
                if (CollageEditorHolder.backgroundFragment != null) {
                    CollageEditorHolder.backgroundFragment.showPanel();
                }
                Intent i = new Intent("receiver_btn_click_collage");
                i.putExtra("btn_name", getResources().getString(R.string.background));
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);

                MobclickAgent.onEvent(context, "collage_click_backgroud");
            } catch (Exception e) {
            }

        } else if (v == borderButton) {
            try {
                LogUtil.log();
                if (CollageEditorHolder.editViewPager != null) {
                    CollageEditorHolder.editViewPager.setCurrentItem(5);
                }
                if (CollageEditorHolder.borderFragment != null) {
                    CollageEditorHolder.borderFragment.showPanel();
                }

                Intent i = new Intent("receiver_btn_click_collage");
                i.putExtra("btn_name", getResources().getString(R.string.border));
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);

                MobclickAgent.onEvent(context, "collage_click_border");
            } catch (Exception e) {
            }

        } else if (v == ratioButton) {
            try {
                LogUtil.log();
                if (CollageEditorHolder.editViewPager != null) {
                    CollageEditorHolder.editViewPager.setCurrentItem(6);
                }
                if (CollageEditorHolder.ratioFragment != null) {
                    CollageEditorHolder.ratioFragment.showPanel();
                }

                Intent i = new Intent("receiver_btn_click_collage");
                i.putExtra("btn_name", getResources().getString(R.string.ratio));
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);

                MobclickAgent.onEvent(context, "collage_click_ratio");
            } catch (Exception e) {
            }

        } else if (v == tagButton) {
            try {
                openTagPanel();

                Intent i = new Intent("receiver_btn_click_collage");
                i.putExtra("btn_name", getResources().getString(R.string.tag));
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);

                MobclickAgent.onEvent(context, "collage_click_tag");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Moves the pager to page 1 and opens the text panel, without the broadcast or analytics event
     * that the click adds.
     */
    public void openTextPanel() {
        if (CollageEditorHolder.editViewPager != null) {
            CollageEditorHolder.editViewPager.setCurrentItem(1);
        }
        if (CollageEditorHolder.textFragment != null) {
            CollageEditorHolder.textFragment.showPanel();
        }
    }

    /**
     * Moves the pager to page 7 and opens the tag panel; like openTextPanel it sends no broadcast
     * or event by itself.
     */
    public void openTagPanel() {
        LogUtil.log();

        if (CollageEditorHolder.editViewPager != null) {
            CollageEditorHolder.editViewPager.setCurrentItem(7);
        }
        if (CollageEditorHolder.tagFragment != null) {
            CollageEditorHolder.tagFragment.showPanel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the cached view so a later onCreateView on this instance inflates a new one.
        rootView = null;
    }
}
