package com.lorrinor.mmtm.network.response;

import java.util.List;

/**
 * One order of the order list. orderAmount and shipping_price are numbers in text form;
 * is_fictitious 1 is a virtual order, fictitious_type 4 a card code.
 */
public class OrderListItem {
    private String order_no;
    private String order_status_txt;
    private int order_status;
    /**
     * camelCase unlike its neighbours: Gson maps by field name, so it must match the reply's key
     * exactly.
     */
    private String orderAmount;
    private String shipping_price;
    private int is_fictitious;
    /**
     * Read only together with is_fictitious; both read 0 when absent.
     */
    private int fictitious_type;
    private int is_evaluate;
    /**
     * Each row is an OrderGoods, so it starts as a child row of GroupAdapter.
     */
    private List<OrderGoods> goods_list;

    public String getOrder_no() {
        return order_no;
    }

    public String getOrder_status_txt() {
        return order_status_txt;
    }

    public int getOrder_status() {
        return order_status;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getShipping_price() {
        return shipping_price;
    }

    public int getIs_fictitious() {
        return is_fictitious;
    }

    public int getFictitious_type() {
        return fictitious_type;
    }

    public int getIs_evaluate() {
        return is_evaluate;
    }

    public List<OrderGoods> getGoods_list() {
        return goods_list;
    }
}
