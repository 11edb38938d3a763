/*
 * Scales a Rect about its own center in place by moving each edge by half the size change.
 */
package image.beauty.com.imagebeauty.warp;

import android.graphics.Rect;

public final class RectUtils {

  /**
   * 方法描述：scaleRect方法rect缩放
   * 
   * @param rect，入参rect
   * @param scale，缩放比例
   */
  public static void scaleRect(Rect rect, final float scale) {

    float centerX = rect.width();
    float centerY = rect.height();
    // Width 100 and scale 1.2 give offX 10, so left drops 10 and right rises 10, making the width
    // 120. The int fields truncate fractional results.
    float offX = (scale * centerX - centerX) / 2;
    float offY = (scale * centerY - centerY) / 2;

    rect.left -= offX;
    rect.top -= offY;
    rect.right += offX;
    rect.bottom += offY;

  }
}
