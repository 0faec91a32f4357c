package com.lorrinor.mmtm.module.home.response;

/**
 * Image of the coupon pack popup (2014).
 */
public class CouponImageRes {
    /**
     * May be null, so check it before loading the popup image.
     */
    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}
