/*
 * Carries the home page header data as three lists: banners, navigation categories and activity
 * banners, each with a getter and setter.
 */
package com.lorrinor.mmtm.module.home.response;

import com.lorrinor.mmtm.module.home.bean.HomeAction;
import com.lorrinor.mmtm.module.home.bean.HomeBanner;
import com.lorrinor.mmtm.module.home.bean.HomeCategory;

import java.util.List;

public class HomeBannerRes {

    private List<HomeBanner> banner_list;

    /**
     * The field is named nav_list, but it is read and written only through the getCategory_list
     * and setCategory_list pair below.
     */
    private List<HomeCategory> nav_list;

    private List<HomeAction> activity_banner;

    public List<HomeBanner> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<HomeBanner> banner_list) {
        this.banner_list = banner_list;
    }

    /**
     * Returns nav_list under the category name.
     */
    public List<HomeCategory> getCategory_list() {
        return nav_list;
    }

    public void setCategory_list(List<HomeCategory> category_list) {
        this.nav_list = category_list;
    }

    public List<HomeAction> getActivity_banner() {
        return activity_banner;
    }

    public void setActivity_banner(List<HomeAction> activity_banner) {
        this.activity_banner = activity_banner;
    }
}
