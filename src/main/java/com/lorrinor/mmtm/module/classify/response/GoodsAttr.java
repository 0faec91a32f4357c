/*
 * Read-only attribute name and value pair; Serializable, so it can go into a Bundle with its
 * holder.
 */
package com.lorrinor.mmtm.module.classify.response;

import java.io.Serializable;

/**
 * One goods attribute row (GoodsInfoRes.attr_list).
 */
public class GoodsAttr implements Serializable {
    private String attr_name;
    private String attr_value;

    public String getAttr_name() {
        return attr_name;
    }

    public String getAttr_value() {
        return attr_value;
    }
}
