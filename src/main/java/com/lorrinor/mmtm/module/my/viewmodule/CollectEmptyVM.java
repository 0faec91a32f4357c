/*
 * Drives an empty-state panel: initView wires a button that posts a LookGoodsEvent on InterBus and
 * then finishes the host activity, and stores the panel so hide and show can toggle it.
 */
package com.lorrinor.mmtm.module.my.viewmodule;

import android.app.Activity;
import android.view.View;

import com.github.androidtools.inter.MyOnClickListener;
import com.github.interbus.InterBus;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.BaseVM;
import com.lorrinor.mmtm.event.Event;

public class CollectEmptyVM extends BaseVM {
    private View llCollectEmptyContent;

    public CollectEmptyVM(Activity activity) {
        super(activity);
    }

    @Override
    public int getContentView() {
        return 0;
    }

    @Override
    public void initView(View view) {
        view.clearFocus();
        view.findViewById(R.id.tvMyCollectionLookLook).setOnClickListener(new MyOnClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The event carries no data; it is posted first and the screen is closed right
                // after.
                InterBus.get().post(new Event.LookGoodsEvent());
                mContext.finish();
            }
        });
        llCollectEmptyContent = view.findViewById(R.id.llCollectEmptyContent);
    }

    @Override
    public void onNoDoubleClick(View v) {

    }

    /**
     * Needs initView to have run first; before that the field is null and this throws
     * NullPointerException.
     */
    public void hide() {
        llCollectEmptyContent.setVisibility(View.GONE);
    }

    public void show() {
        llCollectEmptyContent.setVisibility(View.VISIBLE);
    }
}
