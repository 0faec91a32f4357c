// Stand-in for the author's vlayout add-on com.alibaba.android.vlayout.customadapter, written from the app's callers.
package com.alibaba.android.vlayout.customadapter;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-layout list adapter: header views first, then one row per list item (the item layout, or
 * the view getCustomView gives), then the footer a subclass may add. Positions handed to bindData
 * and to the item click listeners are adapter positions; getDataPosition turns them into list
 * indexes. In a grid, headers and the footer take a whole row.
 */
public abstract class CustomAdapter<T> extends DelegateAdapter.Adapter<CustomViewHolder> {

    private static final int TYPE_CONTENT = 0;
    static final int TYPE_FOOTER = 1;
    /** Header i has view type TYPE_HEADER + i. */
    private static final int TYPE_HEADER = 1000;
    /** OnItemClickListener ignores a click that comes within this time of the last one it took. */
    private static final long CLICK_INTERVAL = 800;

    protected List<T> mList = new ArrayList<>();

    private final int itemLayoutId;
    private final List<View> headerViews = new ArrayList<>();
    /** Headers added with addHeaderView(view, true): shown only while the list has items. */
    private final List<View> headersHiddenWhenEmpty = new ArrayList<>();
    private LayoutHelper layoutHelper;
    private OnItemClickListener onItemClickListener;
    private OnItemFastClickListener onItemFastClickListener;
    private long lastItemClickTime = -CLICK_INTERVAL;

    public CustomAdapter(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    public abstract void bindData(CustomViewHolder holder, int position, T item);

    /**
     * A subclass may return the row view itself instead of having the item layout inflated.
     */
    public View getCustomView() {
        return null;
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        setList(list, true);
    }

    /**
     * Replaces the items (null clears them); notifies the list when isNotify is true.
     */
    public void setList(List<T> list, boolean isNotify) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Appends the items (null adds none); notifies the list when isNotify is true.
     */
    public void addList(List<T> list, boolean isNotify) {
        if (list != null) {
            mList.addAll(list);
        }
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void addHeaderView(View view) {
        addHeaderView(view, false);
    }

    /**
     * @param hiddenWhenEmpty true for a header that belongs to the items (a title above them): it
     *                        is left out while the list is empty
     */
    public void addHeaderView(View view, boolean hiddenWhenEmpty) {
        headerViews.add(view);
        if (hiddenWhenEmpty) {
            headersHiddenWhenEmpty.add(view);
        }
        notifyDataSetChanged();
    }

    /**
     * The list index of the row at an adapter position.
     */
    public int getDataPosition(int adapterPosition) {
        return adapterPosition - visibleHeaders().size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemFastClickListener(OnItemFastClickListener listener) {
        this.onItemFastClickListener = listener;
    }

    /**
     * The layout this adapter asks for when it is part of a vlayout DelegateAdapter.
     */
    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        if (layoutHelper == null) {
            layoutHelper = new LinearLayoutHelper();
        }
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        return visibleHeaders().size() + mList.size() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        List<View> headers = visibleHeaders();
        if (position < headers.size()) {
            return TYPE_HEADER + headerViews.indexOf(headers.get(position));
        }
        if (position < headers.size() + mList.size()) {
            return TYPE_CONTENT;
        }
        return TYPE_FOOTER;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER) {
            View header = headerViews.get(viewType - TYPE_HEADER);
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new CustomViewHolder(header);
        }
        if (viewType == TYPE_FOOTER) {
            return createFooter(parent);
        }
        View itemView = getCustomView();
        if (itemView == null) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        }
        final CustomViewHolder holder = new CustomViewHolder(itemView);
        holder.isContentView = true;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (onItemFastClickListener != null) {
                    onItemFastClickListener.onItemFastClick(v, position);
                }
                long now = SystemClock.elapsedRealtime();
                if (onItemClickListener != null && now - lastItemClickTime >= CLICK_INTERVAL) {
                    lastItemClickTime = now;
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_CONTENT) {
            bindData(holder, position, mList.get(getDataPosition(position)));
        } else if (type == TYPE_FOOTER) {
            bindFooter(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_CONTENT ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    private List<View> visibleHeaders() {
        if (!mList.isEmpty() || headersHiddenWhenEmpty.isEmpty()) {
            return headerViews;
        }
        List<View> visible = new ArrayList<>(headerViews);
        visible.removeAll(headersHiddenWhenEmpty);
        return visible;
    }

    /** Rows after the items; LoadMoreAdapter adds its footer here. */
    int getFooterCount() {
        return 0;
    }

    CustomViewHolder createFooter(ViewGroup parent) {
        throw new IllegalStateException("no footer");
    }

    void bindFooter(CustomViewHolder holder) {
    }

    public interface OnItemClickListener {
        /**
         * A click on a row, at most one within 800 ms; position is the adapter position.
         */
        void onItemClick(View view, int position);
    }

    public interface OnItemFastClickListener {
        /**
         * Every click on a row; position is the adapter position.
         */
        void onItemFastClick(View view, int position);
    }
}
