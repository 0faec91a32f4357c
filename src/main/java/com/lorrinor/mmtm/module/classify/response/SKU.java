package com.lorrinor.mmtm.module.classify.response;

import java.io.Serializable;
import java.util.List;

/**
 * One spec of a goods (e.g. colour) with its values (GoodsInfoRes.sku_list).
 */
public class SKU implements Serializable {
    private String name;
    /**
     * The values of this spec. Each SkuInfo carries its own client-side selection state.
     */
    private List<SkuInfo> sku_info;

    public String getName() {
        return name;
    }

    public List<SkuInfo> getSku_info() {
        return sku_info;
    }
}
