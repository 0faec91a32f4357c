/*
 * Holds a shopping cart response: a description text, the valid cart groups as CartList entries,
 * and the invalid goods kept in a separate list.
 */
package com.lorrinor.mmtm.module.home.response;

import java.util.List;

public class ShoppingCartRes {

    private String cart_desc;

    private List<CartList> list;

    /**
     * Holds CartGoods directly rather than CartList groups, so invalid items carry no grouping.
     */
    private List<CartGoods> invalid;//失效商品


    public String getCart_desc() {
        return cart_desc;
    }

    public void setCart_desc(String cart_desc) {
        this.cart_desc = cart_desc;
    }

    public List<CartList> getList() {
        return list;
    }

    public void setList(List<CartList> list) {
        this.list = list;
    }

    public List<CartGoods> getInvalid() {
        return invalid;
    }

    public void setInvalid(List<CartGoods> invalid) {
        this.invalid = invalid;
    }
}
