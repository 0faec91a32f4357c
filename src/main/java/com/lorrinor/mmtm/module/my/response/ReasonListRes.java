/*
 * Plain list of reason texts as sent; null if the key is absent.
 */
package com.lorrinor.mmtm.module.my.response;

import java.util.List;

/**
 * Order cancel reasons (3017).
 */
public class ReasonListRes {
    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
