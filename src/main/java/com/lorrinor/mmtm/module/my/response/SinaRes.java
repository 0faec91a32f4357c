package com.lorrinor.mmtm.module.my.response;

/**
 * Weibo user info (users/show), parsed from the whole reply.
 */
public class SinaRes {
    /**
     * The id as text, idstr, so no large id goes through a numeric type.
     */
    private String idstr;
    private String name;
    private String profile_image_url;

    public String getIdstr() {
        return idstr;
    }

    public String getName() {
        return name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }
}
