package com.lorrinor.mmtm.network.response;

import com.lorrinor.mmtm.module.classify.adapter.GroupAdapter;

/**
 * One goods row of an order, an order preview (Store.goods) or the favourites list. As an
 * item of GroupAdapter it starts as a goods row (childLayoutType); the warehouse headers the app
 * builds set their own type. goods_price is shown as sent, price is the unit price used for
 * coupons; spec_info is a list of spec texts or one text.
 */
public class OrderGoods extends GroupAdapter.ExpandableItem {
    private int goods_id;
    private String goods_name;
    /**
     * Two picture keys; a reply may fill only one of them.
     */
    private String goods_picter;
    private String goods_img;
    private int goods_num;
    private String goods_price;
    /**
     * price is the number to compute with; goods_price is only shown.
     */
    private double price;
    /**
     * Gson gives a List of Strings for an array and a String for a text; test with instanceof.
     */
    private Object spec_info;
    private String spec_key;
    private String spec_key_name;

    public OrderGoods() {
        // Gson calls this no-argument constructor when it parses, so every parsed row starts as a
        // child row.
        itemType = GroupAdapter.childLayoutType;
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

    public String getGoods_img() {
        return goods_img;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public double getPrice() {
        return price;
    }

    public Object getSpec_info() {
        return spec_info;
    }

    public String getSpec_key() {
        return spec_key;
    }

    public String getSpec_key_name() {
        return spec_key_name;
    }
}
