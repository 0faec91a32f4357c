/*
 * Holds the parsed detail of one order. The top level carries status, receiver, amounts and times,
 * goods_list carries the goods rows, and fictitious carries the recharge data of a virtual order.
 * Nothing is computed here: every getter returns its field as parsed, and there are no setters.
 * Object fields missing from the reply stay null and numeric ones 0, so a caller reading
 * fictitious or goods_list needs a null check.
 */
package com.lorrinor.mmtm.module.my.response;

import java.util.List;

/**
 * Order detail (3002). The money fields other than order_amount are only shown, as sent.
 */
public class OrderDetailRes {
    private String order_status_txt;
    private int order_status;
    /**
     * A double, unlike the money texts beside it, so it is parsed from a JSON number and can go
     * into arithmetic; the texts keep the server's own formatting.
     */
    private double order_amount;
    private String real_name;
    private String phone;
    private String address_info;
    private String storehouse_name;
    private String goods_total;
    private String shipping_price;
    private String coupon_price;
    private int goods_total_num;
    private String order_time;
    private String shipping_time;
    private String pay_time;
    private int is_evaluate;
    /**
     * 1 marks a virtual order, as in OrderListItem; the recharge details then come in fictitious.
     */
    private int is_fictitious;
    private FictitiousBean fictitious;
    private List<GoodsListBean> goods_list;

    public String getOrder_status_txt() {
        return order_status_txt;
    }

    public int getOrder_status() {
        return order_status;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress_info() {
        return address_info;
    }

    public String getStorehouse_name() {
        return storehouse_name;
    }

    public String getGoods_total() {
        return goods_total;
    }

    public String getShipping_price() {
        return shipping_price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public int getGoods_total_num() {
        return goods_total_num;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getShipping_time() {
        return shipping_time;
    }

    public String getPay_time() {
        return pay_time;
    }

    public int getIs_evaluate() {
        return is_evaluate;
    }

    public int getIs_fictitious() {
        return is_fictitious;
    }

    public FictitiousBean getFictitious() {
        return fictitious;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    /**
     * Recharge details of a virtual order; fictitious_type 4 is a card code.
     */
    public static class FictitiousBean {
        private int fictitious_type;
        private String recharge_account;
        private String recharge_platform;

        public int getFictitious_type() {
            return fictitious_type;
        }

        public String getRecharge_account() {
            return recharge_account;
        }

        public String getRecharge_platform() {
            return recharge_platform;
        }
    }

    /**
     * One goods row; spec_info is a list of spec texts or one text.
     */
    public static class GoodsListBean {
        private int goods_id;
        private String goods_name;
        private String goods_img;
        private int goods_num;
        private String goods_price;
        /**
         * Declared Object because the reply sends either a list or one text. Gson turns a JSON
         * array into a List and a string into a String, so callers test the type with instanceof
         * before showing it.
         */
        private Object spec_info;
        private String spec_key;

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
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

        public Object getSpec_info() {
            return spec_info;
        }

        public String getSpec_key() {
            return spec_key;
        }
    }
}
