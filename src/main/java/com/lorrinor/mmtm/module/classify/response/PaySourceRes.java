package com.lorrinor.mmtm.module.classify.response;

/**
 * One payment method (3014). pay_type 1 Alipay, 4 WeChat, 6 balance; price is the balance shown
 * beside the balance method.
 */
public class PaySourceRes {
    /**
     * Compare against 1, 4 and 6 as listed above; Java leaves it at 0 when nothing sets it.
     */
    private int pay_type;
    private String name;
    private String icon;
    private String describe;
    /**
     * Display text kept as a String. It belongs beside the balance method, pay_type 6.
     */
    private String price;

    public int getPay_type() {
        return pay_type;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescribe() {
        return describe;
    }

    public String getPrice() {
        return price;
    }
}
