/*
 * Holds card details and the goods name and paid amount for one item, all kept as strings, so no
 * arithmetic or formatting happens here. It implements Serializable, so it can be passed in Bundle
 * or Intent extras.
 */
package com.lorrinor.mmtm.module.my.response;

import java.io.Serializable;

public class CardPwdRes implements Serializable {
    private String goods_name;
    private String pay_amount;
    private String card_number;
    private String card_pwd;
    private String card_over_time;

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getCard_pwd() {
        return card_pwd;
    }

    public void setCard_pwd(String card_pwd) {
        this.card_pwd = card_pwd;
    }

    public String getCard_over_time() {
        return card_over_time;
    }

    public void setCard_over_time(String card_over_time) {
        this.card_over_time = card_over_time;
    }

    /**
     * These three fields are public and have no accessors, unlike the private fields above; they
     * are read and written directly.
     */
    public String imagePath;

    public String goodsPrice;

    public String goodsSpec;
}
