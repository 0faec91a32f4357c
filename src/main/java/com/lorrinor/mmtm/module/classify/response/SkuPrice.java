/*
 * Serializable per-SKU record holding a key and display name, a price, goods and market prices,
 * stock, promotion type and name, a sale window, a sold-out flag, a sell rate, a now_time value
 * and a selection flag. Accessors store and return values unchanged. toString prints only the key,
 * price, stock and promotion fields.
 */
package com.lorrinor.mmtm.module.classify.response;

import java.io.Serializable;

public class SkuPrice  implements Serializable{
        /**
         * equals and hashCode are not overridden, so two entries with the same key are still
         * distinct objects in sets and maps.
         */
        private String key;
        /**
         * price, goods_price and market_price are three separate doubles. Nothing here ties one to
         * another or picks which one is shown.
         */
        private double price;
        private String prom_name;
        //库存
        private int store_count;
        private int prom_type;//营销活动类型
        private double goods_price;
        private double market_price;
        /**
         * Same time fields, in seconds, as in GoodsInfoRes.
         */
        private long sale_start_time;//开始售卖时间
        private long sale_end_time;//结束时间
        private long sale_time;
        /**
         * Int flag for this SKU, separate from the goods-level sale_out in GoodsInfoRes.
         */
        private int sale_out;
        /**
         * False for a new instance. The flag has no link to other entries, so keeping only one SKU
         * selected is up to whoever sets it.
         */
        private boolean isSelect;
        private int sale_time_type;

        private double sell_rate;
        private String key_name;
        /**
         * Stored as given. GoodsHelper.isActivityTime reads the device clock instead and never
         * looks at this value.
         */
        private long now_time;

        public double getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(double goods_price) {
            this.goods_price = goods_price;
        }

        public double getMarket_price() {
            return market_price;
        }

        public void setMarket_price(double market_price) {
            this.market_price = market_price;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public long getSale_start_time() {
            return sale_start_time;
        }

        public void setSale_start_time(long sale_start_time) {
            this.sale_start_time = sale_start_time;
        }

        public long getSale_end_time() {
            return sale_end_time;
        }

        public void setSale_end_time(long sale_end_time) {
            this.sale_end_time = sale_end_time;
        }

        public long getSale_time() {
            return sale_time;
        }

        public void setSale_time(long sale_time) {
            this.sale_time = sale_time;
        }

        public int getSale_time_type() {
            return sale_time_type;
        }

        public void setSale_time_type(int sale_time_type) {
            this.sale_time_type = sale_time_type;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getStore_count() {
            return store_count;
        }

        public void setStore_count(int store_count) {
            this.store_count = store_count;
        }

        public int getProm_type() {
            return prom_type;
        }

        public void setProm_type(int prom_type) {
            this.prom_type = prom_type;
        }

        public String getProm_name() {
            return prom_name;
        }

        public void setProm_name(String prom_name) {
            this.prom_name = prom_name;
        }

        public String getKey_name() {
            return key_name;
        }

        public void setKey_name(String key_name) {
            this.key_name = key_name;
        }

        /**
         * For key 1_2, price 9.9, store_count 5, prom_type 0 and no prom_name, this gives
         * {key='1_2', price=9.9, store_count=5, prom_type=0, prom_name=null}. Only the key is
         * quoted, and a null name prints as null.
         */
        @Override
        public String toString() {
            return "{" +
                    "key='" + key + '\'' +
                    ", price=" + price +
                    ", store_count=" + store_count +
                    ", prom_type=" + prom_type +
                    ", prom_name=" + prom_name + "}";
        }

        public int getSale_out() {
            return sale_out;
        }

        public void setSale_out(int sale_out) {
            this.sale_out = sale_out;
        }

        public long getNow_time() {
            return now_time;
        }

        public void setNow_time(long now_time) {
            this.now_time = now_time;
        }

        public double getSell_rate() {
            return sell_rate;
        }

        public void setSell_rate(double sell_rate) {
            this.sell_rate = sell_rate;
        }
    }
