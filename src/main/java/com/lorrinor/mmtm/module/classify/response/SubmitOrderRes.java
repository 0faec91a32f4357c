package com.lorrinor.mmtm.module.classify.response;

/**
 * Result of submitting an order (3000, 3010, 3013): the order to pay.
 */
public class SubmitOrderRes {
    private String order_no;
    /**
     * A double, so format it for display rather than comparing amounts exactly.
     */
    private double order_amount;

    public String getOrder_no() {
        return order_no;
    }

    public double getOrder_amount() {
        return order_amount;
    }
}
