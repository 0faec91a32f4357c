package com.lorrinor.mmtm.module.cart.listener;

/**
 * Callback raised when a cart item's selection changes, carrying the total price and count of the
 * checked goods and whether every row is checked.
 */
public interface CartCheckListener {
    //改变 选定数量
    void checkItem(double totalPrice,int count,boolean isCheckAll);
}
