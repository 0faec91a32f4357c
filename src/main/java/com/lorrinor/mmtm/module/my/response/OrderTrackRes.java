/*
 * Holds an order's number, carrier name and its track steps, each a time and a text, in the order
 * the reply lists them.
 */
package com.lorrinor.mmtm.module.my.response;

import java.util.List;

/**
 * Shipping track of an order (3007).
 */
public class OrderTrackRes {
    private String order_no;
    private String logistics_name;
    /**
     * Null when the reply has no list key.
     */
    private List<ShippingInfo> list;

    public String getOrder_no() {
        return order_no;
    }

    public String getLogistics_name() {
        return logistics_name;
    }

    public List<ShippingInfo> getList() {
        return list;
    }

    public static class ShippingInfo {
        private String time;
        private String content;

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }
    }
}
