/*
 * Holds the parsed address page; list stays null when the reply omits it.
 */
package com.lorrinor.mmtm.module.my.response;

import java.util.List;

/**
 * Page of addresses (4001).
 */
public class AddressListRes {
    private List<AddressRes> list;

    public List<AddressRes> getList() {
        return list;
    }
}
