/*
 * Top-level Gson target for the shop file. Field names are the file's keys, and a missing key
 * leaves its field null.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.json;

import java.util.ArrayList;

/**
 * The shop file: the packs' address (encoded), their folder, and the group classes.
 */
public class JsonFilterShopData {
    public String address;
    public String directory;
    public ArrayList<JsonFilterData> filterData;
}
