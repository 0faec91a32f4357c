/*
 * Request for placing an order. It carries single-item fields (goods_id, goods_num, goods_spec) as
 * strings, a goods_list of GetOrderInfoReq.OrderInfo lines, the recharge account and platform,
 * address, type, buy-now flag and coupon id, and the fictitious id and type. Accessors store and
 * return values unchanged. Unlike GetOrderInfoReq and SelectCouponReq it does not implement
 * Serializable, so ObjectOutputStream rejects it with NotSerializableException.
 */
package com.lorrinor.mmtm.module.classify.request;

import java.util.List;

public class SubmitOrderReq {
    private String login_token;
    /**
     * Id and count are strings here but ints in GetOrderInfoReq, so copying values across needs a
     * conversion; for example, String.valueOf(3) gives "3".
     */
    private String goods_id;
    private String goods_num;
    private String goods_spec;
    /**
     * Same OrderInfo type as GetOrderInfoReq.goods, so a line list built for that request can be
     * set here as is. The reference is kept, not copied.
     */
    private List<GetOrderInfoReq.OrderInfo> goods_list;
    private String order_from;
    private String recharge_account;
    private String recharge_platform;
    /**
     * Int fields such as this one and coupon_id read as 0 when never set.
     */
    private int address_id;
    private int type;

    private int fictitious_id;
    private int fictitious_type;
    private int is_buy_now;
    private int coupon_id;

    public int getFictitious_id() {
        return fictitious_id;
    }

    public void setFictitious_id(int fictitious_id) {
        this.fictitious_id = fictitious_id;
    }

    public int getFictitious_type() {
        return fictitious_type;
    }

    public void setFictitious_type(int fictitious_type) {
        this.fictitious_type = fictitious_type;
    }

    public String getRecharge_account() {
        return recharge_account;
    }

    public void setRecharge_account(String recharge_account) {
        this.recharge_account = recharge_account;
    }

    public String getRecharge_platform() {
        return recharge_platform;
    }

    public void setRecharge_platform(String recharge_platform) {
        this.recharge_platform = recharge_platform;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getGoods_spec() {
        return goods_spec;
    }

    public void setGoods_spec(String goods_spec) {
        this.goods_spec = goods_spec;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public List<GetOrderInfoReq.OrderInfo> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GetOrderInfoReq.OrderInfo> goods_list) {
        this.goods_list = goods_list;
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public int getIs_buy_now() {
        return is_buy_now;
    }

    public void setIs_buy_now(int is_buy_now) {
        this.is_buy_now = is_buy_now;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOrder_from() {
        return order_from;
    }

    public void setOrder_from(String order_from) {
        this.order_from = order_from;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }
}
