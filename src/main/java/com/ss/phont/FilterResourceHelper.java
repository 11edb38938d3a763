/*
 * Translates between the camera's filter enum and this app's resources. Each filter type can be
 * mapped to a drawable thumbnail id and a string name id, a literal filter name can be parsed back
 * into a type, a group key can be expanded into an ordered list of types, and a type can be tested
 * for being a LUT filter. Every method is static, reads only its argument and keeps nothing
 * between calls, so they can be called in any order. Failed lookups fall back to the original
 * thumbnail, the filter_none name, MagicFilterType.NONE or an empty list. The fifty types that
 * getFilterGroup hands out are exactly the fifty for which isLutFilter returns true.
 */
package com.ss.phont;

import com.abeauty.camerwzl.R;
import com.seu.magicfilter.filter.helper.MagicFilterType;

import java.util.ArrayList;

/**
 * Holds no fields, and all five methods are static lookups built on their own switch or if-chain;
 * none is derived from another. A new MagicFilterType value therefore has an entry only in the
 * tables that are edited to include it, and every other table silently gives it that table's
 * fallback.
 */
public final class FilterResourceHelper {

    /**
     * MagicFilterType滤镜类型获取对应缩略图索引
     *
     * @param type {@link MagicFilterType} 滤镜类型
     * @return resId {@link int} 缩略图索引资源地址
     */
    public static int getThumbResource(MagicFilterType type) {
        // resId is assigned on every branch, including the default, so the method always returns
        // one of the drawable ids listed below for a non-null type. A null type makes the enum
        // switch throw NullPointerException before any case runs; unlike getNameResource, nothing
        // here catches it.
        int resId;
        //根据滤镜类型获取对应的缩略图资源
        switch (type) {
            // NONE and the default branch both give filter_thumb_original, so "no filter" and any
            // type without its own case share one thumbnail.
            case NONE:
                resId = R.drawable.filter_thumb_original;
                break;
            case WHITECAT:
                resId = R.drawable.filter_thumb_whitecat;
                break;
            case BLACKCAT:
                resId = R.drawable.filter_thumb_blackcat;
                break;
            case SUNRISE:
                resId = R.drawable.filter_thumb_sunrise;
                break;
            case SUNSET:
                resId = R.drawable.filter_thumb_sunset;
                break;
            case COOL:
                resId = R.drawable.filter_thumb_cool;
                break;
            case EMERALD:
                resId = R.drawable.filter_thumb_emerald;
                break;
            case EVERGREEN:
                resId = R.drawable.filter_thumb_evergreen;
                break;
            case FAIRYTALE:
                resId = R.drawable.filter_thumb_fairytale;
                break;
            case ROMANCE:
                resId = R.drawable.filter_thumb_romance;
                break;
            case SAKURA:
                resId = R.drawable.filter_thumb_sakura;
                break;
            case WARM:
                resId = R.drawable.filter_thumb_warm;
                break;
            case AMARO:
                resId = R.drawable.filter_thumb_amaro;
                break;
            case BRANNAN:
                resId = R.drawable.filter_thumb_brannan;
                break;
            case BROOKLYN:
                resId = R.drawable.filter_thumb_brooklyn;
                break;
            case EARLYBIRD:
                resId = R.drawable.filter_thumb_earlybird;
                break;
            case FREUD:
                resId = R.drawable.filter_thumb_freud;
                break;
            case HEFE:
                resId = R.drawable.filter_thumb_hefe;
                break;
            case HUDSON:
                resId = R.drawable.filter_thumb_hudson;
                break;
            case INKWELL:
                resId = R.drawable.filter_thumb_inkwell;
                break;
            case KEVIN:
                resId = R.drawable.filter_thumb_kevin;
                break;
            case LOMO:
                resId = R.drawable.filter_thumb_lomo;
                break;
            // The thumbnail resource drops the N of the enum value (filter_thumb_1977), while the
            // name resource for the same type is filter_n1977, so a search for one spelling will
            // not find the other.
            case N1977:
                resId = R.drawable.filter_thumb_1977;
                break;
            case NASHVILLE:
                resId = R.drawable.filter_thumb_nashville;
                break;
            case PIXAR:
                resId = R.drawable.filter_thumb_pixar;
                break;
            case RISE:
                resId = R.drawable.filter_thumb_rise;
                break;
            case SIERRA:
                resId = R.drawable.filter_thumb_sierra;
                break;
            case SUTRO:
                resId = R.drawable.filter_thumb_sutro;
                break;
            // The thumbnail resource follows the enum name here (filter_thumb_toaster2), whereas
            // getNameResource maps TOASTER2 to a string named filter_toastero.
            case TOASTER2:
                resId = R.drawable.filter_thumb_toaster2;
                break;
            case VALENCIA:
                resId = R.drawable.filter_thumb_valencia;
                break;
            case WALDEN:
                resId = R.drawable.filter_thumb_walden;
                break;
            case XPROII:
                resId = R.drawable.filter_thumb_xproii;
                break;
            case ANTIQUE:
                resId = R.drawable.filter_thumb_antique;
                break;
            case NOSTALGIA:
                resId = R.drawable.filter_thumb_nostalgia;
                break;
            case SKINWHITEN:
                resId = R.drawable.filter_thumb_skinwhiten;
                break;
            case HEALTHY:
                resId = R.drawable.filter_thumb_healthy;
                break;
            case SWEETS:
                resId = R.drawable.filter_thumb_sweets;
                break;
            case CALM:
                resId = R.drawable.filter_thumb_calm;
                break;
            case LATTE:
                resId = R.drawable.filter_thumb_latte;
                break;
            case TENDER:
                resId = R.drawable.filter_thumb_tender;
                break;
            case CRAYON:
                resId = R.drawable.filter_thumb_crayon;
                break;
            case SKETCH:
                resId = R.drawable.filter_thumb_sketch;
                break;

            // No LUT type (OUTSIDE_R1 through OUTSIDE_S11, the ones isLutFilter accepts) has a
            // case in this switch, so all of them land here. For example,
            // getThumbResource(PORTRAIT_M3) returns filter_thumb_original, and every LUT filter
            // shows the same thumbnail as NONE until a case is added for it.
            default:
                resId = R.drawable.filter_thumb_original;
                break;
        }
        return resId;
    }

    /**
     * MagicFilterType滤镜类型获取对应显示名字
     *
     * @param type {@link MagicFilterType} 滤镜类型
     * @return nameId name字符资源索引
     */
    public static int getNameResource(MagicFilterType type) {
        // nameId gets a value on every path: from a case, from the default or from the catch
        // block. The return below therefore always yields a string resource id, even when the
        // switch fails.
        int nameId;

        // The try wraps the whole switch so that a null type, which makes an enum switch throw
        // NullPointerException, becomes the filter_none label instead of propagating. Traced:
        // getNameResource(null) makes the switch throw, the catch sets filter_none, and the method
        // returns it. Any other Exception raised inside the switch is handled the same way.
        try {
            //根据滤镜类型获取对应的名字资源
            switch (type) {
                case NONE:
                    nameId = R.string.filter_none;
                    break;
                case WHITECAT:
                    nameId = R.string.filter_whitecat;
                    break;
                case BLACKCAT:
                    nameId = R.string.filter_blackcat;
                    break;
                case SUNRISE:
                    nameId = R.string.filter_sunrise;
                    break;
                case SUNSET:
                    nameId = R.string.filter_sunset;
                    break;
                case COOL:
                    nameId = R.string.filter_cool;
                    break;
                case EMERALD:
                    nameId = R.string.filter_emerald;
                    break;
                case EVERGREEN:
                    nameId = R.string.filter_evergreen;
                    break;
                case FAIRYTALE:
                    nameId = R.string.filter_fairytale;
                    break;
                case ROMANCE:
                    nameId = R.string.filter_romance;
                    break;
                case SAKURA:
                    nameId = R.string.filter_sakura;
                    break;
                case WARM:
                    nameId = R.string.filter_warm;
                    break;
                case AMARO:
                    nameId = R.string.filter_amaro;
                    break;
                case BRANNAN:
                    nameId = R.string.filter_brannan;
                    break;
                case BROOKLYN:
                    nameId = R.string.filter_brooklyn;
                    break;
                case EARLYBIRD:
                    // This resource name is spelt filter_Earlybird with a capital E, and resource
                    // names are case-sensitive, so it must be referenced exactly like this.
                    nameId = R.string.filter_Earlybird;
                    break;
                case FREUD:
                    nameId = R.string.filter_freud;
                    break;
                case HEFE:
                    nameId = R.string.filter_hefe;
                    break;
                case HUDSON:
                    nameId = R.string.filter_hudson;
                    break;
                case INKWELL:
                    nameId = R.string.filter_inkwell;
                    break;
                case KEVIN:
                    nameId = R.string.filter_kevin;
                    break;
                case LOMO:
                    nameId = R.string.filter_lomo;
                    break;
                case N1977:
                    nameId = R.string.filter_n1977;
                    break;
                case NASHVILLE:
                    nameId = R.string.filter_nashville;
                    break;
                case PIXAR:
                    nameId = R.string.filter_pixar;
                    break;
                case RISE:
                    nameId = R.string.filter_rise;
                    break;
                case SIERRA:
                    nameId = R.string.filter_sierra;
                    break;
                case SUTRO:
                    nameId = R.string.filter_sutro;
                    break;
                case TOASTER2:
                    // TOASTER2 takes a string resource named filter_toastero. Keep this exact name
                    // when renaming or searching for resources.
                    nameId = R.string.filter_toastero;
                    break;
                case VALENCIA:
                    nameId = R.string.filter_valencia;
                    break;
                case WALDEN:
                    nameId = R.string.filter_walden;
                    break;
                case XPROII:
                    nameId = R.string.filter_xproii;
                    break;
                case ANTIQUE:
                    nameId = R.string.filter_antique;
                    break;
                case NOSTALGIA:
                    nameId = R.string.filter_nostalgia;
                    break;
                case SKINWHITEN:
                    nameId = R.string.filter_skinwhiten;
                    break;
                case HEALTHY:
                    nameId = R.string.filter_healthy;
                    break;
                case SWEETS:
                    nameId = R.string.filter_sweets;
                    break;
                case CALM:
                    nameId = R.string.filter_calm;
                    break;
                case LATTE:
                    nameId = R.string.filter_latte;
                    break;
                case TENDER:
                    nameId = R.string.filter_tender;
                    break;
                case CRAYON:
                    nameId = R.string.filter_crayon;
                    break;
                case SKETCH:
                    nameId = R.string.filter_sketch;
                    break;
                // The cases from here on cover the LUT types. Unlike getThumbResource, this switch
                // gives each of them its own label, so a LUT filter shares the original thumbnail
                // but still shows a distinct name.
                case OUTSIDE_R1:
                    nameId = R.string.filter_lut_outside_r1;
                    break;
                case OUTSIDE_R2:
                    nameId = R.string.filter_lut_outside_r2;
                    break;
                case OUTSIDE_R3:
                    nameId = R.string.filter_lut_outside_r3;
                    break;
                case BLACKWHITE_C1:
                    nameId = R.string.filter_lut_blackwhite_c1;
                    break;
                case BLACKWHITE_C2:
                    nameId = R.string.filter_lut_blackwhite_c2;
                    break;
                case BLACKWHITE_C3:
                    nameId = R.string.filter_lut_blackwhite_c3;
                    break;
                case LIFE_F1:
                    nameId = R.string.filter_lut_life_f1;
                    break;
                case LIFE_F2:
                    nameId = R.string.filter_lut_life_f2;
                    break;
                case PORTRAIT_B1:
                    nameId = R.string.filter_lut_portrait_b1;
                    break;
                case PORTRAIT_B2:
                    nameId = R.string.filter_lut_portrait_b2;
                    break;
                case PORTRAIT_B3:
                    nameId = R.string.filter_lut_portrait_b3;
                    break;
                case PORTRAIT_M1:
                    nameId = R.string.filter_lut_portrait_m1;
                    break;
                case PORTRAIT_M2:
                    nameId = R.string.filter_lut_portrait_m2;
                    break;
                case PORTRAIT_M3:
                    nameId = R.string.filter_lut_portrait_m3;
                    break;
                case PORTRAIT_M4:
                    nameId = R.string.filter_lut_portrait_m4;
                    break;
                case PORTRAIT_M5:
                    nameId = R.string.filter_lut_portrait_m5;
                    break;
                case PORTRAIT_M6:
                    nameId = R.string.filter_lut_portrait_m6;
                    break;
                case PORTRAIT_M7:
                    nameId = R.string.filter_lut_portrait_m7;
                    break;
                case PORTRAIT_M8:
                    nameId = R.string.filter_lut_portrait_m8;
                    break;
                case PORTRAIT_M9:
                    nameId = R.string.filter_lut_portrait_m9;
                    break;
                case PORTRAIT_M10:
                    nameId = R.string.filter_lut_portrait_m10;
                    break;
                case SEASIDE_A1:
                    nameId = R.string.filter_lut_seaside_a1;
                    break;
                case SEASIDE_A2:
                    nameId = R.string.filter_lut_seaside_a2;
                    break;
                case FOODIE_A1:
                    nameId = R.string.filter_lut_foodie_a1;
                    break;
                case FOODIE_A2:
                    nameId = R.string.filter_lut_foodie_a2;
                    break;
                case FOODIE_A3:
                    nameId = R.string.filter_lut_foodie_a3;
                    break;
                case STILLLIFE_C1:
                    nameId = R.string.filter_lut_stilllife_c1;
                    break;
                case STILLLIFE_C2:
                    nameId = R.string.filter_lut_stilllife_c2;
                    break;
                case STILLLIFE_C3:
                    nameId = R.string.filter_lut_stilllife_c3;
                    break;
                case STILLLIFE_C4:
                    nameId = R.string.filter_lut_stilllife_c4;
                    break;
                case STILLLIFE_C5:
                    nameId = R.string.filter_lut_stilllife_c5;
                    break;
                case STILLLIFE_C6:
                    nameId = R.string.filter_lut_stilllife_c6;
                    break;
                case ARCHITECTURE_M1:
                    nameId = R.string.filter_lut_architecture_m1;
                    break;
                case ARCHITECTURE_M2:
                    nameId = R.string.filter_lut_architecture_m2;
                    break;
                case ARCHITECTURE_M3:
                    nameId = R.string.filter_lut_architecture_m3;
                    break;
                case ARCHITECTURE_M4:
                    nameId = R.string.filter_lut_architecture_m4;
                    break;
                case OUTSIDE_V1:
                    nameId = R.string.filter_lut_outside_v1;
                    break;
                case OUTSIDE_V2:
                    nameId = R.string.filter_lut_outside_v2;
                    break;
                case OUTSIDE_V3:
                    nameId = R.string.filter_lut_outside_v3;
                    break;
                case OUTSIDE_S1:
                    nameId = R.string.filter_lut_outside_s1;
                    break;
                case OUTSIDE_S2:
                    nameId = R.string.filter_lut_outside_s2;
                    break;
                case OUTSIDE_S3:
                    nameId = R.string.filter_lut_outside_s3;
                    break;
                case OUTSIDE_S4:
                    nameId = R.string.filter_lut_outside_s4;
                    break;
                case OUTSIDE_S5:
                    nameId = R.string.filter_lut_outside_s5;
                    break;
                case OUTSIDE_S6:
                    nameId = R.string.filter_lut_outside_s6;
                    break;
                case OUTSIDE_S7:
                    nameId = R.string.filter_lut_outside_s7;
                    break;
                case OUTSIDE_S8:
                    nameId = R.string.filter_lut_outside_s8;
                    break;
                case OUTSIDE_S9:
                    nameId = R.string.filter_lut_outside_s9;
                    break;
                case OUTSIDE_S10:
                    nameId = R.string.filter_lut_outside_s10;
                    break;
                case OUTSIDE_S11:
                    nameId = R.string.filter_lut_outside_s11;
                    break;

                // Reached by any non-null type without a case above, which then gets the same
                // label as NONE.
                default:
                    nameId = R.string.filter_none;
                    break;
            }

        } catch (Exception e) {
            // This fallback matches both the default branch and the NONE case, so a failed lookup
            // is displayed exactly like "no filter" and the caller cannot tell the two apart from
            // the id.
            nameId = R.string.filter_none;
        }

        return nameId;
    }

    /**
     * 将滤镜名字转换为滤镜类型
     * @param filterName {@link String} 滤镜名
     * @return {@link MagicFilterType} 滤镜类型
     */
    public static MagicFilterType getFilterTypeByName(String filterName) {
        // filterType is set on every branch, with NONE as the fallback, so an unmatched name never
        // throws and never yields null. Only a null argument fails, as described below.
        MagicFilterType filterType;
        // A switch on a String matches with equals, so matching is exact and case-sensitive:
        // "whitecat" or "WhiteCat " falls to the default and gives NONE. A null filterName makes
        // this switch throw NullPointerException, and nothing catches it, so callers must pass a
        // non-null name.
        switch (filterName) {
            // The keys are fixed literals that do not go through the R.string ids used by
            // getNameResource. A change to a string resource therefore does not change what this
            // parser accepts, and the two tables have to be kept in step by hand.
            case "Original":
                filterType = MagicFilterType.NONE;
                break;
            case "WhiteCat":
                filterType = MagicFilterType.WHITECAT;
                break;
            case "BlackCat":
                filterType = MagicFilterType.BLACKCAT;
                break;
            case "Romance":
                filterType = MagicFilterType.ROMANCE;
                break;
            case "Sakura":
                filterType = MagicFilterType.SAKURA;
                break;
            case "Amaro":
                filterType = MagicFilterType.AMARO;
                break;
            case "Brannan":
                filterType = MagicFilterType.BRANNAN;
                break;
            case "Brooklyn":
                filterType = MagicFilterType.BROOKLYN;
                break;
            case "EarlyBird":
                filterType = MagicFilterType.EARLYBIRD;
                break;
            case "Freud":
                filterType = MagicFilterType.FREUD;
                break;
            case "Hefe":
                filterType = MagicFilterType.HEFE;
                break;
            case "Hudson":
                filterType = MagicFilterType.HUDSON;
                break;
            case "Inkwell":
                filterType = MagicFilterType.INKWELL;
                break;
            case "Kevin":
                filterType = MagicFilterType.KEVIN;
                break;
            case "Lomo":
                filterType = MagicFilterType.LOMO;
                break;
            // The key "Cherry" selects N1977, and "Toaster" further down selects TOASTER2. For
            // these types the key does not repeat the enum name, so look keys up here rather than
            // deriving them from the enum.
            case "Cherry":
                filterType = MagicFilterType.N1977;
                break;
            case "Nashville":
                filterType = MagicFilterType.NASHVILLE;
                break;
            case "Pixar":
                filterType = MagicFilterType.PIXAR;
                break;
            case "Rise":
                filterType = MagicFilterType.RISE;
                break;
            case "Sierra":
                filterType = MagicFilterType.SIERRA;
                break;
            case "Sutro":
                filterType = MagicFilterType.SUTRO;
                break;
            case "Toaster":
                filterType = MagicFilterType.TOASTER2;
                break;
            case "Valencia":
                filterType = MagicFilterType.VALENCIA;
                break;
            case "Walden":
                filterType = MagicFilterType.WALDEN;
                break;
            case "XproII":
                filterType = MagicFilterType.XPROII;
                break;
            case "Antique":
                filterType = MagicFilterType.ANTIQUE;
                break;
            case "Calm":
                filterType = MagicFilterType.CALM;
                break;
            case "Cool":
                filterType = MagicFilterType.COOL;
                break;
            case "Emerald":
                filterType = MagicFilterType.EMERALD;
                break;
            case "Evergreen":
                filterType = MagicFilterType.EVERGREEN;
                break;
            case "Fairytale":
                filterType = MagicFilterType.FAIRYTALE;
                break;
            case "Healthy":
                filterType = MagicFilterType.HEALTHY;
                break;
            case "Nostalgia":
                filterType = MagicFilterType.NOSTALGIA;
                break;
            case "Tender":
                filterType = MagicFilterType.TENDER;
                break;
            case "Sweets":
                filterType = MagicFilterType.SWEETS;
                break;
            case "Latte":
                filterType = MagicFilterType.LATTE;
                break;
            case "Warm":
                filterType = MagicFilterType.WARM;
                break;
            case "Sunrise":
                filterType = MagicFilterType.SUNRISE;
                break;
            case "Sunset":
                filterType = MagicFilterType.SUNSET;
                break;
            case "SkinWhiten":
                filterType = MagicFilterType.SKINWHITEN;
                break;
            case "Crayon":
                filterType = MagicFilterType.CRAYON;
                break;
            case "Sketch":
                filterType = MagicFilterType.SKETCH;
                break;
            // LUT keys use a hyphen where the enum uses an underscore, e.g. "Outside-R1" gives
            // OUTSIDE_R1. Traced across methods: that type then gets filter_lut_outside_r1 from
            // getNameResource, filter_thumb_original from getThumbResource and true from
            // isLutFilter.
            case "Outside-R1":
                filterType = MagicFilterType.OUTSIDE_R1;
                break;
            case "Outside-R2":
                filterType = MagicFilterType.OUTSIDE_R2;
                break;
            case "Outside-R3":
                filterType = MagicFilterType.OUTSIDE_R3;
                break;
            case "BlackWhite-C1":
                filterType = MagicFilterType.BLACKWHITE_C1;
                break;
            case "BlackWhite-C2":
                filterType = MagicFilterType.BLACKWHITE_C2;
                break;
            case "BlackWhite-C3":
                filterType = MagicFilterType.BLACKWHITE_C3;
                break;
            case "Life-F1":
                filterType = MagicFilterType.LIFE_F1;
                break;
            case "Life-F2":
                filterType = MagicFilterType.LIFE_F2;
                break;
            // Portrait keys are spelt "Portarait-" and architecture keys "Architect-". Only these
            // exact spellings match: "Portarait-B1" returns PORTRAIT_B1, while "Portrait-B1" falls
            // to the default and returns NONE.
            case "Portarait-B1":
                filterType = MagicFilterType.PORTRAIT_B1;
                break;
            case "Portarait-B2":
                filterType = MagicFilterType.PORTRAIT_B2;
                break;
            case "Portarait-B3":
                filterType = MagicFilterType.PORTRAIT_B3;
                break;
            case "Portarait-M1":
                filterType = MagicFilterType.PORTRAIT_M1;
                break;
            case "Portarait-M2":
                filterType = MagicFilterType.PORTRAIT_M2;
                break;
            case "Portarait-M3":
                filterType = MagicFilterType.PORTRAIT_M3;
                break;
            case "Portarait-M4":
                filterType = MagicFilterType.PORTRAIT_M4;
                break;
            case "Portarait-M5":
                filterType = MagicFilterType.PORTRAIT_M5;
                break;
            case "Portarait-M6":
                filterType = MagicFilterType.PORTRAIT_M6;
                break;
            case "Portarait-M7":
                filterType = MagicFilterType.PORTRAIT_M7;
                break;
            case "Portarait-M8":
                filterType = MagicFilterType.PORTRAIT_M8;
                break;
            case "Portarait-M9":
                filterType = MagicFilterType.PORTRAIT_M9;
                break;
            case "Portarait-M10":
                filterType = MagicFilterType.PORTRAIT_M10;
                break;
            case "Seaside-A1":
                filterType = MagicFilterType.SEASIDE_A1;
                break;
            case "Seaside-A2":
                filterType = MagicFilterType.SEASIDE_A2;
                break;
            case "Foodie-A1":
                filterType = MagicFilterType.FOODIE_A1;
                break;
            case "Foodie-A2":
                filterType = MagicFilterType.FOODIE_A2;
                break;
            case "Foodie-A3":
                filterType = MagicFilterType.FOODIE_A3;
                break;
            case "Stilllife-C1":
                filterType = MagicFilterType.STILLLIFE_C1;
                break;
            case "Stilllife-C2":
                filterType = MagicFilterType.STILLLIFE_C2;
                break;
            case "Stilllife-C3":
                filterType = MagicFilterType.STILLLIFE_C3;
                break;
            case "Stilllife-C4":
                filterType = MagicFilterType.STILLLIFE_C4;
                break;
            case "Stilllife-C5":
                filterType = MagicFilterType.STILLLIFE_C5;
                break;
            case "Stilllife-C6":
                filterType = MagicFilterType.STILLLIFE_C6;
                break;
            case "Architect-M1":
                filterType = MagicFilterType.ARCHITECTURE_M1;
                break;
            case "Architect-M2":
                filterType = MagicFilterType.ARCHITECTURE_M2;
                break;
            case "Architect-M3":
                filterType = MagicFilterType.ARCHITECTURE_M3;
                break;
            case "Architect-M4":
                filterType = MagicFilterType.ARCHITECTURE_M4;
                break;
            case "Outside-V1":
                filterType = MagicFilterType.OUTSIDE_V1;
                break;
            case "Outside-V2":
                filterType = MagicFilterType.OUTSIDE_V2;
                break;
            case "Outside-V3":
                filterType = MagicFilterType.OUTSIDE_V3;
                break;
            // The "Outside-S" keys run from S1 to S11. Since S1 is a prefix of S10 and S11, any
            // code that builds these keys must produce the full string; a switch does no prefix
            // matching.
            case "Outside-S1":
                filterType = MagicFilterType.OUTSIDE_S1;
                break;
            case "Outside-S2":
                filterType = MagicFilterType.OUTSIDE_S2;
                break;
            case "Outside-S3":
                filterType = MagicFilterType.OUTSIDE_S3;
                break;
            case "Outside-S4":
                filterType = MagicFilterType.OUTSIDE_S4;
                break;
            case "Outside-S5":
                filterType = MagicFilterType.OUTSIDE_S5;
                break;
            case "Outside-S6":
                filterType = MagicFilterType.OUTSIDE_S6;
                break;
            case "Outside-S7":
                filterType = MagicFilterType.OUTSIDE_S7;
                break;
            case "Outside-S8":
                filterType = MagicFilterType.OUTSIDE_S8;
                break;
            case "Outside-S9":
                filterType = MagicFilterType.OUTSIDE_S9;
                break;
            case "Outside-S10":
                filterType = MagicFilterType.OUTSIDE_S10;
                break;
            case "Outside-S11":
                filterType = MagicFilterType.OUTSIDE_S11;
                break;
            // Any unmatched non-null name returns NONE, the same value as an explicit "Original".
            // A caller that needs to detect unknown names cannot do so from the return value
            // alone.
            default:
                filterType = MagicFilterType.NONE;
                break;
        }

        return filterType;
    }

    /**
     * 获取滤镜链表
     * @param group {@link String} 滤镜分组
     * @return 分组内的滤镜类型列表，未知分组返回空列表
     */
    public static ArrayList<MagicFilterType> getFilterGroup(String group) {
        // A new list is built on every call, so the caller may sort or modify it without affecting
        // later calls. An unrecognized group still gets a non-null, empty list.
        ArrayList<MagicFilterType> filterGroup = new ArrayList<>();
        // The literal is the receiver of equals, so a null group compares false in every test and
        // ends with the empty list instead of throwing. Keys are case-sensitive, so "Life" also
        // gives an empty list. Because the tests form an else-if chain over distinct keys, at most
        // one branch runs.
        if ("outside_r".equals(group)) {
            filterGroup.add(MagicFilterType.OUTSIDE_R1);
            filterGroup.add(MagicFilterType.OUTSIDE_R2);
            filterGroup.add(MagicFilterType.OUTSIDE_R3);
        } else if("blackwhite".equals(group)) {
            filterGroup.add(MagicFilterType.BLACKWHITE_C1);
            filterGroup.add(MagicFilterType.BLACKWHITE_C2);
            filterGroup.add(MagicFilterType.BLACKWHITE_C3);
        } else if ("life".equals(group)) {
            // "life" yields exactly two entries, [LIFE_F1, LIFE_F2]. Every branch adds its types
            // in ascending suffix order, so a caller that uses list positions gets that order.
            filterGroup.add(MagicFilterType.LIFE_F1);
            filterGroup.add(MagicFilterType.LIFE_F2);
        } else if ("portrait_b".equals(group)) {
            filterGroup.add(MagicFilterType.PORTRAIT_B1);
            filterGroup.add(MagicFilterType.PORTRAIT_B2);
            filterGroup.add(MagicFilterType.PORTRAIT_B3);
        } else if ("portrait_m".equals(group)) {
            // The ten portrait_m entries run from PORTRAIT_M1 at index 0 to PORTRAIT_M10 at index
            // 9, so the index is always the suffix minus one.
            filterGroup.add(MagicFilterType.PORTRAIT_M1);
            filterGroup.add(MagicFilterType.PORTRAIT_M2);
            filterGroup.add(MagicFilterType.PORTRAIT_M3);
            filterGroup.add(MagicFilterType.PORTRAIT_M4);
            filterGroup.add(MagicFilterType.PORTRAIT_M5);
            filterGroup.add(MagicFilterType.PORTRAIT_M6);
            filterGroup.add(MagicFilterType.PORTRAIT_M7);
            filterGroup.add(MagicFilterType.PORTRAIT_M8);
            filterGroup.add(MagicFilterType.PORTRAIT_M9);
            filterGroup.add(MagicFilterType.PORTRAIT_M10);
        } else if ("seaside_a".equals(group)) {
            filterGroup.add(MagicFilterType.SEASIDE_A1);
            filterGroup.add(MagicFilterType.SEASIDE_A2);
        } else if ("foodie_a".equals(group)) {
            filterGroup.add(MagicFilterType.FOODIE_A1);
            filterGroup.add(MagicFilterType.FOODIE_A2);
            filterGroup.add(MagicFilterType.FOODIE_A3);
        } else if ("stilllife_c".equals(group)) {
            filterGroup.add(MagicFilterType.STILLLIFE_C1);
            filterGroup.add(MagicFilterType.STILLLIFE_C2);
            filterGroup.add(MagicFilterType.STILLLIFE_C3);
            filterGroup.add(MagicFilterType.STILLLIFE_C4);
            filterGroup.add(MagicFilterType.STILLLIFE_C5);
            filterGroup.add(MagicFilterType.STILLLIFE_C6);
        } else if ("architecture_m".equals(group)) {
            filterGroup.add(MagicFilterType.ARCHITECTURE_M1);
            filterGroup.add(MagicFilterType.ARCHITECTURE_M2);
            filterGroup.add(MagicFilterType.ARCHITECTURE_M3);
            filterGroup.add(MagicFilterType.ARCHITECTURE_M4);
        } else if ("outside_v".equals(group)) {
            filterGroup.add(MagicFilterType.OUTSIDE_V1);
            filterGroup.add(MagicFilterType.OUTSIDE_V2);
            filterGroup.add(MagicFilterType.OUTSIDE_V3);
        } else if ("season".equals(group)) {
            filterGroup.add(MagicFilterType.OUTSIDE_S1);
            filterGroup.add(MagicFilterType.OUTSIDE_S2);
            filterGroup.add(MagicFilterType.OUTSIDE_S3);
            filterGroup.add(MagicFilterType.OUTSIDE_S4);
            filterGroup.add(MagicFilterType.OUTSIDE_S5);
            filterGroup.add(MagicFilterType.OUTSIDE_S6);
            filterGroup.add(MagicFilterType.OUTSIDE_S7);
            filterGroup.add(MagicFilterType.OUTSIDE_S8);
            filterGroup.add(MagicFilterType.OUTSIDE_S9);
            filterGroup.add(MagicFilterType.OUTSIDE_S10);
            filterGroup.add(MagicFilterType.OUTSIDE_S11);
        }

        // Eleven group keys are recognized, giving fifty types in all, and no key returns a
        // classic filter such as NONE or WHITECAT. A type added to a group also needs a case in
        // isLutFilter and in getNameResource; without the latter it is labelled filter_none.
        return filterGroup;

    }

    /**
     * 判断是不是LUT过滤器
     * @param filterType {@link MagicFilterType} 过滤器类型
     * @return {@link boolean} 判断结果
     */
    public static boolean isLutFilter(MagicFilterType filterType) {
        boolean isLutFilter;
        // A null filterType makes this enum switch throw NullPointerException, and there is no
        // catch here, unlike getNameResource.
        switch (filterType) {
            // The stacked case labels fall through to one shared block, so adding a type to this
            // list is all it takes to mark it as LUT. The listed set is exactly the union of every
            // group in getFilterGroup, fifty types in all.
            case OUTSIDE_R1:
            case OUTSIDE_R2:
            case OUTSIDE_R3:
            case BLACKWHITE_C1:
            case BLACKWHITE_C2:
            case BLACKWHITE_C3:
            case LIFE_F1:
            case LIFE_F2:
            case PORTRAIT_B1:
            case PORTRAIT_B2:
            case PORTRAIT_B3:
            case PORTRAIT_M1:
            case PORTRAIT_M2:
            case PORTRAIT_M3:
            case PORTRAIT_M4:
            case PORTRAIT_M5:
            case PORTRAIT_M6:
            case PORTRAIT_M7:
            case PORTRAIT_M8:
            case PORTRAIT_M9:
            case PORTRAIT_M10:
            case SEASIDE_A1:
            case SEASIDE_A2:
            case FOODIE_A1:
            case FOODIE_A2:
            case FOODIE_A3:
            case STILLLIFE_C1:
            case STILLLIFE_C2:
            case STILLLIFE_C3:
            case STILLLIFE_C4:
            case STILLLIFE_C5:
            case STILLLIFE_C6:
            case ARCHITECTURE_M1:
            case ARCHITECTURE_M2:
            case ARCHITECTURE_M3:
            case ARCHITECTURE_M4:
            case OUTSIDE_V1:
            case OUTSIDE_V2:
            case OUTSIDE_V3:
            case OUTSIDE_S1:
            case OUTSIDE_S2:
            case OUTSIDE_S3:
            case OUTSIDE_S4:
            case OUTSIDE_S5:
            case OUTSIDE_S6:
            case OUTSIDE_S7:
            case OUTSIDE_S8:
            case OUTSIDE_S9:
            case OUTSIDE_S10:
            case OUTSIDE_S11: {
                isLutFilter = true;
                break;
            }
            // Every other type returns false, including NONE and all the classic filters that have
            // their own thumbnail. For example, isLutFilter(WHITECAT) is false and
            // isLutFilter(OUTSIDE_S7) is true.
            default: {
                isLutFilter = false;
                break;
            }
        }
        return isLutFilter;
    }
}
