/*
 * Holds only the image url, read-only; Serializable so it can go into a Bundle.
 */
package com.lorrinor.mmtm.module.classify.response;

import java.io.Serializable;

/**
 * One goods image (GoodsInfoRes.img_list).
 */
public class GoodsImg implements Serializable {
    private String img_url;

    public String getImg_url() {
        return img_url;
    }
}
