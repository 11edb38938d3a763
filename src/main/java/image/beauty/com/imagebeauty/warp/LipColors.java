/*
 * Defines two public static arrays of the same length, 37: lip-color resource ids and hex color
 * strings. An index valid for one is therefore valid for the other.
 */
package image.beauty.com.imagebeauty.warp;

import image.beauty.com.imagebeauty.BeautyResources.ResourceIds;

public final class LipColors {

  /**
   * Grouped as new 1–10, corals 1–4, neutrals 1, 3, 4, pinks 1–5, 7, 9, plums 1–6 and reds 1–7.
   * Not every number in a group appears. Neither array is final, so callers can replace or alter
   * them for all readers.
   */
  public static int[] lipColorIds    = { ResourceIds.lips_new_1,
      ResourceIds.lips_new_2, ResourceIds.lips_new_3, ResourceIds.lips_new_4,
      ResourceIds.lips_new_5, ResourceIds.lips_new_6, ResourceIds.lips_new_7,
      ResourceIds.lips_new_8, ResourceIds.lips_new_9, ResourceIds.lips_new_10,
      ResourceIds.lips_corals_1, ResourceIds.lips_corals_2,
      ResourceIds.lips_corals_3, ResourceIds.lips_corals_4,
      ResourceIds.lips_neutrals_1, ResourceIds.lips_neutrals_3,
      ResourceIds.lips_neutrals_4, ResourceIds.lips_pinks_1,
      ResourceIds.lips_pinks_2, ResourceIds.lips_pinks_3,
      ResourceIds.lips_pinks_4, ResourceIds.lips_pinks_5,
      ResourceIds.lips_pinks_7, ResourceIds.lips_pinks_9,
      ResourceIds.lips_plums_1, ResourceIds.lips_plums_2,
      ResourceIds.lips_plums_3, ResourceIds.lips_plums_4,
      ResourceIds.lips_plums_5, ResourceIds.lips_plums_6,
      ResourceIds.lips_reds_1, ResourceIds.lips_reds_2, ResourceIds.lips_reds_3,
      ResourceIds.lips_reds_4, ResourceIds.lips_reds_5, ResourceIds.lips_reds_6,
      ResourceIds.lips_reds_7 };

  /**
   * Each entry is a '#' followed by six hex digits. Its position matches the id at the same index
   * in lipColorIds.
   */
  public static String[] lipColorHexes = { "#e17559", "#cd4839", "#bd3630",
      "#8d3b51", "#b64d3a", "#a84e57", "#9a2d28", "#d04c37", "#f58174",
      "#cd553a", "#f17144", "#ef4f30", "#d5371f", "#f2735a", "#ab443a",
      "#df8c84", "#c75556", "#f66585", "#fb4f6b", "#e73a6e", "#e26e77",
      "#f16b72", "#fb98ad", "#f17c8b", "#fa78a0", "#aa3c70", "#eb80ae",
      "#e92b98", "#e94672", "#f28c9f", "#ee3c3e", "#e53b67", "#cd525a",
      "#ba3c5b", "#9e1c24", "#f2636f", "#f75d84" };
}
