/*
 * Serializable coupon-selection request carrying cart lines, the order amount as text, shipping
 * cost, buy source, coupon status and login token. setGoods turns OrderGoods items into
 * CartCouponRequest lines one for one, in list order, and replaces goods_list with the result.
 */
package com.lorrinor.mmtm.module.classify.request;

import com.lorrinor.mmtm.network.response.OrderGoods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectCouponReq implements Serializable {
    private int buy_source;
    /**
     * Starts as an empty list, so getGoods_list is non-null until setGoods_list is given null.
     */
    private List<CartCouponRequest> goods_list = new ArrayList<>();
    private int coupon_status;
    /**
     * Held as text while shipping is a double, so the amount is sent in whatever format the caller
     * set.
     */
    private String order_amount;
    private String login_token;
    private double shipping;

    public double getShipping() {
        return shipping;
    }

    public void setShipping(double shipping) {
        this.shipping = shipping;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public int getBuy_source() {
        return buy_source;
    }

    public void setBuy_source(int buy_source) {
        this.buy_source = buy_source;
    }

    public int getCoupon_status() {
        return coupon_status;
    }

    public void setCoupon_status(int coupon_status) {
        this.coupon_status = coupon_status;
    }

    public List<CartCouponRequest> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<CartCouponRequest> goods_list) {
        this.goods_list = goods_list;
    }

    /**
     * A null list throws NullPointerException, and an empty one leaves goods_list empty. The
     * previous lines are dropped, not merged, and each item's spec key is carried over as sku_id.
     */
    public void setGoods(List<OrderGoods> list) {
        List<CartCouponRequest> cartCouponRequests = new ArrayList<>();
        for(int i=0,size=list.size();i<size;i++){
            CartCouponRequest cartCouponRequest = new CartCouponRequest();
            OrderGoods goods = list.get(i);
            cartCouponRequest.setBuy_num(goods.getGoods_num());
            cartCouponRequest.setGoods_id(goods.getGoods_id());
            cartCouponRequest.setSku_id(goods.getSpec_key());
            // Concatenating with an empty string turns the price into text, whatever type getPrice
            // returns.
            cartCouponRequest.setGoods_price(""+goods.getPrice());
            cartCouponRequests.add(cartCouponRequest);
        }
        this.goods_list =cartCouponRequests;
    }

    /**
     * Non-static inner class, so each instance holds a reference to the SelectCouponReq that
     * created it and must be made through an outer instance, as setGoods does. Java serialization
     * writes that outer object along with it.
     */
    public class CartCouponRequest implements Serializable {
        private int goods_id;
        private int buy_num;
        private String goods_price;
        private String sku_id;

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public int getBuy_num() {
            return buy_num;
        }

        public void setBuy_num(int buy_num) {
            this.buy_num = buy_num;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getSku_id() {
            return sku_id;
        }

        public void setSku_id(String sku_id) {
            this.sku_id = sku_id;
        }
    }

}
