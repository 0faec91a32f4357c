package com.lorrinor.mmtm.module.my.response;

import java.io.Serializable;

/**
 * One address, also the request body of 4002 (login_token and the region ids are sent only).
 * Serializable: it travels as an Intent extra. address is the full text, parts split by spaces.
 */
public class AddressRes implements Serializable {
    /**
     * No getter: set only so that Gson writes it into the 4002 body.
     */
    private String login_token;
    private int address_id;
    private String consignee;
    private String phone;
    private String address;
    /**
     * An int, so a reply without it parses as 0.
     */
    private int is_default;
    /**
     * province, city and district hold region ids; they have only setters, as they are sent and
     * never read here.
     */
    private int province;
    private int city;
    private int district;

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setDistrict(int district) {
        this.district = district;
    }
}
