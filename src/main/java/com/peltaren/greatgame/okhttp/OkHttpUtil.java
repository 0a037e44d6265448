/*
 * Static helpers over a single shared OkHttpClient. init must run first to apply the timeouts and
 * cookie handling. get and post enqueue the call so the callback runs on an OkHttp worker thread,
 * while syncPost blocks and calls the callback on the caller's thread. In every request method,
 * the query string from OkRequestParams is appended to the URL by getFinalUrl, and a null callback
 * is replaced by an OkHttpCallBack.
 */
package com.peltaren.greatgame.okhttp;

import android.content.Context;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

/**
 * @ClassName: OkHttpUtil.java
 */
public class OkHttpUtil {
    private static final String TAG = OkHttpUtil.class.getSimpleName();
    /**
     * One client is shared by all calls, so settings applied in init affect every later request.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();

    public static void init(Context context) {
        mOkHttpClient.setConnectTimeout(OkHttpConfig.DEFAULT_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        mOkHttpClient.setReadTimeout(OkHttpConfig.DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS);
        mOkHttpClient.setWriteTimeout(OkHttpConfig.DEFAULT_WRITE_TIMEOUT, TimeUnit.MILLISECONDS);
        // ACCEPT_ALL keeps cookies from any server, in a store built from the given context.
        mOkHttpClient.setCookieHandler(new CookieManager(new PersistentCookieStore(context),
                CookiePolicy.ACCEPT_ALL));
    }

    public static void get(String url, Callback callback) {
        get(url, null, callback);
    }

    public static void post(String url, Callback callback) {
        // Passes a fresh params object because the three-argument post rejects null params.
        post(url, new OkRequestParams(), callback);
    }

    public static void get(String url, OkRequestParams params, Callback callback) {
        if (callback == null) {
            callback = new OkHttpCallBack();
        }
        // With null params, getFinalUrl returns the URL unchanged.
        final Request request = new Request.Builder().url(getFinalUrl(url, params)).build();

        try {
            OkHttpLog.d(TAG, getFinalUrl(url, params));
            mOkHttpClient.newCall(request).enqueue(callback);

        } catch (Throwable e) {
            callback.onFailure(request, new IOException("get", e));
        }
    }

    public static void post(String url, OkRequestParams params, Callback callback) {
        // This check throws to the caller before any callback exists, so a missing body is never
        // reported through onFailure.
        if (params == null || params.getRequestBody() == null) {
            throw new IllegalArgumentException("post params == null || params.getRequestBody() == 0");
        }
        if (callback == null) {
            callback = new OkHttpCallBack();
        }
        // The params supply both the request body and a query string appended to the URL.
        final Request request = new Request.Builder().post(params.getRequestBody()).url(getFinalUrl(url, params)).build();

        try {
            OkHttpLog.d(TAG, getFinalUrl(url, params));
            mOkHttpClient.newCall(request).enqueue(callback);

        } catch (Throwable e) {
            callback.onFailure(request, new IOException("post", e));
        }
    }

    public static void syncPost(String url, OkRequestParams params, Callback callback) {
        if (params == null || params.getRequestBody() == null) {
            throw new IllegalArgumentException("syncPost params == null || params.getRequestBody() == null");
        }
        if (callback == null) {
            callback = new OkHttpCallBack();
        }
        final Request request = new Request.Builder().post(params.getRequestBody()).url(getFinalUrl(url, params)).build();

        try {
            OkHttpLog.d(TAG, getFinalUrl(url, params));
            // Blocks the calling thread. On Android, running this on the main thread throws
            // NetworkOnMainThreadException, which the catch below turns into onFailure.
            Response response = mOkHttpClient.newCall(request).execute();

            if (response != null) {
                callback.onResponse(response);
            } else {
                callback.onFailure(request, new IOException("syncPost: response == null"));
            }

        } catch (Throwable e) {
            callback.onFailure(request, new IOException("syncPost", e));
        }
    }

    /**
     * Adds "?" or "&" depending on whether the URL already has a query. For example, "/list" with
     * "page=2" becomes "/list?page=2", and "/list?sort=new" becomes "/list?sort=new&page=2". A
     * parameter string that is empty or just "?" leaves the URL unchanged.
     */
    public static String getFinalUrl(String destUrl, OkRequestParams params) {
        String finalUrl = destUrl;

        if (null != params) {
            String param = params.getParamString().trim();

            if (!param.equals("") && !param.equals("?")) {
                finalUrl = destUrl + (destUrl.contains("?") ? "&" : "?");
                finalUrl = finalUrl + param;
            }
        }
        return finalUrl;
    }

    private static void startOkHttpTask(Request request, Callback callback) {
        try {
            new OkHttpTask(mOkHttpClient, callback, request).execute();

        } catch (Throwable e) {
            callback.onFailure(request, new IOException("startOkHttpTask", e));
        }
    }
}
