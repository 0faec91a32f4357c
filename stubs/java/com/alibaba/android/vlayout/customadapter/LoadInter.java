// Stand-in for the author's vlayout add-on com.alibaba.android.vlayout.customadapter, written from the app's callers.
package com.alibaba.android.vlayout.customadapter;

/**
 * Handed to OnLoadMoreListener.loadMore: the adapter whose footer asked for the next page.
 */
public interface LoadInter {

    /**
     * Sets the footer state, e.g. 8001 when there is nothing more to load.
     */
    void setStatus(int status);
}
