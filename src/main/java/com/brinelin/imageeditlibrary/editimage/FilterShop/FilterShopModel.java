/*
 * Turns parsed shop JSON into one flat list of FilterItem entries, one per filter group across
 * every class, plus two totals. The constructor works in a fixed order: it decodes the download
 * address, takes the class list, counts groups and classes, then builds the items. Building must
 * come last because each item's URL is made from the decoded address.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import com.base.common.util.LogUtil;
import com.base.common.util.StringDecoder;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterData;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterGroupData;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterShopData;

import java.util.ArrayList;

/**
 * 滤镜商店的model，记录了需要显示的Filter Group的各项信息。
 */

public final class FilterShopModel {
    public  ArrayList<JsonFilterData> filterDataList;
    public ArrayList<FilterItem> filterGroupInfos;
    public JsonFilterShopData filterShopData;
    /**
     * Summed from each class's declared filterGroupSubClassAmount, not counted from the sub-class
     * lists.
     */
    public int filterGroupTotalAmount;
    public int filterGroupClassTotalAmount;
    private String filterAddress;
    private String filterDirectory;

    public FilterShopModel(JsonFilterShopData filterShopData) {
        this.filterShopData = filterShopData;
        // The decoded address is the prefix of every group's download URL.
        this.filterAddress = StringDecoder.decode(filterShopData.address);
        this.filterDirectory = filterShopData.directory;

        filterDataList = filterShopData.filterData;

        // 当前所有的滤镜组总数
        this.filterGroupTotalAmount = countFilterGroups();
        // 当前所有滤镜组分类的总数
        this.filterGroupClassTotalAmount = filterDataList == null ? 0 : filterDataList.size();

        // Must run after filterAddress and filterDataList are set, since it reads both.
        this.filterGroupInfos = buildFilterGroupInfos();
        LogUtil.log();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FilterShopMode: filterAddress - ").append(filterAddress).append(", filterDirectory - ").append(filterDirectory).append(", filterGroupTotalAmount - ").append(filterGroupTotalAmount).append(", filterGroupClassTotalAmount - ").append(filterGroupClassTotalAmount);
        // 追加filterGroupInfos内容
        if (filterGroupInfos != null) {
            sb.append(", ").append(filterGroupInfos.toString());
        }

        return sb.toString();
    }

    /**
     * 根据当前解析获得的数据，返回所有分类中滤镜组数量之和
     */
    private int countFilterGroups() {
        int amount = 0;
        // A null or empty class list yields 0.
        if (filterDataList == null || filterDataList.size() == 0) {
            return amount;
        }
        int classTotalAmount = filterDataList.size();
        for (int i = 0; i < classTotalAmount; i++) {
            // Class中滤镜组的数量之和
            amount += filterDataList.get(i).filterGroupSubClassAmount;
        }
        return amount;
    }

    /**
     * 构建出一个记录了所有Filtergroup信息的ArrayList
     */
    private ArrayList<FilterItem> buildFilterGroupInfos() {
        // 存在数据的基础上，开始构建数据
        if (filterDataList == null || filterDataList.size() == 0) {
            // Returns an empty list rather than null when there is no data, so callers can iterate
            // without a check.
            return new ArrayList<>();
        }

        // 如果存在数据，开始解析并且构建数据
        ArrayList<FilterItem> groupInfos = new ArrayList<>();
        int size = filterDataList.size();
        for (int i = 0; i < size; i++) {
            JsonFilterData filterData = filterDataList.get(i);
            ArrayList<JsonFilterGroupData> filterGroupSubClass = filterData.filterGroupSubClass;
            // A class whose sub-class list is null adds no items.
            if (filterGroupSubClass != null) {
                int filterGroupSubClassSize = filterGroupSubClass.size();
                for (int j = 0; j < filterGroupSubClassSize; j++) {
                    // 查看不同的sub class
                    JsonFilterGroupData filterGroupData = filterGroupSubClass.get(j);

                    // 开始单个滤镜组的数据构建，并且添加到数据列表中
                    FilterItem filterGroupInfo = new FilterItem();
                    // The URL is the decoded address, then the group's local directory, then
                    // ".zip". For example, prefix P and directory "d" give P + "d.zip". The same
                    // directory is also used as localDirectory and filterKey.
                    filterGroupInfo.url = this.filterAddress + filterGroupData.filterGroupLocalDirectory + ".zip";
                    filterGroupInfo.groupClass = filterData.filterGroupClass;
                    filterGroupInfo.groupName = filterGroupData.filterGroupName;
                    filterGroupInfo.localDirectory = filterGroupData.filterGroupLocalDirectory;
                    filterGroupInfo.filterKey = filterGroupData.filterGroupLocalDirectory;
                    filterGroupInfo.totalAmount = filterGroupData.totalAmount;
                    filterGroupInfo.size = filterGroupData.size;

                    groupInfos.add(filterGroupInfo);
                }
            }
        }
        return groupInfos;
    }
}
