package com.lorrinor.mmtm.module.my.response;

/**
 * One coupon. coupon_type 0 = amount off, 1 = free shipping, 2 = shipping; coupon_status 0 unused,
 * 1 used, 2 expired; money is a number in text form.
 */
public class Discount {
    private int id;
    private String name;
    /**
     * A reply without coupon_type or coupon_status reads 0, which is amount off and unused.
     */
    private int coupon_type;
    private int coupon_status;
    /**
     * money and the two times stay as sent text; money must be parsed before any sum.
     */
    private String money;
    private String start_time;
    private String over_time;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public int getCoupon_status() {
        return coupon_status;
    }

    public String getMoney() {
        return money;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getOver_time() {
        return over_time;
    }
}
