/*
 * Distorts images in two ways. applyBulge magnifies a circular area by resampling pixels of a
 * scaled copy of the bitmap. initMeshPoints fills a flat x,y float array with a regular grid over
 * a bitmap. pushPointsAlongLine then moves the grid points near a drag start along the drag
 * vector. The shared static stopped flag makes all three loops quit early. initMeshPoints must run
 * first, and the array must hold at least pointCount floats.
 */
package image.beauty.com.imagebeauty.warp;

import android.graphics.Bitmap;

import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;

import image.beauty.com.imagebeauty.region.Point2D;

/**
 * 拟合变形
 *
 */
public final class ImageWarp {

  /**
   * When set, the methods return or skip the remaining points, leaving their output partly
   * updated.
   */
  public static boolean stopped = false;

  public static int gridHeight = 200;

  public static int gridWidth  = 200;

  /**
   * Computed once at class load from gridWidth alone: 2*201*201 = 80802 floats with the defaults.
   * Assigning gridWidth or gridHeight later does not change it.
   */
  public static int pointCount = 2 * (gridWidth + 1) * (gridWidth + 1);

  /**
   * 方法描述：applyBulge方法, 凸起
   * 
   * @param src 提供目标宽高的控件
   * @param bitmapsrc
   * @param cX 凸起的中心点X
   * @param cY 凸起的中心点Y
   * @param bulgeR 凸起的半径
   * @param bulgeRate 凸起程度
   * @return Bitmap
   */
  public static Bitmap applyBulge(ImageViewTouch src, Bitmap bitmapsrc, int cX,
      int cY, int bulgeR, int bulgeRate) {
    if (bitmapsrc == null) {
      return null;
    }

    int width = src.getWidth();
    int height = src.getHeight();
    // Clamps the bulge's bounding square to the view, so no pixel outside it is visited.
    int minX = cX - bulgeR < 0 ? 0 : cX - bulgeR;
    int minY = cY - bulgeR < 0 ? 0 : cY - bulgeR;
    int maxX = cX + bulgeR >= width ? width - 1 : cX + bulgeR;
    int maxY = cY + bulgeR >= height ? height - 1 : cY + bulgeR;

    // Scales to the view size so view coordinates index bitmap pixels directly. Writes go to the
    // copy while reads come from the unchanged scaled bitmap.
    Bitmap bitmap = Bitmap.createScaledBitmap(bitmapsrc, width, height, true);
    Bitmap bitmapclN = bitmap.copy(Bitmap.Config.ARGB_8888, true);

    int radiusbymax = bulgeR * bulgeR;

    for (int y = minY; y <= maxY; ++y) {
      int offsetY = y - cY;

      for (int x = minX; x <= maxX; ++x) {
        int offsetX = x - cX;

        int radius = offsetX * offsetX + offsetY * offsetY;
        if (radius <= radiusbymax && !stopped) {
          // With bulgeRate 150, the center gives 1 - 0.5 = 0.5, so it samples half as far out and
          // magnifies. The rim gives 1.0, so it meets the unchanged pixels seamlessly.
          double offsetRate = 1.0 - (bulgeRate / 300.0 * (1 - (double) radius
              / (double) radiusbymax));

          int sourceX = (int) (offsetX * offsetRate + cX);
          int sourceY = (int) (offsetY * offsetRate + cY);

          if (sourceX < 0) {
            sourceX = 0;
          } else if (sourceX >= width) {
            sourceX = width - 1;
          }

          if (sourceY < 0) {
            sourceY = 0;
          } else if (sourceY >= height) {
            sourceY = height - 1;
          }

          bitmapclN.setPixel(x, y, bitmap.getPixel(sourceX, sourceY));
        }
      }
    }
    return bitmapclN;
  }

  /**
   * 方法描述：pushPointsAlongLine方法
   * 
   * @param xYDistance xy轴偏移量
   * @param src 偏移起始位置
   * @param dst 偏移终止位置
   * @param radius 影响半径
   * @param meshPoints（mesh中各点）
   * @see ImageWarp
   */
  public static void pushPointsAlongLine(float xYDistance, Point2D src,
      Point2D dst, int radius, float[] meshPoints) {
    float dx = (float) dst.x - (float) src.x;
    // The xYDistance terms cancel, leaving dst.y - src.y. xYDistance only shifts the influence
    // center's y below.
    float dy = (float) dst.y + xYDistance - ((float) src.y + xYDistance);
    float rst = dx * dx + dy * dy;
    float mod = (float) Math.sqrt((double) rst); // 拖动的距离长度

    float x = (float) src.x, y = (float) src.y + xYDistance, r = (float) radius, r2 = r
        * r, x2, y2;
    float cw, sw, d2, e, rRate;
    // Steps by 2 because points are stored as consecutive x,y pairs.
    for (int i = 0; i < pointCount && !stopped; i += 2) {
      x2 = meshPoints[i] - x;
      y2 = meshPoints[i + 1] - y;
      d2 = x2 * x2 + y2 * y2;
      e = (float) Math.sqrt((double) d2);
      // 点在不在要修改的半径内
      if (e < r && !stopped) {
        // Weight is ((r²-d²)/((r²-d²)+drag²))². With r 100, drag 100 and a point at the center, it
        // is (10000/20000)² = 0.25, so the point moves a quarter of the drag. The weight falls to
        // 0 at the rim.
        rRate = r2 - d2;
        d2 = mod * mod + rRate;
        rRate = rRate * rRate / (d2 * d2);
        meshPoints[i] = (float) ((double) meshPoints[i] + dx * (double) rRate);
        meshPoints[i + 1] = (float) ((double) meshPoints[i + 1] + dy
            * (double) rRate);
      }
    }
  }

  /**
   * 方法描述：initMeshPoints方法
   * 
   * @param bmp
   * @param meshPoints
   * @see ImageWarp
   */
  public static void initMeshPoints(Bitmap bmp, float[] meshPoints) {
    float bmpW = (float) bmp.getWidth(), bmpH = (float) bmp.getHeight();
    float py, dx;
    int i = 0;
    for (int h = 0; h < gridHeight + 1; h++) {
      // Row h lies at h*bmpH/gridHeight, so the last row reaches bmpH. With bmpW 400 and gridWidth
      // 200, x advances 2 per column; pairs are stored row by row.
      py = (float) h * bmpH / gridHeight;
      for (int w = 0; w < gridWidth + 1; w++) {
        if (stopped) {
          return;
        }
        dx = (float) w * bmpW / gridWidth;
        meshPoints[i * 2] = dx;
        meshPoints[i * 2 + 1] = py;
        i++;
      }
    }
  }

}
