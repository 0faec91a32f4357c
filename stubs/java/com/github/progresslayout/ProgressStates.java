// Stand-in for the author's helper library com.github.progresslayout, written from the app's callers.
package com.github.progresslayout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state switching shared by the progress layouts. The content is the layout's own children
 * (from XML). Showing progress, empty, error or no-network hides the content children, except the
 * direct children whose ids were given to addIgnoreViewId, and shows a state view that fills the
 * layout; showContent hides the state views and gives the content children back the visibility
 * they had. State views are made on first use and added after the layout's own children, which
 * keep their indexes (MyNestedView finds its lists by index), and drawn below them, so the ignored
 * children stay on top.
 */
final class ProgressStates {

    private static final int CONTENT = 0;
    private static final int PROGRESS = 1;
    private static final int EMPTY = 2;
    private static final int ERROR = 3;
    private static final int NO_NETWORK = 4;

    private final ViewGroup layout;
    private int state = CONTENT;
    private View progressView;
    private View emptyView;
    private View errorView;
    private View noNetworkView;
    private final List<Integer> ignoreIds = new ArrayList<>();
    private final Map<View, Integer> savedVisibility = new HashMap<>();
    private ProgressListener.ErrorOnClickListener errorListener;
    private ProgressListener.NoNetworkOnClickListener noNetworkListener;

    ProgressStates(ViewGroup layout) {
        this.layout = layout;
    }

    boolean isShowProgress() {
        return state == PROGRESS;
    }

    boolean isShowEmpty() {
        return state == EMPTY;
    }

    void setErrorOnClickListener(ProgressListener.ErrorOnClickListener listener) {
        this.errorListener = listener;
    }

    void setNoNetworkOnClickListener(ProgressListener.NoNetworkOnClickListener listener) {
        this.noNetworkListener = listener;
    }

    void addIgnoreViewId(int id) {
        ignoreIds.add(id);
        if (state != CONTENT) {
            for (View child : new ArrayList<>(savedVisibility.keySet())) {
                if (child.getId() == id) {
                    child.setVisibility(savedVisibility.remove(child));
                }
            }
        }
    }

    /**
     * Replaces the view shown for the empty state.
     */
    void setEmptyView(View view) {
        if (emptyView != null && emptyView.getParent() == layout) {
            layout.removeView(emptyView);
        }
        emptyView = view;
        if (state == EMPTY) {
            show(EMPTY, attach(emptyView));
        }
    }

    void showContent() {
        hideStateViews(null);
        for (Map.Entry<View, Integer> entry : savedVisibility.entrySet()) {
            entry.getKey().setVisibility(entry.getValue());
        }
        savedVisibility.clear();
        state = CONTENT;
    }

    void showProgress() {
        if (progressView == null) {
            FrameLayout holder = new FrameLayout(context());
            ProgressBar bar = new ProgressBar(context());
            holder.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            progressView = holder;
        }
        show(PROGRESS, attach(progressView));
    }

    void showEmpty() {
        if (emptyView == null) {
            emptyView = promptText("暂无数据");
        }
        show(EMPTY, attach(emptyView));
    }

    void showError() {
        if (errorView == null) {
            errorView = promptText("加载失败,点击重试");
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (errorListener != null) {
                        errorListener.errorOnClick();
                    }
                }
            });
        }
        show(ERROR, attach(errorView));
    }

    void showNoNetwork() {
        if (noNetworkView == null) {
            noNetworkView = promptText("网络异常,点击重试");
            noNetworkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (noNetworkListener != null) {
                        noNetworkListener.noNetworkOnClick();
                    }
                }
            });
        }
        show(NO_NETWORK, attach(noNetworkView));
    }

    private Context context() {
        return layout.getContext();
    }

    private TextView promptText(String text) {
        TextView textView = new TextView(context());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return textView;
    }

    /**
     * Adds the state view to the layout, filling it, after the other children and drawn below them.
     */
    private View attach(View view) {
        if (view.getParent() != layout) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setTranslationZ(-1);
        }
        return view;
    }

    private void show(int newState, View view) {
        if (state == CONTENT) {
            hideContent();
        }
        hideStateViews(view);
        view.setVisibility(View.VISIBLE);
        state = newState;
    }

    private void hideContent() {
        for (int i = 0, count = layout.getChildCount(); i < count; i++) {
            View child = layout.getChildAt(i);
            if (isStateView(child) || ignoreIds.contains(child.getId())) {
                continue;
            }
            savedVisibility.put(child, child.getVisibility());
            child.setVisibility(View.GONE);
        }
    }

    private void hideStateViews(View except) {
        for (View view : new View[]{progressView, emptyView, errorView, noNetworkView}) {
            if (view != null && view != except && view.getParent() == layout) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private boolean isStateView(View view) {
        return view == progressView || view == emptyView || view == errorView || view == noNetworkView;
    }
}
