package com.lorrinor.mmtm.module.my.response;

import java.util.List;

/**
 * Page of coupons (2013) or the coupons usable for an order (3016).
 */
public class CouponListRes {
    /**
     * One shape for both requests; null when the reply has no list.
     */
    private List<Discount> list;

    public List<Discount> getList() {
        return list;
    }
}
