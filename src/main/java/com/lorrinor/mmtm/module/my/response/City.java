package com.lorrinor.mmtm.module.my.response;

/**
 * One region of the region list (4000).
 */
public class City {
    /**
     * Built by Gson only: both fields have getters and nothing sets them.
     */
    private int region_id;
    private String region_name;

    public int getRegion_id() {
        return region_id;
    }

    public String getRegion_name() {
        return region_name;
    }
}
