package com.lorrinor.mmtm.module.classify.request;

import java.util.List;

/**
 * Request body of 3005: checks the flash-sale limit and stock of the goods to buy.
 */
public class CheckLimitGoodsStoreNumReq {
    /**
     * Field names are the JSON keys of the request, so their snake_case spelling must stay.
     */
    private String login_token;
    private List<Repertory> goods_list;

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public void setGoods_list(List<Repertory> goods_list) {
        this.goods_list = goods_list;
    }

    /**
     * One goods line: id, count and spec key.
     */
    public static class Repertory {
        private int goods_id;
        /**
         * The count wanted, which the server checks against the limit and the stock.
         */
        private int goods_num;
        private String spec_key;

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public void setGoods_num(int goods_num) {
            this.goods_num = goods_num;
        }

        public void setSpec_key(String spec_key) {
            this.spec_key = spec_key;
        }
    }
}
