/*
 * Holds one grouped row of a shopping cart: a category's id and name, a cart item id, invalid and
 * selected flags, and the goods that belong to the group.
 */
package com.lorrinor.mmtm.module.home.response;

import java.util.ArrayList;
import java.util.List;

public class CartBase {

    /**
     * Starts at 1 unless a caller overwrites it.
     */
    public int type = 1;
    public String parentId;//分类id
    public String parentName;//分类名
    public String selfId;//购物车列表商品id

    public boolean isInvalid;//是否失效
    public boolean isSelect;// 分类是否选中

    public List<CartGoods> cartGoodsList;

    /**
     * Creates the list on first use and then appends, so duplicates are kept. A null argument
     * makes addAll throw.
     */
    public void addCartGoods(List<CartGoods> newList) {
        if (cartGoodsList == null) cartGoodsList = new ArrayList<>();
        cartGoodsList.addAll(newList);
    }
}
