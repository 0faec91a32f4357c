package com.ly.baselib.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.github.androidtools.ToastUtils;
import com.github.load.Loading;

/**
 * Base fragment that fires onReStart whenever the fragment becomes visible, either through resume
 * while not hidden or through being shown again after hide.
 */
public class IBaseFragment extends Fragment {


    protected Activity mContext;

    protected boolean isFirstInto = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A retained fragment skips onCreate when its activity is recreated, so the new activity
        // is taken here, where every attach passes.
        mContext = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Retained across configuration changes, so fields such as isFirstInto keep their values
        // when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show/hide transactions do not call onResume, so re-showing a hidden fragment is reported
        // here instead.
        if (hidden == false) {//重新显示
            onReStart(isFirstInto);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) { //重新显示
            onReStart(isFirstInto);
            // Only onResume clears the first-entry flag; a fragment that is first shown through
            // onHiddenChanged passes true until it resumes while visible.
            if (isFirstInto)
                isFirstInto = false; //不是第一次进入
        }

    }

    /**
     * 是否需要懒加载
     *
     * @return 是否需要懒加载
     */
    protected  boolean needLazyLoad() {
        return true;
    }

    /**
     * call onResume
     * 需要重载方式call Resume方法
     *
     * @param isFirstInto
     */
    protected void onReStart(boolean isFirstInto) {

    }

    //打开窗口
    public void STActivity(Class<?> t) {
        Intent intent = new Intent(getActivity(), t);
        startActivity(intent);
    }

    public void STActivity(Intent intent, Class<?> t) {
        intent.setClass(getActivity(), t);
        startActivity(intent);
    }

    public void showMsg(String msg) {
        ToastUtils.showToast(getActivity(), msg);
    }

    public void showLoading() {
        Loading.show(getActivity());
    }

    protected void showLoading(boolean canExit) {
        Loading.showForExit(getActivity(), canExit);
    }

    protected void dismissLoading() {
        Loading.dismissLoading();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ToastUtils.cancelToast();
        // Cleared so the detached activity is not held; onAttach sets it again for the next
        // activity.
        mContext = null;
    }

}
