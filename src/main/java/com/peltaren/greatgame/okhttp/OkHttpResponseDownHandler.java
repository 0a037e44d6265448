/*
 * Callback that passes a successful response body to subclasses as a raw InputStream and turns
 * every other outcome into onFailure with a type code. Unlike the JSON and String handlers, it
 * does not post to the main thread, so overrides run on whatever thread calls onResponse.
 */
package com.peltaren.greatgame.okhttp;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

/**
 * @ClassName: OkHttpResponseDownHandler.java
 */
public class OkHttpResponseDownHandler extends OkHttpCallBack {
    /**
     * 成功
     */
    public void onSuccess(int statusCode, Headers headers, InputStream inputStream) {
    }

    /**
     * 失败
     *
     * @param type  类型 1：Throwable 异常 2：responseString
     */
    public void onFailure(int statusCode, Headers headers, Throwable throwable, String responseString, int type) {
    }

    @Override
    public final void onFailure(final Request request, final IOException e) {
        // A transport failure is reported with status 0, null headers, type 1, and the IOException
        // kept as the cause.
        onFailure(0, null, new Throwable("onFailure[" + request + "]", e), "", 1);
    }

    @Override
    public final void onResponse(Response response) throws IOException {
        if (null == response) {
            onFailure(0, null, new Throwable("onResponse [response == null]"), "", 1);
            return;
        }

        try {
            if (response.isSuccessful()) {
                InputStream inputStream = response.body().byteStream();
                if (null != inputStream) {
                    // onSuccess runs inside the try block, so an exception thrown by the override
                    // is caught below and reported through onFailure.
                    onSuccess(response.code(), response.headers(), inputStream);

                } else {
                    onFailure(response.code(), response.headers(), null, "onResponse [inputStream == null]", 2);
                }
            } else {
                onFailure(response.code(), response.headers(), new Throwable("onResponse [!response.isSuccessful()]"), "", 1);
            }
            // The body is closed as soon as onSuccess returns. An override must therefore finish
            // reading the stream before it returns and cannot keep the stream for later.
            close(response.body());

        } catch (final Throwable e) {
            onFailure(response.code(), response.headers(), e, "", 1);
            close(response.body());
        }
    }

    public void close(ResponseBody body) {
        if (null != body) {
            try {
                body.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
