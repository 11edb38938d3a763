/*
 * Holds one mutable static float, defaultScale, initialized to 8.
 */
package image.beauty.com.imagebeauty.warp;

public final class WarpConstants {
  //默认放大倍数
  public static float defaultScale = 8;
}
