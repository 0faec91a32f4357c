/*
 * Callback for a tapped list row, given its bean and adapter position.
 */
package com.lorrinor.mmtm.module.cart.listener;

public interface CartItemClickListener<T> {

    void onClick(T bean,int position);

}
