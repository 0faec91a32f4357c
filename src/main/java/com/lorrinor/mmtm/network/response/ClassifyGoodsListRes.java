package com.lorrinor.mmtm.network.response;

import java.util.List;

/**
 * Page of goods of a category (6006) or of new goods (6002).
 */
public class ClassifyGoodsListRes {
    /**
     * One shape for both requests; null when the reply has no list.
     */
    private List<Goods> list;

    public List<Goods> getList() {
        return list;
    }
}
