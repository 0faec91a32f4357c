/*
 * Serializable request for fetching order details. It carries the login token, address id and
 * buy-now flag, the single-item fields (goodsId, goods_num, goods_spec, goodsType, fictitious_id,
 * virtualGoods) and a goods list of OrderInfo lines. Accessors store and return values as given,
 * with no checks. The nested OrderInfo is reused by SubmitOrderReq for its own goods list.
 */
package com.lorrinor.mmtm.module.classify.request;

import com.lorrinor.mmtm.module.classify.response.VirtualGoods;

import java.io.Serializable;
import java.util.List;

public class GetOrderInfoReq implements Serializable {
    private String login_token;
    /**
     * Plain int, so an id that is never set reads as 0, not null.
     */
    private int fictitious_id;
    private int goods_num;
    /**
     * Both camelCase and snake_case names appear here. Any serialization based on field names uses
     * them exactly as written, so renaming a field changes its key.
     */
    private int goodsId;
    private int goodsType;
    private String goods_spec;
    /**
     * No initializer, so getGoods returns null until setGoods is called.
     */
    private List<OrderInfo> goods;
    private int is_buy_now;
    private int address_id;

    /**
     * Same VirtualGoods type as GoodsInfoRes.fictitious, so a value from a goods detail can be set
     * here directly.
     */
    private VirtualGoods virtualGoods;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getFictitious_id() {
        return fictitious_id;
    }

    public void setFictitious_id(int fictitious_id) {
        this.fictitious_id = fictitious_id;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public String getGoods_spec() {
        return goods_spec;
    }

    public void setGoods_spec(String goods_spec) {
        this.goods_spec = goods_spec;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public VirtualGoods getVirtualGoods() {
        return virtualGoods;
    }

    public void setVirtualGoods(VirtualGoods virtualGoods) {
        this.virtualGoods = virtualGoods;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public List<OrderInfo> getGoods() {
        return goods;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this request.
     */
    public void setGoods(List<OrderInfo> goods) {
        this.goods = goods;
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

    /**
     * Static nested and Serializable, so it can be built without an outer request and written out
     * as part of the goods list.
     */
    public static class OrderInfo implements Serializable {
        private int goods_id;
        private int goods_num;
        private String goods_spec;
        private int prom_type;
        /**
         * A double price, while SelectCouponReq sends prices as strings.
         */
        private double goods_price;

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(int goods_num) {
            this.goods_num = goods_num;
        }

        public String getGoods_spec() {
            return goods_spec;
        }

        public void setGoods_spec(String goods_spec) {
            this.goods_spec = goods_spec;
        }

        public int getProm_type() {
            return prom_type;
        }

        public void setProm_type(int prom_type) {
            this.prom_type = prom_type;
        }

        public double getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(double goods_price) {
            this.goods_price = goods_price;
        }
    }
}
