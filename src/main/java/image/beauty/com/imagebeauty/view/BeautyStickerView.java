/*
 * Places face-decoration stickers on top of StickerView, either one at a time or as a pair. Single
 * stickers are scaled to a quarter of the view's fit and centred. Paired stickers are fitted to
 * two eye regions or, in mode 8, two blush boxes. Paired adding counts the group's existing
 * stickers, takes whichever slot the first one left free, and may flip the new sticker to oppose
 * the first. The pair is then stored in pendingStickers and a fade starts. The fade runnable
 * lowers borderPaint's alpha while dispatchDraw draws both borders and copies that alpha onto the
 * icons; resetFade restores everything afterwards.
 */
package image.beauty.com.imagebeauty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.base.common.util.LogUtil;

import image.beauty.com.imagebeauty.region.Point2D;
import image.beauty.com.imagebeauty.region.PointRegion;
import image.beauty.com.imagebeauty.region.RectBox;
import image.beauty.com.imagebeauty.view.sticker.BitmapStickerIcon;
import image.beauty.com.imagebeauty.view.sticker.Sticker;
import image.beauty.com.imagebeauty.view.sticker.StickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图像加工所使用的贴纸View.<br>
 * <br>
 * 贴纸View功能:
 * <li>支持单个图像/双个图像(眼睛/脸颊)
 * </li>
 */
public class BeautyStickerView extends StickerView {
    /** 眼睛图像的区域对象 */
    private PointRegion eyeObjs[];
    /** 腮红图像的区域对象 */
    private RectBox blushObjs[];
    // 记录基准坐标点
    protected ArrayList<Point2D> points;
    /**
     * 最近成对添加的两个贴纸，淡出时为其绘制边框。
     */
    protected List<Sticker> pendingStickers = null;
    
    /**
     * True only while the fade runnable is stepping; resetFade clears it, which also stops any
     * step still queued.
     */
    public boolean fadingOut = false;
    /**
     * Fade length in milliseconds, and the alpha lost on each step; with 500 and 10 a fade takes
     * about 26 steps of 20 ms each.
     */
    public long fadeDuration = 500;
    public long fadeStep = 10;
    public long startTime;
    
    /**
     * 添加同组第二个贴纸时，是否根据第一个贴纸的翻转状态进行翻转。
     *
     * @see #setNeedJudgeFlipWhenAddTwice(boolean)
     */
    private boolean needJudgeFlipWhenAddTwice = true;
    
    /**
     * 加工模式类型
     */
    private int mode;
    
    public BeautyStickerView(Context context) {
        super(context);
    }
    
    public BeautyStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public BeautyStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public void setPoints(ArrayList<Point2D> points) {
        this.points=points;
        invalidate();
    }
    
    /**
     * 逐步降低边框画笔的透明度，结束后恢复。
     */
    private void startFade() {
        fadingOut = true;
        startTime = System.currentTimeMillis();
        
        borderPaint.setAlpha(255);
        
        // Integer division gives the number of steps: 255 / 10 = 25, so delayTime = 500 / 25.0 =
        // 20 ms between steps.
        long step=255L/fadeStep;
        final long delayTime=(long)(fadeDuration/(step*1.0f));
        
        final Runnable changeAlpha=new Runnable() {
            @Override
            public void run() {
                // After resetFade has run, a step still waiting in the queue returns here without
                // touching the paint or reposting.
                if(!fadingOut) {
                    return;
                }
                
                int alpha=borderPaint.getAlpha();
                // Starting at 255 and subtracting 10 each time, alpha reaches 5 after 25 steps; 5
                // is not above 10, so the next step sets 0 and ends the fade.
                if(alpha>fadeStep) {
                    alpha-=fadeStep;
                    borderPaint.setAlpha(alpha);

                    // postInvalidate makes dispatchDraw repaint the borders and copy the new alpha
                    // onto the icons.
                    BeautyStickerView.this.postInvalidate();
                    BeautyStickerView.this.postDelayed(this, delayTime);
                } else {
                    borderPaint.setAlpha(0);
                    BeautyStickerView.this.postInvalidate();
                    // resetFade sets the alpha back to 255 right after the final 0, so the border
                    // and icons return to full opacity once the fade ends.
                    resetFade();
                    BeautyStickerView.this.removeCallbacks(this);
                }
            }
        };
        
        BeautyStickerView.this.post(changeAlpha);
        
    }
    
    /**
     * Puts the border paint and every icon back to alpha 255 and empties pendingStickers so a
     * later pair starts a fresh fade.
     */
    public final void resetFade() {
        borderPaint.setAlpha(255);
        fadingOut=false;
        if(null!=pendingStickers) {
            pendingStickers.clear();
        }
        
        for(int i=0, size=icons.size(); i<size; i++) {
            BitmapStickerIcon icon = icons.get(i);
            if (icon != null) {
                icon.setAlpha(255);
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res=super.onTouchEvent(event);
        return res;
    }
    
    @Override
    public void dispatchDraw(Canvas canvas) {
        // Borders are drawn after the children, so they appear above the stickers; they are drawn
        // only while fading and only when exactly two stickers are pending.
        super.dispatchDraw(canvas);

        if(fadingOut) {
            if(null != pendingStickers && pendingStickers.size()==2) {
                for(int i=0; i<2; i++) {
                    drawStickerBorder(canvas, pendingStickers.get(i));
                }
            }
            
            // Icons follow the paint's current alpha, so they fade in step with the borders.
            for(int i=0, size=icons.size(); i<size; i++) {
                BitmapStickerIcon icon = icons.get(i);
                if (icon != null) {
                    icon.setAlpha(borderPaint.getAlpha());
                }
            }
        }
    }

    @Override
    public final void reset() {
        if(null != eyeObjs) {
            eyeObjs = null;
        }
        // blushObjs is left as it is; only the eye regions and the mode are cleared before the
        // superclass reset.
        mode = 0;
        super.reset();
    }
    /**
     * 设置眼睛的坐标对象<br>
     * @param objs 眼睛的坐标对象
     */
    public void setEyeObjs(PointRegion[] objs) {
        this.eyeObjs = objs;
    }
    /**
     * 设置腮红的坐标对象<br>
     * @param objs 腮红的坐标对象
     */
    public void setBlushObjs(RectBox[] objs) {
        this.blushObjs = objs;
    }
    /**
     * 设置加工模式
     * @param mode 加工模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
    
    /**
     * 将贴纸缩放并平移到眼睛区域。
     *
     * @param sticker 贴纸
     * @param obj 眼睛区域
     */
    private void fitStickerToRegion(Sticker sticker, PointRegion obj) {
        // Leaves the sticker unchanged when the superclass's sourceRef or targetRef is null.
        if (sourceRef == null || targetRef == null)
            return;
        
        float width = obj.rect.width();
        float height = obj.rect.height();
        // Scales each axis independently so the sticker fills the region. For example, a 240x120
        // sticker placed in a 120x60 region gets 0.5 on both axes and is then moved to the
        // region's top-left corner, provided its matrix held no earlier transform.
        float dx =width/ sticker.getWidth();
        float dy = height/ sticker.getHeight();
        
        sticker.matrix.postScale(dx, dy);
        sticker.matrix.postTranslate(obj.rect.left, obj.rect.top);
    }
    
    /**
     * 将贴纸缩放并平移到腮红区域。
     *
     * @param sticker 贴纸
     * @param obj 腮红区域
     */
    private void fitStickerToRect(Sticker sticker, RectBox obj) {
        if (sourceRef == null || targetRef == null)
            return;
        
        float width = obj.rect.width();
        float height = obj.rect.height();
        float dx = width/ sticker.getWidth();
        float dy = height/ sticker.getHeight();
        
        sticker.matrix.postScale(dx, dy);
        sticker.matrix.postTranslate(obj.rect.left, obj.rect.top);
    }

    
    /**
     * 设置添加同组第二个贴纸时是否根据第一个贴纸的翻转状态进行翻转。
     */
    public void setNeedJudgeFlipWhenAddTwice(boolean b) {
        needJudgeFlipWhenAddTwice = b;
    }

    
    @NonNull
    public final StickerView addSticker(@NonNull Sticker sticker, int groupId) {
        // Fixes the position to 1 and the group limit to 2.
        return addStickerWhenLaidOut(sticker, groupId );
    }
    
    /**
     * 添加贴纸，View尚未布局时延后到布局之后添加
     *
     * @param sticker 贴纸
     * @param groupId 贴纸组
     */
    private StickerView addStickerWhenLaidOut(@NonNull final Sticker sticker, final int groupId) {
        // Scaling in addStickerInGroup divides getWidth/getHeight by the drawable size. Before
        // layout those are 0, so the add is posted to run after layout.
        if (ViewCompat.isLaidOut(this)) {
            addStickerInGroup(sticker, 1, groupId, 2);
        }
        else {
            post(new Runnable() {
                @Override
                public void run() {
                    addStickerInGroup(sticker, 1, groupId, 2);
                }
            });
        }
        
        return BeautyStickerView.this;
    }
    
    /**
     * 添加单个贴纸，同组贴纸已达到groupCount个时不添加
     *
     * @param sticker 贴纸
     * @param position 贴纸位置
     * @param groupId 贴纸组
     * @param groupCount 同组贴纸的最大数量
     */
    protected final void addStickerInGroup(@NonNull Sticker sticker, int position, int groupId, int groupCount) {
        if (stickers == null) {
            return;
        }
        
        // stickersInGroup stays null when the list is empty; that null also stops the flip check
        // below.
        final int originalSize = stickers.size();
        int currentGroupCount = 0;
        ArrayList<Sticker> stickersInGroup = originalSize > 0 ? new ArrayList<Sticker>() : null;
        
        // 统计同组已有的贴纸
        for (int schid = 0; schid < originalSize; schid += 1) {
            Sticker s = stickers.get(schid);
            
            // 如果当前的贴纸是同一个贴纸组的
            if (s.groupId == groupId && stickersInGroup != null) {
                stickersInGroup.add(s);
                
                currentGroupCount++;
                // Returns without adding once the group already holds groupCount stickers.
                if (currentGroupCount == groupCount) {
                    return;
                }
            }
        }
        
        sticker.groupId = groupId;
        applyPosition(sticker, position);
        
        // 初始化贴纸位置和缩放
        float sx = (float) getWidth() / sticker.getDrawable().getIntrinsicWidth();
        float sy = (float) getHeight() / sticker.getDrawable().getIntrinsicHeight();
        float scaleFactor;
        
        if (sx > sy) {
            scaleFactor = sy;
        }
        else {
            scaleFactor = sx;
        }
        
        sticker.matrix.postScale(scaleFactor / 4, scaleFactor / 4, getWidth() / 2, getHeight() / 2);
        
        // The new sticker becomes the selected, active current sticker, which is also the one
        // flipCurrentSticker acts on below.
        currentSticker = sticker;
        currentSticker.selected = true;
        currentSticker.active = true;
        stickers.add(sticker);
        
        invalidate();
        
        // When the group holds exactly one sticker and that one is not flipped, the new sticker is
        // flipped so the pair mirror each other.
        if (needJudgeFlipWhenAddTwice && stickersInGroup != null && stickersInGroup.size() == 1) {
            Sticker stickerFirst =  stickersInGroup.get(0);
            if (stickerFirst != null && !stickerFirst.flipped) {
                flipCurrentSticker();
            }
        }
    }
    
    /**
     * 添加成对贴纸，View尚未布局时延后到布局之后添加
     *
     * @param sticker 贴纸
     * @param groupId 贴纸组
     */
    public final StickerView addStickerWhenReady(@NonNull final Sticker sticker, final int groupId) {
        if (ViewCompat.isLaidOut(this)) {
            addPairedSticker(sticker, groupId);
        }
        else {
            post(new Runnable() {
                @Override
                public void run() {
                    addPairedSticker(sticker, groupId);
                }
            });
        }
        
        return BeautyStickerView.this;
    }
    
    /**
     * 根据模式把贴纸放到左侧或右侧区域
     *
     * @param sticker 贴纸
     * @param groupId 贴纸组
     */
    protected final void addPairedSticker(@NonNull Sticker sticker, int groupId) {
        // This passes only if the array chosen by mode has two entries. The branch below indexes
        // only that array.
        if (stickers == null || (8 == mode ? (null==blushObjs || blushObjs.length<2) : (null==eyeObjs || eyeObjs.length<2))) {
            return;
        }
        
        final int originalSize = stickers.size();


        LogUtil.log();
        LogUtil.log();
        
        int currentGroupCount = 0;
        ArrayList<Sticker> stickersInGroup = originalSize > 0 ? new ArrayList<Sticker>() : null;

        // 统计同组已有的贴纸，已有2个时不再添加
        for (int schid = 0; schid < originalSize; schid += 1) {
            Sticker s = stickers.get(schid);
            
            if (s.groupId == groupId && stickersInGroup != null) {
                stickersInGroup.add(s);

                currentGroupCount++;
                // A group already holding two stickers gets nothing more.
                if (currentGroupCount == 2) {

                    LogUtil.log();
                    return;
                }
            }
        }
        if (null == pendingStickers) {
            pendingStickers = new ArrayList<Sticker>(2);
        }
        else if (fadingOut){
            pendingStickers.clear();
        }

        sticker.groupId = groupId;
        
        // 腮红贴纸
        if (8 == mode) {
            // The first sticker of a group always takes slot 0 with positionId 1. The second takes
            // the slot the first did not use: a first with positionId 1 sends it to slot 1
            // (positionId 2), and a first with positionId 2 sends it to slot 0. Any other
            // positionId leaves the sticker unfitted and its positionId unchanged.
            if (currentGroupCount == 0) {
                fitStickerToRect(sticker, blushObjs[0]);
                
                sticker.positionId = 1;
                selectSticker(sticker);
            }
            else if (currentGroupCount == 1) {
                if (stickersInGroup != null && stickersInGroup.size() == 1) {
                    Sticker stickerFirst =  stickersInGroup.get(0);
                    
                    if (1 == stickerFirst.positionId) {
                        fitStickerToRect(sticker, blushObjs[1]);

                        sticker.positionId = 2;
                    }
                    else if (2 == stickerFirst.positionId) {
                        fitStickerToRect(sticker, blushObjs[0]);

                        sticker.positionId = 1;
                    }
                }
            }
            
            // No sticker stays current after a paired add, whichever branch ran.
            currentSticker = null;
        }
        
        // 眼睛贴纸。
        else {
            if (currentGroupCount == 0) {
                fitStickerToRegion(sticker, eyeObjs[0]);
                
                sticker.positionId = 1;
                // Mode 6 adds the first eye sticker without selecting it.
                if(6 != mode)
                    selectSticker(sticker);
            }
            else if (currentGroupCount == 1) {
                if (stickersInGroup != null && stickersInGroup.size() == 1) {
                    Sticker stickerFirst =  stickersInGroup.get(0);

                    if (1 == stickerFirst.positionId) {
                        fitStickerToRegion(sticker, eyeObjs[1]);

                        sticker.positionId = 2;
                    }
                    else if (2 == stickerFirst.positionId) {
                        fitStickerToRegion(sticker, eyeObjs[0]);
                        
                        sticker.positionId = 1;
                    }
                }
            }
            


            currentSticker = null;
        }
        
        stickers.add(sticker);
        
        invalidate();
        
        if (needJudgeFlipWhenAddTwice && stickersInGroup != null && stickersInGroup.size() == 1) {
            Sticker stickerFirst =  stickersInGroup.get(0);
            
            if (stickerFirst != null && !stickerFirst.flipped) {
                // flipCurrentSticker works on currentSticker, so the new sticker is made current
                // only for the flip and cleared again afterwards.
                currentSticker = sticker;
                flipCurrentSticker();
                currentSticker = null;
            }
        }

        // Only the second sticker of a group fills pendingStickers with the pair; a lone first
        // sticker starts no fade.
        if(null!=stickersInGroup && stickersInGroup.size()==1) {
            pendingStickers.addAll(stickersInGroup);
            pendingStickers.add(sticker);
        }

        if(null!=pendingStickers && pendingStickers.size()==2 && !fadingOut) {
            startFade();
        }
        
    }

    /**
     * 为所有贴纸设置贴图和组号
     *
     * @param stickerDrawable 贴图
     * @param groupId 贴纸组
     */
    public final void setDrawableForAll(BitmapDrawable stickerDrawable, int groupId) {
        // Every sticker gets the same drawable and group id, whatever group it was in before.
        int originalListStickerSize = stickers.size();

        for (int schid = 0; schid < originalListStickerSize; schid += 1) {
            Sticker s = stickers.get(schid);
            s.setDrawable(stickerDrawable);
            s.groupId = groupId;
        }
        invalidate();
    }
    
    
    /**
     * 获取顶层的贴纸
     *
     * @return 顶层的贴纸，没有贴纸时为null
     */
    public Sticker getTopSticker() {
        // Stickers are appended on add, so the last element is the most recently added one; both a
        // null and an empty list give null.
        if (stickers != null) {
            final int originalSize = stickers.size();
            if (originalSize == 0) {
                return null;
            }
            else {
                return stickers.get(originalSize - 1);
            }
        }
        
        return null;
    }
}
