/*
 * Describes one flash sale item with its current and original price, stock, link, sold count and
 * sold share, subscribe flag, spec name and key, and a free-form tag. Each field has a plain
 * getter and setter, so the class holds no logic of its own.
 */
package com.lorrinor.mmtm.module.home.response;

public class PanicBuyingGoods {

    private int goods_id;
    private String goods_name;
    private String goods_picture;
    /**
     * goods_price and purchase_price are doubles, so comparing or subtracting them can show binary
     * rounding.
     */
    private double goods_price;//商品现价
    private double purchase_price;//商品原价
    private int store_count;//商品库存
    private String jump_url;//商品链接

    private int sell_count;//已卖出商品数量
    /**
     * Stored as given. Nothing here derives it from sell_count and store_count, so the two can
     * disagree.
     */
    private double sell_rate;//已卖出商品百分比

    /**
     * Kept as an int rather than a boolean, so values other than 0 and 1 pass through unchecked.
     */
    private int is_subscribe; // 是否关注 0-否 1-是

    private String spec_name;
    private String spec_key;
    /**
     * Typed as Object, so callers must check its runtime type before they use it.
     */
    private Object goods_tag;

    public int getIs_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(int is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_picture() {
        return goods_picture;
    }

    public void setGoods_picture(String goods_picture) {
        this.goods_picture = goods_picture;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public double getPurchase_price() {
        return purchase_price;
    }

    public void setPurchase_price(double purchase_price) {
        this.purchase_price = purchase_price;
    }

    public int getStore_count() {
        return store_count;
    }

    public void setStore_count(int store_count) {
        this.store_count = store_count;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    /**
     * The sell_count getter and setter are split around the sell_rate pair, but they still act on
     * the same field.
     */
    public int getSell_count() {
        return sell_count;
    }

    public double getSell_rate() {
        return sell_rate;
    }

    public void setSell_rate(double sell_rate) {
        this.sell_rate = sell_rate;
    }

    public void setSell_count(int sell_count) {
        this.sell_count = sell_count;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public String getSpec_key() {
        return spec_key;
    }

    public void setSpec_key(String spec_key) {
        this.spec_key = spec_key;
    }

    public Object getGoods_tag() {
        return goods_tag;
    }

    public void setGoods_tag(Object goods_tag) {
        this.goods_tag = goods_tag;
    }
}
