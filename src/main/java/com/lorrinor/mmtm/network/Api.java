/*
 * Sends requests to the app server and to a Weibo endpoint through Retrofit. Each entry point
 * first checks connectivity through the callback's context. If offline, it reports a
 * ServerException to the callback and sends nothing. request0 builds a gzip body and request1 an
 * AES-encrypted body through RequestUtils. Both post to the v1/ path via IRequest.request and hand
 * the callback to enqueue, so results arrive asynchronously. The String overloads first turn an
 * empty or null string into an empty JSON object.
 */
package com.lorrinor.mmtm.network;

import android.content.Context;
import android.text.TextUtils;

import com.github.retrofitutil.NetWorkManager;
import com.github.retrofitutil.NetworkMonitor;
import com.lorrinor.mmtm.R;
import com.lorrinor.mmtm.base.MyCallBack;
import com.lorrinor.mmtm.base.MyCallBackForSina;
import com.lorrinor.mmtm.base.ServerException;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Api {

    /**
     * Creates a Retrofit service for clazz on the shared client from NetWorkManager. IRequest
     * methods return Call<String>, so callbacks receive the raw response text.
     */
    protected static <T> T getGeneralStringClient(Class<T> clazz) {
        return NetWorkManager.getGeneralStringClient().create(clazz);
    }

    /**
     * 无context时视为有网络
     */
    protected static boolean notNetWork(Context context) {
        if (context != null) {
            return !NetworkMonitor.isConnected(context);
        } else return false;
    }

    public static <T> void request0(int actionId, Map params, MyCallBack<T> callBack) {
        // The message tells the user the network connection failed and asks them to check it. The
        // first argument to onFailure is null because no Call was made.
        if (notNetWork(callBack.getContext())) {
            callBack.onFailure(null, new ServerException("网络连接异常,请检查!"));
            return;
        }
        getParams(0, actionId, params, callBack);
        // The body is built before enqueue, on the calling thread, and that includes the gzip
        // compression of the JSON.
        getGeneralStringClient(IRequest.class).request("v1/", RequestUtils.getParams0(actionId, params)).enqueue(callBack);
    }

    public static <T> void request0(int actionId, Object params, MyCallBack<T> callBack) {
        if (notNetWork(callBack.getContext())) {
            callBack.onFailure(null, new ServerException("网络连接异常,请检查!"));
            return;
        }
        getParams(0, actionId, params, callBack);
        getGeneralStringClient(IRequest.class).request("v1/", RequestUtils.getParams0(actionId, params)).enqueue(callBack);
    }

    public static <T> void request0(int actionId, String params, MyCallBack<T> callBack) {
        // TextUtils.isEmpty covers both null and "", so either one is sent as {}.
        if (TextUtils.isEmpty(params)) params = "{}";
        if (notNetWork(callBack.getContext())) {
            callBack.onFailure(null, new ServerException("网络连接异常,请检查!"));
            return;
        }
        getParams(0, actionId, params, callBack);
        getGeneralStringClient(IRequest.class).request("v1/", RequestUtils.getParams0(actionId, params)).enqueue(callBack);
    }

    public static <T> void request1(int actionId, Map params, MyCallBack<T> callBack) {
        if (notNetWork(callBack.getContext())) {
            callBack.onFailure(null, new ServerException("网络连接异常,请检查!"));
            return;
        }
        getParams(1, actionId, params, callBack);
        RequestBody body;
        // Building the body is kept apart from enqueue so that an IllegalStateException thrown
        // while building it reaches the callback through onFailure instead of propagating to the
        // caller.
        try {
            body = RequestUtils.getParams1(actionId, params);
        } catch (IllegalStateException e) {
            // No usable session key (init has not succeeded): the request fails, unsent.
            callBack.onFailure(null, e);
            return;
        }
        getGeneralStringClient(IRequest.class).request("v1/", body).enqueue(callBack);
    }

    public static <T> void request1(int actionId, Object params, MyCallBack<T> callBack) {
        if (notNetWork(callBack.getContext())) {
            callBack.onFailure(null, new ServerException("网络连接异常,请检查!"));
            return;
        }
        getParams(1, actionId, params, callBack);
        RequestBody body;
        try {
            body = RequestUtils.getParams1(actionId, params);
        } catch (IllegalStateException e) {
            callBack.onFailure(null, e);
            return;
        }
        getGeneralStringClient(IRequest.class).request("v1/", body).enqueue(callBack);
    }

    public static <T> void request1(int actionId, String params, MyCallBack<T> callBack) {
        if (TextUtils.isEmpty(params)) params = "{}";
        if (notNetWork(callBack.getContext())) {
            callBack.onFailure(null, new ServerException("网络连接异常,请检查!"));
            return;
        }
        getParams(1, actionId, params, callBack);
        RequestBody body;
        try {
            body = RequestUtils.getParams1(actionId, params);
        } catch (IllegalStateException e) {
            callBack.onFailure(null, e);
            return;
        }
        getGeneralStringClient(IRequest.class).request("v1/", body).enqueue(callBack);
    }

    private static void getParams(final int type, final int actionId, final Object params, final MyCallBack callBack) {

    }

    /**
     * Posts the multipart part to uploadpic. Unlike the other calls it has no header or
     * encryption, and the actionId is not part of the request.
     */
    public static <T> void uploadImage(int actionId, MultipartBody.Part file, MyCallBack callBack) {
        if (notNetWork(callBack.getContext())) {
            callBack.onFailure(null, new ServerException("网络连接异常,请检查!"));
            return;
        }
        getParams(0, actionId, "{}", callBack);
        NetWorkManager.getGeneralStringClient().create(IRequest.class).uploadImage(file).enqueue(callBack);
    }

    public static <T> void getSinaInfo(String access_token, String uid, MyCallBackForSina callBack) {
        // The context is used twice here, for the connectivity check and for reading the base URL,
        // so it must be non-null even though notNetWork tolerates null.
        if (notNetWork(callBack.getContext())) {
            callBack.onFailure(null, new ServerException("网络连接异常,请检查!"));
            return;
        }
        // Uses a separate client aimed at the Weibo API base URL from the weibo_api_url setting, not the app server.
        NetWorkManager.getGeneralStringClient(callBack.getContext().getString(R.string.weibo_api_url)).create(IRequest.class).getSinaInfo(access_token, uid).enqueue(callBack);
    }
}
