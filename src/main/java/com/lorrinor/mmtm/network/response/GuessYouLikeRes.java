/*
 * Wraps a page of goods rows, each with an id, name, image and a text price.
 */
package com.lorrinor.mmtm.network.response;

import java.util.List;

/**
 * Page of guess-you-like goods (5005).
 */
public class GuessYouLikeRes {
    /**
     * Null when the reply has no list key.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int goods_id;
        private String goods_name;
        private String original_img;
        /**
         * Price as text, kept as sent; parse it before any arithmetic.
         */
        private String shop_price;

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getOriginal_img() {
            return original_img;
        }

        public String getShop_price() {
            return shop_price;
        }
    }
}
