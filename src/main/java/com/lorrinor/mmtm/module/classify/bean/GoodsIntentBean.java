/*
 * Serializable carrier of a goods id, SKU id and SKU name, created through get, which turns a null
 * or empty SKU id into "0".
 */
package com.lorrinor.mmtm.module.classify.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class GoodsIntentBean implements Serializable {

    public String goodsId;
    public String skuId = "0";
    public String skuName;

    private GoodsIntentBean(String goodsId, String skuId, String skuName) {
        // Assigned after the field initializer runs, so skuId always ends up as this normalized
        // parameter.
        if (TextUtils.isEmpty(skuId)) {
            skuId = "0";
        }
        this.goodsId = goodsId;
        this.skuName = skuName;
        this.skuId = skuId;
    }

    public static GoodsIntentBean get(String goodsId, String skuID, String skuName) {
        return new GoodsIntentBean(goodsId, skuID, skuName);
    }
}
