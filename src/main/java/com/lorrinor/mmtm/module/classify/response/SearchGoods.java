package com.lorrinor.mmtm.module.classify.response;

import com.lorrinor.mmtm.network.response.Goods;

import java.util.List;

/**
 * Goods part of a search result (1008).
 */
public class SearchGoods {
    /**
     * Stays null unless the response fills it, so check it before iterating.
     */
    private List<Goods> list;

    public List<Goods> getList() {
        return list;
    }
}
