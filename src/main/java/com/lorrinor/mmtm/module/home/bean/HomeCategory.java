package com.lorrinor.mmtm.module.home.bean;

/**
 * One category tile of the home page (HomeBannerRes.nav_list): name, prompt title, goods image
 * and icon, opening the goods list of category_id.
 */
public class HomeCategory {
	/**
	 * Decides which goods list the tile opens. name and title are only display text.
	 */
	private int category_id;
	private String name;
	/**
	 * The prompt title shown with the tile, separate from the name label.
	 */
	private String title;
	private String image_url;
	private String icon_url;
	/**
	 * Kept with the tile. category_id, not this, decides which list opens.
	 */
	private int prom_type;

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public int getProm_type() {
		return prom_type;
	}

	public void setProm_type(int prom_type) {
		this.prom_type = prom_type;
	}
}
