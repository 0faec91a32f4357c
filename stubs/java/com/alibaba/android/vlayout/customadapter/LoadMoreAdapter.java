// Stand-in for the author's vlayout add-on com.alibaba.android.vlayout.customadapter, written from the app's callers.
package com.alibaba.android.vlayout.customadapter;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * CustomAdapter with a load-more footer. Once a page has been set or added and a listener is
 * set, a footer row follows the items. A page shorter than pageSize (or null) is the last one and
 * the footer says so; after a full page, the footer asks the listener for the next page when it
 * comes into view. setHiddenPromptView(true) leaves the footer out.
 */
public abstract class LoadMoreAdapter<T> extends CustomAdapter<T> implements LoadInter {

    /** No page yet: no footer. */
    private static final int STATUS_NONE = 0;
    /** The last page was full: the footer loads the next one when shown. */
    private static final int STATUS_MORE = 8000;
    private static final int STATUS_NO_MORE = 8001;
    private static final int STATUS_LOADING = 8002;
    /** The last load failed: a tap on the footer tries again. */
    private static final int STATUS_ERROR = 8003;

    private final int pageSize;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLoadMoreListener onLoadMoreListener;
    private boolean hiddenPromptView;
    private int status = STATUS_NONE;

    public LoadMoreAdapter(int itemLayoutId, int pageSize) {
        super(itemLayoutId);
        this.pageSize = pageSize;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
        notifyDataSetChanged();
    }

    public void setHiddenPromptView(boolean hidden) {
        this.hiddenPromptView = hidden;
        notifyDataSetChanged();
    }

    /**
     * 8000 more to load, 8001 no more, 8002 loading, 8003 load failed.
     */
    @Override
    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    @Override
    public void setList(List<T> list, boolean isNotify) {
        status = pageStatus(list);
        super.setList(list, isNotify);
    }

    @Override
    public void addList(List<T> list, boolean isNotify) {
        status = pageStatus(list);
        super.addList(list, isNotify);
    }

    private int pageStatus(List<T> page) {
        return page == null || page.size() < pageSize ? STATUS_NO_MORE : STATUS_MORE;
    }

    @Override
    int getFooterCount() {
        return onLoadMoreListener != null && !hiddenPromptView && status != STATUS_NONE ? 1 : 0;
    }

    @Override
    CustomViewHolder createFooter(ViewGroup parent) {
        TextView footer = new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
        footer.setPadding(padding, padding, padding, padding);
        footer.setGravity(Gravity.CENTER);
        footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        footer.setTextColor(Color.parseColor("#999999"));
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(footer);
    }

    @Override
    void bindFooter(CustomViewHolder holder) {
        final TextView footer = (TextView) holder.itemView;
        footer.setOnClickListener(null);
        if (status == STATUS_MORE) {
            // The footer is in view: ask for the next page once, after this layout pass.
            status = STATUS_LOADING;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.loadMore(LoadMoreAdapter.this);
                    }
                }
            });
        }
        if (status == STATUS_LOADING) {
            footer.setText("加载中...");
        } else if (status == STATUS_ERROR) {
            footer.setText("加载失败，点击重试");
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    footer.setOnClickListener(null);
                    status = STATUS_LOADING;
                    footer.setText("加载中...");
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.loadMore(LoadMoreAdapter.this);
                    }
                }
            });
        } else {
            footer.setText("没有更多了");
        }
    }

    public interface OnLoadMoreListener {
        void loadMore(LoadInter inter);
    }
}
