/*
 * Holds one cart row as parsed. Only goods_num and goods_price have setters, so those two are the
 * only fields client code can change after parsing; the rest are read-only.
 */
package com.lorrinor.mmtm.module.home.response;

/**
 * One cart row (CartList.goods_list, ShoppingCartRes.invalid); the CartBase fields are its
 * client-side state. goods_store is the stock; prom_type 1 marks a flash-sale goods.
 */
public class CartGoods extends CartBase {
    private int cart_id;
    private int goods_id;
    private String goods_name;
    private String goods_picter;
    private int goods_num;
    private double goods_price;
    private int goods_store;
    private int prom_type;
    private String spec_key;
    private String spec_name;

    public int getCart_id() {
        return cart_id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_picter() {
        return goods_picter;
    }

    public int getGoods_num() {
        return goods_num;
    }

    /**
     * Changes only the local quantity; nothing in this class bounds it by goods_store or sends it
     * anywhere.
     */
    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public double getGoods_price() {
        return goods_price;
    }

    /**
     * Overwrites the parsed price locally; nothing in this class recomputes or validates it.
     */
    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public int getGoods_store() {
        return goods_store;
    }

    public int getProm_type() {
        return prom_type;
    }

    public String getSpec_key() {
        return spec_key;
    }

    public String getSpec_name() {
        return spec_name;
    }
}
