/*
 * Wraps a page of OrderListItem rows; order_list is null if absent.
 */
package com.lorrinor.mmtm.network.response;

import java.util.List;

/**
 * Page of orders (3001).
 */
public class OrderListRes {
    private List<OrderListItem> order_list;

    public List<OrderListItem> getOrder_list() {
        return order_list;
    }
}
