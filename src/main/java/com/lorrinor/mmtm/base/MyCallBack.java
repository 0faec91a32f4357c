/*
 * Retrofit callback for string bodies that reads the server's JSON envelope into a typed result
 * for the subclass's onSuccess, while driving the loading UI: the global Loading dialog, an
 * optional pull-to-refresh layout and at most one progress layout given to the constructor.
 * onFailure and onResponse both send problems through onError, which toasts a message and switches
 * the progress layout to an error, no-network or content state. Both then end in onComplete, which
 * stops the refresh and drops the context. T is read by reflection from the runtime class's
 * generic superclass, so an instance must be a direct parameterized subclass, such as an anonymous
 * class.
 */
package com.lorrinor.mmtm.base;

import android.content.Context;
import android.content.Intent;

import com.github.androidtools.ToastUtils;
import com.github.load.Loading;
import com.github.progresslayout.ProgressFrameLayout;
import com.github.progresslayout.ProgressLinearLayout;
import com.github.progresslayout.ProgressRelativeLayout;
import com.google.gson.internal.$Gson$Types;
import com.lorrinor.mmtm.module.my.activity.LoginActivity;
import com.lorrinor.mmtm.utils.GsonUtils;
import com.lorrinor.mmtm.utils.UserUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description: 项目回调配置
 */
public abstract class MyCallBack<T> implements Callback<String> {
    /**
     * When true, onComplete leaves the Loading dialog up; onError still dismisses it whatever this
     * value is.
     */
    private boolean noHiddenLoad = false;//默认为false 修改为true 不执行隐藏load
    private PtrFrameLayout pcflRefresh;
    /**
     * Every constructor sets at most one of the three progress layouts, and the show methods null
     * a layout after switching it, so it changes state at most once per callback.
     */
    private ProgressRelativeLayout rlLoad;
    private ProgressLinearLayout llLoad;
    private ProgressFrameLayout flLoad;
    private Context context;
    private String json;
    private int type;

    public Context getContext() {
        return context;
    }

    /**
     * Being private, it leaves subclasses only the constructors that take a context.
     */
    private MyCallBack() {

    }

    public MyCallBack(Context context) {
        this.context = context;
    }

    public MyCallBack(Context context, boolean noHiddenLoad) {
        this.noHiddenLoad = noHiddenLoad;
        this.context = context;
    }

    public MyCallBack(Context context, PtrFrameLayout pcflRefresh) {
        this.pcflRefresh = pcflRefresh;
        this.context = context;
    }

    public MyCallBack(Context context, ProgressRelativeLayout rlLoad) {
        this.rlLoad = rlLoad;
        this.context = context;
    }

    public MyCallBack(Context context, ProgressLinearLayout llLoad) {
        this.llLoad = llLoad;
        this.context = context;
    }

    public MyCallBack(Context context, ProgressFrameLayout flLoad) {
        this.flLoad = flLoad;
        this.context = context;
    }

    public MyCallBack(Context context, PtrFrameLayout pcflRefresh, ProgressRelativeLayout rlLoad) {
        this.pcflRefresh = pcflRefresh;
        this.rlLoad = rlLoad;
        this.context = context;
    }

    public MyCallBack(Context context, PtrFrameLayout pcflRefresh, ProgressLinearLayout llLoad) {
        this.pcflRefresh = pcflRefresh;
        this.llLoad = llLoad;
        this.context = context;
    }

    public MyCallBack(Context context, PtrFrameLayout pcflRefresh, ProgressFrameLayout flLoad) {
        this.pcflRefresh = pcflRefresh;
        this.flLoad = flLoad;
        this.context = context;
    }

    //网络异常或服务器异常
    private void onError(Throwable e) {
        onError(e, false);
    }

    //网络异常或服务器异常
    public void onError(Throwable e, boolean noToast) {
        // ServerException messages are toasted as given, which is how the texts mapped in
        // onFailure and onResponse reach the user; any other throwable gets the generic failure
        // toast and a stack trace.
        if (e instanceof ServerException) {
            if (!noToast) {
                ToastUtils.showToast(e.getMessage());
            }
        } else {
            if (!noToast) {
                ToastUtils.showToast("连接失败");
            }
            e.printStackTrace();
        }
        /**
         * 不执行状态 无网 异常的状态
         */
        if (noError()) {
            showViewContent();
        } else {
            if ("网络连接异常,请检查!".equals(e.getMessage())) {
                showViewNetWorkError();
            } else {
                showViewError();
            }
        }
        // Dismissed here regardless of noHiddenLoad; every caller in this class follows with
        // onComplete, which may dismiss it again.
        Loading.dismissLoading();
    }

    //请求完成
    public void onComplete() {
        //是否隐藏load
        if (true != noHiddenLoad) {
            Loading.dismissLoading();
        }
        if (pcflRefresh != null) {
            pcflRefresh.refreshComplete();
            // With the refresh layout and context cleared, getContext returns null afterwards and
            // a later 104 response could not open the login screen.
            pcflRefresh = null;
        }
        context = null;
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // Connection failures and timeouts are wrapped in ServerException so onError toasts these
        // texts instead of the generic one.
        if (t instanceof ConnectException) {
            onError(new ServerException("服务器开小差去了,请稍后再试"));
        } else if (t instanceof SocketTimeoutException) {
            onError(new ServerException("服务器连接超时,请稍后再试"));
        } else {
            onError(t);
        }
        onComplete();
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        final int code = response.code();
        // 404 has its own message; 500 and any other status without a body (401, 403 and the
        // like) are reported as a server error, since there is no envelope to parse.
        if (code == 404) {
            onError(new ServerException("路径错误"));
            onComplete();
            return;
        } else if (code == 500 || response.body() == null) {
            onError(new ServerException("服务器错误"));
            onComplete();
            return;
        }
        // The body is reparsed from its toString form, with every "[]" turned into "null", so an
        // empty array becomes null data. The body is the JSON text (scalars converter).
        String str = response.body().toString().replace("[]", "null");
        ResponseObj responseObj = GsonUtils.get().fromJson(str, ResponseObj.class);
        int respCode = responseObj.getCode();
        String msg = responseObj.getMsg();
        if (responseObj.isSuccess()) {
            // Throws when the class is not a direct parameterized subclass; for an anonymous new
            // MyCallBack<Foo>(ctx){...} this yields Foo.
            Type mType = getSuperclassTypeParameter(getClass());
            Object data = responseObj.getData();
            // The data is written back to JSON and parsed again as T, so T may be generic: with T
            // = List<Foo>, a data array becomes a List of Foo. When an empty array was turned into
            // null, dataStr is "null", so a String T receives that text and any other T receives
            // null.
            String dataStr = GsonUtils.get().toJson(data);
            // This runs before onSuccess, so a layout the subclass switches to empty inside
            // onSuccess stays empty.
            showViewContent();
            if (mType == String.class) {
                onSuccess((T) dataStr, respCode, msg);
            } else {
                onSuccess((T) GsonUtils.get().fromJson(dataStr, mType), respCode, msg);
            }
        } else {
            //token失效
            if (respCode == 104) {
                UserUtils.setToken(null);
            }
            // The jump needs needJumpLogin() true and a context not yet cleared by onComplete; it
            // shows content and toasts nothing instead of going through onError.
            if (needJumpLogin() && respCode == 104 && context != null) {
                context.startActivity(new Intent(context, LoginActivity.class));
                showViewContent();
            } else {
                onError(new ServerException(respCode, msg));
            }
        }
        onComplete();
    }

    //内容显示
    private void showViewContent() {
        // Only a layout still showing progress or empty is switched; one already showing error or
        // no-network is left as is and keeps its reference.
        if (rlLoad != null && (rlLoad.isShowProgress() || rlLoad.isShowEmpty())) {
            rlLoad.showContent();
            rlLoad = null;
        } else if (llLoad != null && (llLoad.isShowProgress() || llLoad.isShowEmpty())) {
            llLoad.showContent();
            llLoad = null;
        } else if (flLoad != null && (flLoad.isShowProgress() || flLoad.isShowEmpty())) {
            flLoad.showContent();
            flLoad = null;
        }
    }

    //错误显示
    private void showViewError() {
        // Unlike showViewContent, the error and no-network views switch whatever the layout's
        // current state.
        if (rlLoad != null) {
            rlLoad.showError();
            rlLoad = null;
        } else if (llLoad != null) {
            llLoad.showError();
            llLoad = null;
        } else if (flLoad != null) {
            flLoad.showError();
            flLoad = null;
        }
    }

    //无网络显示
    private void showViewNetWorkError() {
        if (rlLoad != null) {
            rlLoad.showNoNetwork();
            rlLoad = null;
        } else if (llLoad != null) {
            llLoad.showNoNetwork();
            llLoad = null;
        } else if (flLoad != null) {
            flLoad.showNoNetwork();
            flLoad = null;
        }
    }

    public abstract void onSuccess(T t, int code, String msg);


    //返回true时出错也显示内容,不显示错误状态
    public boolean noError() {
        return false;
    }

    //返回true时token失效跳转登录页
    public boolean needJumpLogin() {
        return true;
    }

    /**
     * 可能需要用到的方法========================================
     */
    private int actionId;

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    /**
     * Returns null when the direct superclass is not parameterized; the cast to Class only holds
     * when T is a plain class, not something like List<Foo>.
     */
    public Class<T> getTClass() {
        Type type = getClass().getGenericSuperclass();//获取泛型的Class对象
        if (type instanceof ParameterizedType) {//判断获取的类型是否是参数类型
            Class<T> tClass = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];//将第一个泛型T对应的类返回（如果有多个，每个对应不同的索引。）
            return tClass;
        }
        return null;
    }

    /**
     * canonicalize gives Gson's form of the type, which for a plain class is the class itself, so
     * the == String.class check in onResponse works and the result can go straight to fromJson.
     */
    public Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setType(int type) {
        this.type = type;
    }
}
