package com.lorrinor.mmtm.base;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;

import com.github.androidtools.inter.MyOnClickListener;

/**
 * View module: a piece of a screen that owns its view. The constructor inflates getContentView()
 * and runs initView on it, then initRxBus; a module whose getContentView() is 0 inflates nothing
 * and gets its view from the host. The module is the debounced click listener of its views.
 */
public abstract class BaseVM extends MyOnClickListener {

    protected Activity mContext;
    protected int pageSize = 15;

    private View view;

    /**
     * getContentView and initView run inside this constructor, before a subclass's own field
     * initialisers, so they must not rely on those fields.
     */
    public BaseVM(Activity context) {
        mContext = context;
        if (getContentView() != 0) {
            // Inflated with no parent, so the root's layout_ attributes are not applied.
            view = LayoutInflater.from(context).inflate(getContentView(), null);
            initView(view);
        }
        initRxBus();
    }

    /**
     * @return the layout to inflate, 0 for none
     */
    @LayoutRes
    protected abstract int getContentView();

    public abstract void initView(View root);

    @Override
    public abstract void onNoDoubleClick(View v);

    public void initRxBus() {

    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Looks the id up in the module's view.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        // view must be set first, either by inflation or through setView.
        return view.findViewById(id);
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }
}
