package com.lorrinor.mmtm.module.home.response;

/**
 * Result of settling the cart (5002); type is passed on as the flash-sale flag.
 */
public class ReportCartRes {
    /**
     * Passed on as the flash-sale flag. It carries none of the cart's content.
     */
    private int type;

    public int getType() {
        return type;
    }
}
