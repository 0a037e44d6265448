/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves: only the members this app calls.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Sends the request through OkHttp and answers on the main thread.
 */
public class HttpUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client = new OkHttpClient();

    public HttpUtils() {
        configTimeout(15 * 1000);
    }

    public HttpUtils configTimeout(int timeout) {
        client.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
        client.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(timeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, new RequestParams(), callBack);
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        Request request = new Request.Builder().url(url).method(method.name(), params.getBody()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                fail(callBack, new HttpException(e), e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String body = response.body().string();
                if (!response.isSuccessful()) {
                    // On an unsuccessful status the message passed on is the response body,
                    // whereas xUtils passes the HttpException's own message, the status reason
                    // phrase.
                    fail(callBack, new HttpException(response.code(), response.message()), body);
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<String>(body));
                    }
                });
            }
        });
    }

    private static void fail(final RequestCallBack<String> callBack, final HttpException error, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
