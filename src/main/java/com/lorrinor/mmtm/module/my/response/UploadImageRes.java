package com.lorrinor.mmtm.module.my.response;

/**
 * Result of an image upload: the URL of the stored image.
 */
public class UploadImageRes {
    /**
     * Null when the reply has no url field.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
