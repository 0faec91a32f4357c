/*
 * Wraps a goods category listing: a total count and the list of GoodsClassify entries.
 */
package com.lorrinor.mmtm.module.home.response;

import java.util.List;

public class GoodsClassifyRes {

    /**
     * The total is kept as a String, not a number.
     */
    private String total_num;
    private List<GoodsClassify> list;

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public List<GoodsClassify> getList() {
        return list;
    }

    public void setList(List<GoodsClassify> list) {
        this.list = list;
    }
}
