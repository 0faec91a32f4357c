/*
 * Read-only card data parsed from the goods lists; numeric fields default to 0 and strings to null
 * when absent.
 */
package com.lorrinor.mmtm.network.response;

/**
 * One goods card of the goods lists.
 */
public class Goods {
    private int goods_id;
    private String goods_name;
    private String goods_picture;
    /**
     * A double, unlike the text prices in GuessYouLikeRes, so formatting is up to the caller.
     */
    private double goods_price;
    private int is_hot;

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_picture() {
        return goods_picture;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public int getIs_hot() {
        return is_hot;
    }
}
