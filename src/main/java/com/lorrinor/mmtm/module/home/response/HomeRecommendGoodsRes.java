package com.lorrinor.mmtm.module.home.response;

import com.lorrinor.mmtm.network.response.Goods;

import java.util.List;

/**
 * Page of recommended goods on the home page (6003).
 */
public class HomeRecommendGoodsRes {
    /**
     * One page only. Callers add the rows of each page to what is already shown.
     */
    private List<Goods> list;

    public List<Goods> getList() {
        return list;
    }
}
