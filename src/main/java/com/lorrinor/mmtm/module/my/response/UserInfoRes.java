/*
 * Holds the parsed profile, balance and per-stage order counts in read-only fields; absent keys
 * leave strings null and numbers 0.
 */
package com.lorrinor.mmtm.module.my.response;

/**
 * Profile, balance and order counts of the user (2009).
 */
public class UserInfoRes {
    private String nickname;
    private String head_url;
    private int sex;
    private String phone;
    /**
     * The balance is a double, so it is parsed from a JSON number and any display formatting is
     * left to the caller.
     */
    private double user_money;
    /**
     * The four counts from here on are ints that default to 0 when absent.
     */
    private int not_pay_num;
    private int not_shipping_num;
    private int not_revived_num;
    private int not_order_coment_num;

    public String getNickname() {
        return nickname;
    }

    public String getHead_url() {
        return head_url;
    }

    public int getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public double getUser_money() {
        return user_money;
    }

    public int getNot_pay_num() {
        return not_pay_num;
    }

    public int getNot_shipping_num() {
        return not_shipping_num;
    }

    public int getNot_revived_num() {
        return not_revived_num;
    }

    public int getNot_order_coment_num() {
        return not_order_coment_num;
    }
}
