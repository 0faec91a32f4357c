package com.lorrinor.mmtm.module.my.response;

import java.util.List;

/**
 * Goods of an order waiting for evaluation (3003); the same object, with login_token and the
 * contents filled in, is the request body of 3004.
 */
public class WaitEvaluationRes {
    /**
     * No getter: set just before this object is written back as the 3004 body.
     */
    private String login_token;
    private List<GoodsListBean> goods_list;

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    /**
     * One goods to evaluate; content is the text the user writes.
     */
    public static class GoodsListBean {
        /**
         * Filled by the 3003 reply; only content is meant to change.
         */
        private String goods_name;
        private String original_img;
        private String spec_key_name;
        private int goods_num;
        /**
         * Null until the user writes; Gson by default skips null fields, so an unwritten content
         * is left out of the body.
         */
        private String content;

        public String getGoods_name() {
            return goods_name;
        }

        public String getOriginal_img() {
            return original_img;
        }

        public String getSpec_key_name() {
            return spec_key_name;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
