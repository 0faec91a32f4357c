// Stand-in for the author's helper library com.github.banner, written from the app's callers.
package com.github.banner;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds one inflated banner page and caches the views found in it by id.
 */
public class BannerHolder {

    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    BannerHolder(View itemView) {
        this.itemView = itemView;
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
}
