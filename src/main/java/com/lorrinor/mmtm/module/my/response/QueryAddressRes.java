/*
 * Pairs each region level's id with its name; the ids are the same int province, city and district
 * that AddressRes sends.
 */
package com.lorrinor.mmtm.module.my.response;

/**
 * One address with its region ids and names (4003).
 */
public class QueryAddressRes {
    /**
     * Each id is an int, so it reads 0 when the key is absent.
     */
    private int province;
    private int city;
    private int district;
    private String province_name;
    private String city_name;
    private String district_name;

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }

    public int getDistrict() {
        return district;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getDistrict_name() {
        return district_name;
    }
}
