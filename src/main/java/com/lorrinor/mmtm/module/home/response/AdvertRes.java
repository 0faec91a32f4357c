/*
 * Read-only start-up advert as parsed: an id, the image to show and its jump URL.
 */
package com.lorrinor.mmtm.module.home.response;

/**
 * One start-up advert (6016).
 */
public class AdvertRes {
    private String id;
    private String image_url;
    private String jump_url;

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getJump_url() {
        return jump_url;
    }
}
