/*
 * Places each photo of the free-form collage by mapping a layout mode (1 to 5) and a piece index
 * to a starting offset and a tilt, and computes the scale that fits a bitmap into a square of a
 * given side. PuzzlePiece.applyLayout calls computeFitScale first, then computeOffset and
 * computeRotation with the same index and mode, so the offset and angle tables of a mode must be
 * kept in step. Offsets are fractions of the container's shorter side (or a quarter of each side
 * for mode 1), so they grow with the container. A mode or index without an entry yields a zero
 * offset and zero rotation.
 */
package com.telvivo.photolib.FreePuzzle;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.base.common.util.LogUtil;

/**
 * 描述：拼接照片位置
 */
public final class PuzzleLayoutHelper {

    /**
     * 计算拼图的偏移位置
     */
    public static PointF computeOffset(Rect mContainer, int mIndex, int mLayoutMode) {

        // Mode 1 puts every piece at the same quarter offset whatever the index. Modes 2 to 5 look
        // the index up in their own table. Any other mode falls through to (0, 0), which
        // applyLayout treats as no helper offset.
        switch (mLayoutMode) {
            case 1:

                return getQuarterOffset(mContainer);
            case 2:

                return getOffsetPreset2(mContainer, mIndex);
            case 3:

                return getOffsetPreset3(mContainer, mIndex);
            case 4:

                return getOffsetPreset4(mContainer, mIndex);
            case 5:

                return getOffsetPreset5(mContainer, mIndex);
        }

        return new PointF(0, 0);
    }

    /**
     * Returns degrees, positive or negative, that applyLayout passes to PuzzlePiece.rotate. Mode 1
     * tilts every piece by 5. An unknown mode or index gives 0, and applyLayout then skips the
     * rotate call.
     */
    public static float computeRotation(int mIndex, int mLayoutMode) {

        switch (mLayoutMode) {
            case 1:

                return 5;
            case 2:

                return getRotationPreset2(mIndex);
            case 3:

                return getRotationPreset3(mIndex);
            case 4:

                return getRotationPreset4(mIndex);
            case 5:

                return getRotationPreset5(mIndex);
        }

        return 0;
    }

    /**
     * Scales so the longer side of the bitmap equals fitSize. An 800x600 bitmap with fitSize 300
     * gives 300 / 800 = 0.375. A square 500x500 bitmap takes the height branch, giving 0.6. The
     * caller applies the result to both axes, so the aspect ratio is kept.
     */
    public static float computeFitScale(Bitmap bitmap, float fitSize) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        float scale = 1;
        if (w > h) {
            scale = fitSize * 1.0f / w;
        } else if (w <= h) {
            scale = fitSize * 1.0f / h;
        }
        return scale;
    }

    /**
     * Each side is offset by its own quarter, so a 1080x1600 container gives (270, 400).
     */
    private static PointF getQuarterOffset(Rect mSourceContainer) {
        float offsetX = mSourceContainer.width() * 0.25f;
        float offsetY = mSourceContainer.height() * 0.25f;
        return new PointF(offsetX, offsetY);
    }


    private static PointF getOffsetPreset2(Rect mSourceContainer, int mIndex) {

        int width = mSourceContainer.width();
        int height = mSourceContainer.height();

        // The shorter side is the unit for both axes, so the pattern keeps its shape in portrait
        // and landscape. For a 1080x1600 container, length is 1080, index 0 lands at (135, 108)
        // and index 1 at (648, 432).
        int length = (width < height) ? width : height;

        LogUtil.log();

        float offsetX = 0, offsetY = 0;

        // Any index without a case keeps the (0, 0) start value, which applyLayout reads as no
        // helper offset.
        switch (mIndex) {
            case 0:
                offsetX = length * 0.125f;
                offsetY = length * 0.1f;
                break;
            case 1:
                offsetX = length * 0.6f;
                offsetY = length * 0.4f;
                break;
        }

        return new PointF(offsetX, offsetY);
    }

    /**
     * 旋转角度： 左，右，左
     *
     * @param mSourceContainer
     * @return
     */
    private static PointF getOffsetPreset3(Rect mSourceContainer, int mIndex) {
        int width = mSourceContainer.width();
        int height = mSourceContainer.height();

        int length = (width < height) ? width : height;

        float offsetX = 0, offsetY = 0;

        // Index 0 sits on the diagonal because offsetY copies offsetX: (108, 108) for a 1080
        // shorter side. The matching angles in getRotationPreset3 are -5, 10 and -13 for indexes 0
        // to 2.
        switch (mIndex) {
            case 0:
                offsetX = length * 0.1f;
                offsetY = offsetX;
                break;
            case 1:
                offsetX = length * 0.7f;
                offsetY = length * 0.38f;
                break;
            case 2:
                offsetX = length * 0.45f;
                offsetY = length * 0.3f;
                break;
        }

        return new PointF(offsetX, offsetY);
    }

    private static PointF getOffsetPreset4(Rect mSourceContainer, int mIndex) {

        int width = mSourceContainer.width();
        int height = mSourceContainer.height();

        int length = (width < height) ? width : height;

        float offsetX = 0, offsetY = 0;

        // Four slots in two columns and two rows. With length 1080, index 3 goes to (572.4,
        // 507.6).
        switch (mIndex) {
            case 0:
                offsetX = length * 0.1f;
                offsetY = length * 0.125f;
                break;
            case 1:
                offsetX = length * 0.105f;
                offsetY = length * 0.455f;
                break;
            case 2:
                offsetX = length * 0.56f;
                offsetY = length * 0.07f;
                break;
            case 3:
                offsetX = length * 0.53f;
                offsetY = length * 0.47f;
                break;
        }

        return new PointF(offsetX, offsetY);
    }


    private static PointF getOffsetPreset5(Rect mSourceContainer, int mIndex) {

        int width = mSourceContainer.width();
        int height = mSourceContainer.height();

        int length = (width < height) ? width : height;

        float offsetX = 0, offsetY = 0;

        // Five slots. With length 1080, index 4 goes to (102.6, 432). The index order must match
        // getRotationPreset5 so each slot gets its own tilt.
        switch (mIndex) {
            case 0:
                offsetX = length * 0.115f;
                offsetY = length * 0.08f;
                break;
            case 1:
                offsetX = length * 0.455f;
                offsetY = length * 0.15f;
                break;
            case 2:
                offsetX = length * 0.6f;
                offsetY = length * 0.31f;
                break;
            case 3:
                offsetX = length * 0.635f;
                offsetY = length * 0.45f;
                break;
            case 4:
                offsetX = length * 0.095f;
                offsetY = length * 0.4f;
                break;
        }

        return new PointF(offsetX, offsetY);
    }


    /**
     * In mode 2, index 0 tilts -10 degrees and index 1 tilts 5. Other indexes stay at 0.
     */
    private static float getRotationPreset2(int mIndex) {

        float rotateAngle = 0f;

        switch (mIndex) {
            case 0:
                rotateAngle = -10;
                break;
            case 1:
                rotateAngle = 5;
                break;
        }

        return rotateAngle;
    }

    private static float getRotationPreset3(int mIndex) {

        float rotateAngle = 0f;

        switch (mIndex) {
            case 0:
                rotateAngle = -5;
                break;
            case 1:
                rotateAngle = 10;
                break;
            case 2:
                rotateAngle = -13;
                break;

        }

        return rotateAngle;
    }

    /**
     * Index 3 is listed with 0, so applyLayout makes no rotate call for it, the same as for an
     * index with no case.
     */
    private static float getRotationPreset4(int mIndex) {

        float rotateAngle = 0f;

        switch (mIndex) {
            case 0:
                rotateAngle = -3;
                break;
            case 1:
                rotateAngle = -10;
                break;
            case 2:
                rotateAngle = 2;
                break;
            case 3:
                rotateAngle = 0;
                break;
        }

        return rotateAngle;
    }


    private static float getRotationPreset5(int mIndex) {

        float rotateAngle = 0f;

        switch (mIndex) {
            case 0:
                rotateAngle = -5;
                break;
            case 1:
                rotateAngle = 8;
                break;
            case 2:
                rotateAngle = 11;
                break;
            case 3:
                rotateAngle = 5;
                break;
            case 4:
                rotateAngle = -13;
                break;
        }

        return rotateAngle;
    }


}
