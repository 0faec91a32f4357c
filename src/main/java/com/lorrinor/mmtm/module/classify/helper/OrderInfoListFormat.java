/*
 * Flattens a list of stores into one row list for a grouped adapter, putting a title row before
 * each store's goods, and also gathers every store's goods into a second list. format does both in
 * a single pass over the stores and returns the two lists on a new instance through its public
 * fields.
 */
package com.lorrinor.mmtm.module.classify.helper;

import com.lorrinor.mmtm.module.classify.adapter.GroupAdapter;
import com.lorrinor.mmtm.module.classify.response.Store;
import com.lorrinor.mmtm.network.response.OrderGoods;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoListFormat {

    public static OrderInfoListFormat format(List<Store> storeList) {
        OrderInfoListFormat helper = new OrderInfoListFormat();
        List<GroupAdapter.ExpandableItem> expandableItemList = new ArrayList<>();
        List<OrderGoods> goodsList = new ArrayList<>();

        // A null storeList throws NullPointerException, and an empty one gives two empty lists.
        for (int i = 0, size = storeList.size(); i < size; i++) {
            Store store = storeList.get(i);
            // 仓库标题项
            OrderGoods expandItem = new OrderGoods();
            expandItem.itemTitle = store.getStorehouse_name();
            // groupLayoutType marks a header row; goods keep their own item type.
            expandItem.setItemType(GroupAdapter.groupLayoutType);
            expandableItemList.add(expandItem);
            // A store with null or empty goods still gets its title row, so it appears as a header
            // with nothing under it.
            if (store.getGoods() != null && store.getGoods().size() > 0) {
                expandableItemList.addAll(store.getGoods());
                goodsList.addAll(store.getGoods());
            }
        }

        helper.dataList = expandableItemList;
        helper.goodsList = goodsList;
        return helper;
    }


    public List<GroupAdapter.ExpandableItem> dataList;
    public List<OrderGoods> goodsList;
}
