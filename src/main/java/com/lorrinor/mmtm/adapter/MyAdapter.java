package com.lorrinor.mmtm.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;

import com.alibaba.android.vlayout.customadapter.LoadMoreAdapter;

/**
 * The app's list adapter: one item layout, pages of pageSize items with a load-more footer, and
 * the hosting activity for the rows to start screens from.
 */
public abstract class MyAdapter<T> extends LoadMoreAdapter<T> {

    protected Activity activity;

    /**
     * This constructor leaves activity null; rows that start screens need the other one.
     */
    public MyAdapter(@LayoutRes int itemLayoutId, int pageSize) {
        super(itemLayoutId, pageSize);
    }

    public MyAdapter(Activity activity, @LayoutRes int itemLayoutId, int pageSize) {
        super(itemLayoutId, pageSize);
        this.activity = activity;
    }
}
