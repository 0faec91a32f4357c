/*
 * Read-only: every field has only a getter, so values are whatever the reply filled in, and
 * goods_list holds Store groups.
 */
package com.lorrinor.mmtm.module.classify.response;

import java.util.List;

/**
 * Order preview (3008): goods grouped by warehouse, prices and the chosen address.
 */
public class OrderInfoRes {
    private int total_num;
    private List<Store> goods_list;
    /**
     * The chosen address as its id plus the consignee, phone and address text that follow.
     */
    private int address_id;
    /**
     * Prices are doubles kept as sent; no totals are computed here.
     */
    private double goods_price;
    private double order_price;
    private double shipping;
    private String consignee;
    private String phone;
    private String address;

    public int getTotal_num() {
        return total_num;
    }

    public List<Store> getGoods_list() {
        return goods_list;
    }

    public int getAddress_id() {
        return address_id;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public double getOrder_price() {
        return order_price;
    }

    public double getShipping() {
        return shipping;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }
}
