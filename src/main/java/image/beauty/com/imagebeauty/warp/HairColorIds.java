/*
 * Holds one public static array of hair-color resource ids in a fixed order, so an index into it
 * selects one color resource.
 */
package image.beauty.com.imagebeauty.warp;

import image.beauty.com.imagebeauty.BeautyResources.ResourceIds;

public final class HairColorIds {
  /**
   * Holds 54 entries, each of hair_color_1 through hair_color_54 exactly once: 38, 54 and 53 come
   * first, then 1 to 37, then 39 to 52. Index 0 is therefore hair_color_38, not hair_color_1. The
   * array is neither final nor copied, so any caller can replace it or overwrite entries for every
   * other reader.
   */
  public static int[] hairColorIds = { ResourceIds.hair_color_38,
      ResourceIds.hair_color_54, ResourceIds.hair_color_53,
      ResourceIds.hair_color_1, ResourceIds.hair_color_2,
      ResourceIds.hair_color_3, ResourceIds.hair_color_4,
      ResourceIds.hair_color_5, ResourceIds.hair_color_6,
      ResourceIds.hair_color_7, ResourceIds.hair_color_8,
      ResourceIds.hair_color_9, ResourceIds.hair_color_10,
      ResourceIds.hair_color_11, ResourceIds.hair_color_12,
      ResourceIds.hair_color_13, ResourceIds.hair_color_14,
      ResourceIds.hair_color_15, ResourceIds.hair_color_16,
      ResourceIds.hair_color_17, ResourceIds.hair_color_18,
      ResourceIds.hair_color_19, ResourceIds.hair_color_20,
      ResourceIds.hair_color_21, ResourceIds.hair_color_22,
      ResourceIds.hair_color_23, ResourceIds.hair_color_24,
      ResourceIds.hair_color_25, ResourceIds.hair_color_26,
      ResourceIds.hair_color_27, ResourceIds.hair_color_28,
      ResourceIds.hair_color_29, ResourceIds.hair_color_30,
      ResourceIds.hair_color_31, ResourceIds.hair_color_32,
      ResourceIds.hair_color_33, ResourceIds.hair_color_34,
      ResourceIds.hair_color_35, ResourceIds.hair_color_36,
      ResourceIds.hair_color_37, ResourceIds.hair_color_39,
      ResourceIds.hair_color_40, ResourceIds.hair_color_41,
      ResourceIds.hair_color_42, ResourceIds.hair_color_43,
      ResourceIds.hair_color_44, ResourceIds.hair_color_45,
      ResourceIds.hair_color_46, ResourceIds.hair_color_47,
      ResourceIds.hair_color_48, ResourceIds.hair_color_49,
      ResourceIds.hair_color_50, ResourceIds.hair_color_51,
      ResourceIds.hair_color_52 };
}
