/*
 * Holds a flash sale response: the goods on sale and the time tabs shown above them, each as a
 * list with a getter and setter.
 */
package com.lorrinor.mmtm.module.home.response;

import java.util.List;

public class HomeTimeLimitBuyRes {

    private List<PanicBuyingGoods> goods_list;
    private List<PanicBuyingTime> flash_tab_list;

    public List<PanicBuyingTime> getFlash_tab_list() {
        return flash_tab_list;
    }

    public void setFlash_tab_list(List<PanicBuyingTime> flash_tab_list) {
        this.flash_tab_list = flash_tab_list;
    }

    public List<PanicBuyingGoods> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<PanicBuyingGoods> goods_list) {
        this.goods_list = goods_list;
    }
}
