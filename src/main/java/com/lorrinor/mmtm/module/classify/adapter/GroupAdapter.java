/*
 * Generic RecyclerView adapter that shows a list of T with several row layouts. Callers register
 * one layout per view type with addItemType. getItemViewType reads the type from items that are
 * ExpandableItem, onCreateViewHolder inflates the registered layout, and subclasses fill rows in
 * bindData through the Holder's cached view lookups. getItemCount, getItemViewType and
 * onBindViewHolder all read the same data list, so it must not change without the RecyclerView
 * being notified.
 */
package com.lorrinor.mmtm.module.classify.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级和二级分类的适配器
 */
public abstract class GroupAdapter<T> extends RecyclerView.Adapter<GroupAdapter.Holder> {

    public static final int groupLayoutType = 1000;
    public static final int childLayoutType = 1001;

    private List<T> data;
    private Context context;

    private LayoutInflater inflater;
    /**
     * Maps view type to layout resource id; SparseIntArray returns 0 for a type never registered.
     */
    private SparseIntArray layouts = new SparseIntArray();

    private int layoutResId;

    public GroupAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Must be called for every type getItemViewType can return before the list is shown; a second
     * call for the same type replaces the earlier layout.
     */
    public void addItemType(int type, int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An unregistered type gives 0 here, which is not a valid layout id, so inflation fails.
        View itemView = inflater.inflate(layouts.get(viewType), parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        bindData(holder, position, data.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Items that are not ExpandableItem fall back to the base type 0, so a layout must be
        // registered for type 0 when the list holds them. Example: an ExpandableItem with itemType
        // 1001 is inflated from the layout added for 1001.
        T listBean = data.get(position);
        if (listBean instanceof ExpandableItem) {
            ExpandableItem expandableItem = (ExpandableItem) listBean;
            return expandableItem.getItemType();
        }
        return super.getItemViewType(position);
    }

    public abstract void bindData(Holder holder, int position, T listBean);

    /**
     * Does not notify the RecyclerView, so the caller must. A null list becomes an empty list only
     * when no list was set before; replacing an existing list with null stores null, which
     * getItemCount reports as 0 rows.
     */
    public void setData(List<T> data) {
        this.data = this.data == null && data == null ? new ArrayList<T>() : data;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class ExpandableItem {
        public int itemType;
        public String itemTitle;

        public ExpandableItem() {
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

    }

    public static class Holder extends RecyclerView.ViewHolder {

        protected SparseArray<View> mViews = new SparseArray<View>();

        public Holder(View convertView) {
            super(convertView);
        }

        protected View findViewById(int viewId) {
            View view = mViews.get(viewId);
            // A failed lookup stores null, so the search repeats on the next call for that id.
            if (view == null) {
                view = itemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return view;
        }

        /**
         * Unchecked cast: a view of another type fails with ClassCastException where the result is
         * assigned.
         */
        public <T extends View> T getView(int viewId) {
            return (T) findViewById(viewId);

        }

        public Holder setText(int viewId, String value) {
            // The id must name a TextView in this row, or the cast or the setText call throws.
            TextView view = (TextView) findViewById(viewId);
            view.setText(value);
            return this;
        }

        public Holder setText(int viewId, CharSequence text) {
            TextView view = (TextView) findViewById(viewId);
            view.setText(text);
            return this;
        }

        public Holder setText(int viewId, CharSequence text, TextView.BufferType type) {
            TextView view = (TextView) findViewById(viewId);
            view.setText(text, type);
            return this;
        }

        public Holder setText(int viewId, @StringRes int resId) {
            TextView view = (TextView) findViewById(viewId);
            view.setText(resId);
            return this;
        }

        public Holder setText(int viewId, @StringRes int resId, TextView.BufferType type) {
            TextView view = (TextView) findViewById(viewId);
            view.setText(resId, type);
            return this;
        }

        public Holder setText(int viewId, char[] text, int start, int len) {
            TextView view = (TextView) findViewById(viewId);
            view.setText(text, start, len);
            return this;
        }

        public Holder setBackground(int viewId, int rid) {
            findViewById(viewId).setBackgroundResource(rid);
            return this;
        }

        public Holder setClickListener(int viewId, View.OnClickListener listener) {
            findViewById(viewId).setOnClickListener(listener);
            return this;
        }

    }
}
