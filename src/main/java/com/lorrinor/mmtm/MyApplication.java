package com.lorrinor.mmtm;

import android.app.Application;

import com.github.androidtools.SPUtils;
import com.github.androidtools.ToastUtils;
import com.github.retrofitutil.NetWorkManager;

/**
 * Sets up, once per process, what the code uses without a Context: preferences, toasts and the
 * server client on the base URL of the app's server setting (R.string.base_url).
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so these helpers are ready when the first
        // screen uses them.
        SPUtils.init(this);
        ToastUtils.init(this);
        NetWorkManager.init(getString(R.string.base_url));
    }
}
