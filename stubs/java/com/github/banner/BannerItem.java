// Stand-in for the author's helper library com.github.banner, written from the app's callers.
package com.github.banner;

/**
 * One kind of banner page. For each list entry MyBannerView takes the first item whose
 * isItemType answers true; viewType is that item's index among the banner's items.
 */
public abstract class BannerItem<T> {

    public abstract int getItemLayoutId();

    public abstract boolean isItemType(T data, int position, int viewType);

    public abstract void onItemClick(T data, int position, int viewType);

    public abstract void bindData(BannerHolder holder, T data, int position, int viewType);
}
