package com.lorrinor.mmtm.module.classify.response;

import java.io.Serializable;
import java.util.List;

/**
 * Quantity discounts of a goods (6017). Serializable: it travels in the detail fragment's arguments.
 */
public class GoodsPreferentialRes implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One discount step: buying goods_num pieces gives goods_discount (shown as "x折") and
     * the unit price goods_price. The app also builds a one-piece step itself.
     */
    public static class ListBean implements Serializable {
        /**
         * The number of pieces the step applies to; the app's own step uses 1.
         */
        private int goods_num;
        private double goods_price;
        /**
         * Shown as "x折"; for example, 8.5 shows as "8.5折".
         */
        private double goods_discount;
        /**
         * limit_num and market_price have only setters, for the one-piece step the app builds;
         * nothing here reads them.
         */
        private int limit_num;
        private double market_price;

        public int getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(int goods_num) {
            this.goods_num = goods_num;
        }

        public double getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(double goods_price) {
            this.goods_price = goods_price;
        }

        public double getGoods_discount() {
            return goods_discount;
        }

        public void setLimit_num(int limit_num) {
            this.limit_num = limit_num;
        }

        public void setMarket_price(double market_price) {
            this.market_price = market_price;
        }
    }
}
