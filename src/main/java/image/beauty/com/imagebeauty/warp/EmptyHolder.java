/*
 * Declares an empty final class with no fields or methods.
 */
package image.beauty.com.imagebeauty.warp;

public final class EmptyHolder {
}
