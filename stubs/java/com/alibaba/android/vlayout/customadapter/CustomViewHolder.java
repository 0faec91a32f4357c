// Stand-in for the author's vlayout add-on com.alibaba.android.vlayout.customadapter, written from the app's callers.
package com.alibaba.android.vlayout.customadapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * View holder of CustomAdapter: caches the views it finds by id.
 */
public class CustomViewHolder extends RecyclerView.ViewHolder {

    /**
     * True for data rows, false for header and footer rows.
     */
    public boolean isContentView;

    private final SparseArray<View> views = new SparseArray<>();

    CustomViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public CustomViewHolder setText(int id, CharSequence text) {
        TextView textView = getView(id);
        textView.setText(text);
        return this;
    }
}
