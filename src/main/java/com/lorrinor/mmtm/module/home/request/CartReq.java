/*
 * Request body for settling the chosen cart rows; it has setters but no getters, so only
 * reflection-based serialization reads its fields.
 */
package com.lorrinor.mmtm.module.home.request;

import com.lorrinor.mmtm.module.home.response.CartGoods;

import java.util.List;

/**
 * Request body of 5002: the cart rows chosen for settlement.
 */
public class CartReq {
    private String login_token;
    private List<CartGoods> goods_list;

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public void setGoods_list(List<CartGoods> goods_list) {
        this.goods_list = goods_list;
    }
}
