/*
 * Retrofit callback for string bodies whose JSON carries error_code and error fields: error_code
 * -1 means success, and the whole body, not a data field, is parsed into SinaRes for the
 * subclass's onSuccess. Alongside it drives the global Loading dialog, an optional pull-to-refresh
 * layout and at most one progress layout given to the constructor. onFailure and onResponse send
 * problems through onError, which toasts and switches the layout to an error, no-network or
 * content state, and both finish in onComplete, which stops the refresh and drops the context. The
 * progress layouts are held as ProgressInter.
 */
package com.lorrinor.mmtm.base;

import android.content.Context;
import android.content.Intent;

import com.github.androidtools.ToastUtils;
import com.github.load.Loading;
import com.github.progresslayout.ProgressFrameLayout;
import com.github.progresslayout.ProgressInter;
import com.github.progresslayout.ProgressLinearLayout;
import com.github.progresslayout.ProgressRelativeLayout;
import com.google.gson.internal.$Gson$Types;
import com.lorrinor.mmtm.module.my.activity.LoginActivity;
import com.lorrinor.mmtm.module.my.response.SinaRes;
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
public abstract class MyCallBackForSina<T> implements Callback<String> {
    /**
     * When true, onComplete leaves the Loading dialog up; onError dismisses it whatever this value
     * is.
     */
    private boolean noHiddenLoad = false;//默认为false 修改为true 不执行隐藏load
    private PtrFrameLayout pcflRefresh;
    /**
     * Every constructor sets at most one of these; whichever show method switches it then nulls
     * it, so it changes state at most once per callback.
     */
    private ProgressInter rlLoad;
    private ProgressInter llLoad;
    private ProgressInter flLoad;
    private Context context;
    private String json;
    private int type;

    public Context getContext() {
        return context;
    }

    private MyCallBackForSina() {

    }

    public MyCallBackForSina(Context context) {
        this.context = context;
    }

    public MyCallBackForSina(Context context, boolean noHiddenLoad) {
        this.noHiddenLoad = noHiddenLoad;
        this.context = context;
    }

    public MyCallBackForSina(Context context, PtrFrameLayout pcflRefresh) {
        this.pcflRefresh = pcflRefresh;
        this.context = context;
    }

    public MyCallBackForSina(Context context, ProgressRelativeLayout rlLoad) {
        this.rlLoad = rlLoad;
        this.context = context;
    }

    public MyCallBackForSina(Context context, ProgressLinearLayout llLoad) {
        this.llLoad = llLoad;
        this.context = context;
    }

    public MyCallBackForSina(Context context, ProgressFrameLayout flLoad) {
        this.flLoad = flLoad;
        this.context = context;
    }

    /**
     * Only this constructor takes ProgressInter itself, so any implementation can be passed here.
     */
    public MyCallBackForSina(Context context, PtrFrameLayout pcflRefresh, ProgressInter rlLoad) {
        this.pcflRefresh = pcflRefresh;
        this.rlLoad = rlLoad;
        this.context = context;
    }

    public MyCallBackForSina(Context context, PtrFrameLayout pcflRefresh, ProgressLinearLayout llLoad) {
        this.pcflRefresh = pcflRefresh;
        this.llLoad = llLoad;
        this.context = context;
    }

    public MyCallBackForSina(Context context, PtrFrameLayout pcflRefresh, ProgressFrameLayout flLoad) {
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
        // ServerException messages are toasted as given, so the texts mapped in onFailure and
        // onResponse reach the user; other throwables get the generic toast and a stack trace.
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
            // Only a message equal to the exact no-network text picks the no-network view; each
            // fixed message built in this class picks the error view.
            if ("网络连接异常,请检查!".equals(e.getMessage())) {
                showViewNetWorkError();
            } else {
                showViewError();
            }
        }
        // Dismissed here regardless of noHiddenLoad; every caller follows with onComplete.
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
            pcflRefresh = null;
        }
        // After this, getContext returns null, and a later code 104 response could not open the
        // login screen.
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
        // 404 has its own message; 500 and any other status without a body stop here as a
        // server error, since there is nothing to parse.
        if (code == 404) {
            onError(new ServerException("路径错误"));
            onComplete();
            return;
        } else if (code == 500 || response.body() == null) {
            onError(new ServerException("服务器错误"));
            onComplete();
            return;
        }
        // Every "[]" becomes "null" before parsing, and this altered text feeds both the error
        // check and SinaRes below.
        String str = response.body().toString().replace("[]", "null");
        ResSinaObj responseObj = GsonUtils.get().fromJson(str, ResSinaObj.class);
        int respCode = responseObj.getError_code();
        String msg = responseObj.getError();
        // On success, onSuccess receives code -1 and msg is the error field as parsed.
        if (responseObj.getError_code() == -1) {//此时为成功
            SinaRes res = GsonUtils.get().fromJson(str, SinaRes.class);
            // Throws when the class is not a direct parameterized subclass; T is only compared
            // with String here, not used for parsing.
            Type mType = getSuperclassTypeParameter(getClass());
            String dataStr = GsonUtils.get().toJson(res);
            if (mType == String.class) {
                onSuccess((T) dataStr, respCode, msg);
            } else {
                // The SinaRes object is passed as is, so T must be String or a type SinaRes can be
                // assigned to, or the subclass's onSuccess throws ClassCastException.
                onSuccess((T) res, respCode, msg);
            }
            // This runs after onSuccess, so a layout switched to empty inside onSuccess is still
            // showing empty here and is turned to content.
            showViewContent();
        } else {
            //token失效  或者超时
            if (respCode == 300301 || respCode == 205 || respCode == 206) {
                UserUtils.setToken(null);
            }
            // The jump also needs a context not yet cleared by onComplete; it shows content and
            // toasts nothing.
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
        // Only a layout still showing progress or empty is switched; one showing error or
        // no-network keeps its state and its reference.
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
        // The error and no-network views switch whatever the layout's current state.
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

    //返回true时104跳转登录页
    public boolean needJumpLogin() {
        return true;
    }

    /**
     * 可能需要用到的方法========================================
     */
    private String actionId;

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    /**
     * Returns null when the direct superclass is not parameterized; the cast holds only when T is
     * a plain class.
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
     * canonicalize keeps a plain class as itself, so the == String.class check in onResponse
     * works.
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
