package com.lorrinor.mmtm.module.home.bean;

/**
 * One activity banner of the home page (HomeBannerRes.activity_banner): the fields of HomeBanner
 * plus is_coupon_img, which marks a banner that claims the coupon pack when tapped.
 */
public class HomeAction extends HomeBanner {
	/**
	 * An int flag, not a boolean. The class comment gives the meaning of a set value.
	 */
	private int is_coupon_img;

	public int getIs_coupon_img() {
		return is_coupon_img;
	}

	public void setIs_coupon_img(int is_coupon_img) {
		this.is_coupon_img = is_coupon_img;
	}
}
