/*
 * Read-only category entry parsed from the classify response: its id, its mobile name and an
 * image.
 */
package com.lorrinor.mmtm.module.home.response;

/**
 * One category of the classify tab (GoodsClassifyRes.list).
 */
public class GoodsClassify {
    private int category_id;
    private String mobile_name;
    private String image_url;

    public int getCategory_id() {
        return category_id;
    }

    public String getMobile_name() {
        return mobile_name;
    }

    public String getImage_url() {
        return image_url;
    }
}
