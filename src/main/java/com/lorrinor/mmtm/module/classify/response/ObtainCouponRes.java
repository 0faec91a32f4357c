package com.lorrinor.mmtm.module.classify.response;

import java.util.List;

/**
 * Coupons that can be taken for a goods (2021).
 */
public class ObtainCouponRes {
    private List<ReceiveCouponBean> list;

    public List<ReceiveCouponBean> getList() {
        return list;
    }

    /**
     * One coupon: coupon_type 1 is free shipping; is_take 1 means already taken; money is a
     * number in text form.
     */
    public static class ReceiveCouponBean {
        private int id;
        private String name;
        private int coupon_type;
        /**
         * A number held as text; it must be parsed before any arithmetic.
         */
        private String money;
        /**
         * The validity dates stay the server's text; nothing here parses them.
         */
        private String use_start_time;
        private String use_end_time;
        private int is_take;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getCoupon_type() {
            return coupon_type;
        }

        public String getMoney() {
            return money;
        }

        public String getUse_start_time() {
            return use_start_time;
        }

        public String getUse_end_time() {
            return use_end_time;
        }

        public int getIs_take() {
            return is_take;
        }

        /**
         * Lets the app set the taken state itself, with 1 meaning taken.
         */
        public void setIs_take(int is_take) {
            this.is_take = is_take;
        }
    }
}
