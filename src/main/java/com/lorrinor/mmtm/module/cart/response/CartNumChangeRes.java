package com.lorrinor.mmtm.module.cart.response;

/**
 * Result of a cart quantity change (5001): list is the changed row, one object, not an array.
 */
public class CartNumChangeRes {
    /**
     * Stays null when the reply has no list, so check it before reading the price.
     */
    private ListBean list;

    public ListBean getList() {
        return list;
    }

    /**
     * The changed row; goods_price is the unit price for the new count.
     */
    public static class ListBean {
        private double goods_price;

        public double getGoods_price() {
            return goods_price;
        }
    }
}
