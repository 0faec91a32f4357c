/*
 * Holds one spec value of a SKU as parsed, plus a client-side selection flag; Serializable, so
 * instances can be written with Java serialization.
 */
package com.lorrinor.mmtm.module.classify.response;

import java.io.Serializable;

/**
 * One value of a spec (SKU.sku_info). isSelect is client-side selection state.
 */
public class SkuInfo implements Serializable {
    private int sku_id;
    private String sku_name;
    private String image_url;
    /**
     * Starts false unless parsing or setSelect sets it.
     */
    private boolean isSelect;

    public int getSku_id() {
        return sku_id;
    }

    public String getSku_name() {
        return sku_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
