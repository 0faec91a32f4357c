/*
 * Pairs the filter options of a search with its matching goods; both read as null until set.
 */
package com.lorrinor.mmtm.module.classify.response;

public class SearchResultRes {
    private SearchFilter filter;
    private SearchGoods goods;

    public SearchGoods getGoods() {
        return goods;
    }

    public void setGoods(SearchGoods goods) {
        this.goods = goods;
    }

    public SearchFilter getFilter() {
        return filter;
    }

    public void setFilter(SearchFilter filter) {
        this.filter = filter;
    }
}
