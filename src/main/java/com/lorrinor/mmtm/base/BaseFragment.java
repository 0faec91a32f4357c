package com.lorrinor.mmtm.base;

import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.github.interbus.BusCallback;
import com.github.interbus.InterBus;
import com.lorrinor.mmtm.utils.UserUtils;
import com.ly.baselib.fragment.MyBaseFragment;

/**
 * Base of the app's fragments: MyBaseFragment plus view lookup in the fragment's root, the login
 * state, the unread badge and bus events that live as long as the fragment's view.
 */
public abstract class BaseFragment extends MyBaseFragment {

    public <T extends View> T findViewById(@IdRes int id, View rootView) {
        // Looks the id up in the given rootView rather than the activity; the result is null when
        // the id is absent.
        return rootView.findViewById(id);
    }

    /**
     * @param setClick true to make this fragment the view's click listener
     */
    public <T extends View> T findViewById(@IdRes int id, View rootView, boolean setClick) {
        T view = findViewById(id, rootView);
        if (setClick) {
            // With setClick true the id must be in rootView, or the null view fails here.
            view.setOnClickListener(this);
        }
        return view;
    }

    public void setClick(View view) {
        view.setOnClickListener(this);
    }

    /**
     * @return the login token, "" when logged out
     */
    public String getToken() {
        return UserUtils.getToken();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public boolean noLogin() {
        return !isLogin();
    }

    /**
     * Unread message badge, as the host screen shows it.
     */
    public void setMsgCount(TextView tvMsgCount) {
        ((BaseActivity) mContext).setMsgCount(tvMsgCount);
    }

    /**
     * Listens to a bus event until this fragment's view is destroyed.
     */
    public <T> void setEvent(Class<T> eventClass, BusCallback<T> callback) {
        InterBus.get().setEvent(this, eventClass, callback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bus events end with the view, not with the fragment, so callbacks never touch views that
        // are already gone.
        InterBus.get().unSubscribe(this);
    }
}
