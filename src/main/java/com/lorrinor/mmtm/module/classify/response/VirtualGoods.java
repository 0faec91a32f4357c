package com.lorrinor.mmtm.module.classify.response;

import java.io.Serializable;
import java.util.List;

/**
 * Recharge details of a virtual goods (GoodsInfoRes.fictitious); recharge_type 4 is a card code.
 */
public class VirtualGoods implements Serializable {
    /**
     * Compared against 4, the card code. It is 0 when nothing sets it.
     */
    private int recharge_type;
    /**
     * May be null, so check it before listing the platforms.
     */
    private List<String> allowed_platform;
    private String platform_name;

    public int getRecharge_type() {
        return recharge_type;
    }

    public List<String> getAllowed_platform() {
        return allowed_platform;
    }

    public String getPlatform_name() {
        return platform_name;
    }
}
