package com.lorrinor.mmtm.module.home.bean;

/**
 * One activity banner of the home page (HomeBannerRes.activity_banner): the fields of HomeBanner
 * plus is_coupon_img, which marks a banner that claims the coupon pack when tapped.
 */
public class HomeAction {
	private int banner_id;
	private String banner_name;
	private String image_url;
	private String jump_url;
	private int category_id;
	private int prom_type;
	private String desc_con;
	private int goods_id;
	private String category_name;
	private int is_coupon_img;

	public int getBanner_id() {
		return banner_id;
	}

	public void setBanner_id(int banner_id) {
		this.banner_id = banner_id;
	}

	public String getBanner_name() {
		return banner_name;
	}

	public void setBanner_name(String banner_name) {
		this.banner_name = banner_name;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getJump_url() {
		return jump_url;
	}

	public void setJump_url(String jump_url) {
		this.jump_url = jump_url;
	}

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public int getProm_type() {
		return prom_type;
	}

	public void setProm_type(int prom_type) {
		this.prom_type = prom_type;
	}

	public String getDesc_con() {
		return desc_con;
	}

	public void setDesc_con(String desc_con) {
		this.desc_con = desc_con;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public int getIs_coupon_img() {
		return is_coupon_img;
	}

	public void setIs_coupon_img(int is_coupon_img) {
		this.is_coupon_img = is_coupon_img;
	}
}
