package com.lorrinor.mmtm.module.home.response;

import java.util.List;

/**
 * One warehouse of the cart with its goods (ShoppingCartRes.list).
 */
public class CartList {
    private String storehouse_name;
    /**
     * Valid rows of this warehouse. Invalid rows come separately in ShoppingCartRes.invalid.
     */
    private List<CartGoods> goods_list;

    public String getStorehouse_name() {
        return storehouse_name;
    }

    public List<CartGoods> getGoods_list() {
        return goods_list;
    }
}
