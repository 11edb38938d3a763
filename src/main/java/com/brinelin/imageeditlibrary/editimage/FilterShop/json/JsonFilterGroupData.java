/*
 * Gson target for one group entry. Field names must match the keys in the shop file.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.json;

/**
 * One filter group in the shop file; size reads like "3.5M".
 */
public class JsonFilterGroupData {
    public String filterGroupName;
    public String filterGroupLocalDirectory;
    public int totalAmount;
    public String size;
}
