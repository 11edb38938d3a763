/*
 * Gson target for one group class: its name, a declared count and its groups. Field names must
 * match the file's keys.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.json;

import java.util.ArrayList;

/**
 * One class of filter groups in the shop file.
 */
public class JsonFilterData {
    public String filterGroupClass;
    public int filterGroupSubClassAmount;
    public ArrayList<JsonFilterGroupData> filterGroupSubClass;
}
