/*
 * Read-only home section parsed from the response: a category title, HomeBanner entries and Goods
 * entries. Both lists stay null unless parsing sets them.
 */
package com.lorrinor.mmtm.module.home.response;

import com.lorrinor.mmtm.module.home.bean.HomeBanner;
import com.lorrinor.mmtm.network.response.Goods;

import java.util.List;

/**
 * New goods section of the home page (6002): title, banners and goods.
 */
public class NewGoodsRes {
    private String category_name;
    private List<HomeBanner> banner_list;
    private List<Goods> list;

    public String getCategory_name() {
        return category_name;
    }

    public List<HomeBanner> getBanner_list() {
        return banner_list;
    }

    public List<Goods> getList() {
        return list;
    }
}
