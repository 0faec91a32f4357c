/*
 * Wraps a list of the shared network Goods type; it adds nothing else.
 */
package com.lorrinor.mmtm.module.classify.response;

import com.lorrinor.mmtm.network.response.Goods;

import java.util.List;

/**
 * Page of a shop's goods (6014).
 */
public class GoodsListRes {
    private List<Goods> list;

    public List<Goods> getList() {
        return list;
    }
}
