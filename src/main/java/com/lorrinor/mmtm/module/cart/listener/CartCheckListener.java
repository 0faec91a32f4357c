package com.lorrinor.mmtm.module.cart.listener;

/**
 * Callback raised when a cart item's selection changes, carrying the item's spc value, its count
 * and the new checked state.
 */
public interface CartCheckListener {
    //改变 选定数量
    void checkItem(double spc,int count,boolean isCheck);
}
