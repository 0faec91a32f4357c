/*
 * Serializable goods-detail model covering shop, identity, prices, stock, sale window, promotion,
 * flags, images, attributes, SKU price and spec lists, comments, buy limits and coupon count.
 * Every accessor stores or returns its field unchanged, with no validation or derived values. Only
 * spec_key has an explicit initializer ("0"). currentStoreCount is a public field without
 * accessors, kept apart from store_count so a displayed stock figure can change while the received
 * one stays intact.
 */
package com.lorrinor.mmtm.module.classify.response;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情
 */

public class GoodsInfoRes implements Serializable{
    /**
     * Ids and counts are plain ints, so any value that is never set reads as 0.
     */
    private int shop_id;
    private String shop_name;
    private String shop_icon;
    private int goods_id;
    private String goods_sn;
    private String goods_name;
    private String goods_remark;
    private int store_count;//商品库存
    /**
     * Prices are binary doubles, so sums can carry rounding; for example, 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double goods_price;//商品价格
    /**
     * Freight is text, unlike the double price fields, so it is shown or parsed as received.
     */
    private String freight;
    /**
     * An int flag rather than a boolean, and nothing here limits it to 0 or 1.
     */
    private int is_collect;//是否收藏
    /**
     * Stored separately from goods_price and market_price, and nothing here picks which of them
     * applies.
     */
    private double sale_price;
    /**
     * In seconds; callers scale it by 1000 before GoodsHelper.isActivityTime, which works in
     * milliseconds.
     */
    private long sale_start_time;//开始售卖时间
    /**
     * Nothing here checks that the end is not before the start. If start is later than end,
     * GoodsHelper.isActivityTime returns false for every current time, because no value can be
     * both at least start and at most end.
     */
    private long sale_end_time;//结束时间
    private long sale_time;
    private int sale_time_type;
    /**
     * Int flag like is_collect. SkuPrice has its own sale_out, so a goods-level value and a
     * SKU-level value can differ.
     */
    private int sale_out;
    private int prom_type;//营销活动类型
    private String prom_name;// 活动名称
    private int is_new;
    private int is_hot;
    private int is_recommend;
    private int is_real;
    private int comment_count;
    /**
     * The list fields have no initializer, so their getters return null until set; check for null
     * before iterating.
     */
    private List<GoodsImg> img_list;//商品图片
    private List<GoodsAttr> attr_list;//商品属性
    /**
     * Each SkuPrice repeats the price, stock, promotion and sale-window fields at SKU level.
     */
    private List<SkuPrice> sku_price_list;
    private List<SKU> sku_list;//商品规格
    private List<GoodsEvaluation> comment_list;
    /**
     * Declared as Object, as are service_explan and goods_content, so any value can be stored and
     * readers need an instanceof check before casting.
     */
    private Object goods_tag;
    /**
     * Same VirtualGoods type that GetOrderInfoReq.setVirtualGoods accepts.
     */
    private VirtualGoods fictitious;
    private int fictitious_id;
    private int is_on_sale;
    private double market_price;
    private Object service_explan;
    private Object goods_content;
    /**
     * Both limits read as 0 when never set, and nothing here checks that min_buy_number is not
     * above max_buy_number.
     */
    private int min_buy_number;
    private int max_buy_number;
    /**
     * A double with no range check; SkuPrice has its own sell_rate per SKU.
     */
    private double sell_rate;
    private String spec_name;
    private int coupon_num;
    /**
     * Non-null by default, so getSpec_key returns "0" until setSpec_key, or any code that writes
     * the field, replaces it. The setter also accepts null.
     */
    private String spec_key = "0";
    //当前库存，用于数据显示
    public int currentStoreCount;

    public double getSell_rate() {
        return sell_rate;
    }

    public void setSell_rate(double sell_rate) {
        this.sell_rate = sell_rate;
    }

    public int getMin_buy_number() {
        return min_buy_number;
    }

    public void setMin_buy_number(int min_buy_number) {
        this.min_buy_number = min_buy_number;
    }

    public int getMax_buy_number() {
        return max_buy_number;
    }

    public void setMax_buy_number(int max_buy_number) {
        this.max_buy_number = max_buy_number;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_icon() {
        return shop_icon;
    }

    public void setShop_icon(String shop_icon) {
        this.shop_icon = shop_icon;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_remark() {
        return goods_remark;
    }

    public void setGoods_remark(String goods_remark) {
        this.goods_remark = goods_remark;
    }

    public int getStore_count() {
        return store_count;
    }

    public void setStore_count(int store_count) {
        this.store_count = store_count;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public double getMarket_price() {
        return market_price;
    }

    public void setMarket_price(double market_price) {
        this.market_price = market_price;
    }

    public Object getGoods_content() {
        return goods_content;
    }

    public void setGoods_content(Object goods_content) {
        this.goods_content = goods_content;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public double getSale_price() {
        return sale_price;
    }

    public void setSale_price(double sale_price) {
        this.sale_price = sale_price;
    }

    /**
     * Returns the stored number as is, with no unit conversion.
     */
    public long getSale_start_time() {
        return sale_start_time;
    }

    public void setSale_start_time(long sale_start_time) {
        this.sale_start_time = sale_start_time;
    }

    public long getSale_end_time() {
        return sale_end_time;
    }

    public void setSale_end_time(long sale_end_time) {
        this.sale_end_time = sale_end_time;
    }

    public int getProm_type() {
        return prom_type;
    }

    public void setProm_type(int prom_type) {
        this.prom_type = prom_type;
    }

    public String getProm_name() {
        return prom_name;
    }

    public void setProm_name(String prom_name) {
        this.prom_name = prom_name;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public int getIs_real() {
        return is_real;
    }

    public void setIs_real(int is_real) {
        this.is_real = is_real;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this object.
     */
    public List<GoodsImg> getImg_list() {
        return img_list;
    }

    public void setImg_list(List<GoodsImg> img_list) {
        this.img_list = img_list;
    }

    public List<GoodsAttr> getAttr_list() {
        return attr_list;
    }

    public void setAttr_list(List<GoodsAttr> attr_list) {
        this.attr_list = attr_list;
    }

    public List<SkuPrice> getSku_price_list() {
        return sku_price_list;
    }

    public void setSku_price_list(List<SkuPrice> sku_price_list) {
        this.sku_price_list = sku_price_list;
    }

    public List<SKU> getSku_list() {
        return sku_list;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public void setSku_list(List<SKU> sku_list) {
        this.sku_list = sku_list;
    }

    public long getSale_time() {
        return sale_time;
    }

    public void setSale_time(long sale_time) {
        this.sale_time = sale_time;
    }

    public int getSale_time_type() {
        return sale_time_type;
    }

    public void setSale_time_type(int sale_time_type) {
        this.sale_time_type = sale_time_type;
    }

    public int getSale_out() {
        return sale_out;
    }

    public void setSale_out(int sale_out) {
        this.sale_out = sale_out;
    }

    public List<GoodsEvaluation> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<GoodsEvaluation> comment_list) {
        this.comment_list = comment_list;
    }

    public Object getGoods_tag() {
        return goods_tag;
    }

    public void setGoods_tag(Object goods_tag) {
        this.goods_tag = goods_tag;
    }

    public VirtualGoods getFictitious() {
        return fictitious;
    }

    public void setFictitious(VirtualGoods fictitious) {
        this.fictitious = fictitious;
    }

    public int getFictitious_id() {
        return fictitious_id;
    }

    public void setFictitious_id(int fictitious_id) {
        this.fictitious_id = fictitious_id;
    }

    public int getIs_on_sale() {
        return is_on_sale;
    }

    public void setIs_on_sale(int is_on_sale) {
        this.is_on_sale = is_on_sale;
    }

    public Object getService_explan() {
        return service_explan;
    }

    public void setService_explan(Object service_explan) {
        this.service_explan = service_explan;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public String getSpec_key() {
        return spec_key;
    }

    public void setSpec_key(String spec_key) {
        this.spec_key = spec_key;
    }

    public int getCoupon_num() {
        return coupon_num;
    }

    public void setCoupon_num(int coupon_num) {
        this.coupon_num = coupon_num;
    }




}
