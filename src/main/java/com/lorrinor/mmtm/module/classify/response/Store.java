package com.lorrinor.mmtm.module.classify.response;

import com.lorrinor.mmtm.network.response.OrderGoods;

import java.util.List;

/**
 * One warehouse of an order preview with its goods rows.
 */
public class Store {
    private String storehouse_name;
    /**
     * Goods rows of this warehouse. These are OrderGoods, not the CartGoods of the cart.
     */
    private List<OrderGoods> goods;

    public String getStorehouse_name() {
        return storehouse_name;
    }

    public List<OrderGoods> getGoods() {
        return goods;
    }
}
