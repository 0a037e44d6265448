/*
 * Delivers a non-empty successful body as a String on the main thread. An empty body becomes a
 * type 2 failure with a fixed message and a null throwable. A non-2xx status, a transport error,
 * or a read error becomes a type 1 failure with an empty responseString. Every subclass callback
 * is posted through a main-looper Handler, and the body is closed on the calling thread before
 * they run.
 */
package com.peltaren.greatgame.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

/**
 * @ClassName: OkHttpResponseStringHandler.java
 */
public class OkHttpResponseStringHandler extends OkHttpCallBack
{
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 成功
     */
    public void onSuccess(int statusCode, Headers headers, String responseString) { }

    /**
     * 失败
     *
     * @param type 类型 1：Throwable 异常 2：responseString
     */
    public void onFailure(int statusCode, Headers headers, Throwable throwable, String responseString, int type) { }

    /**
     * 失败
     */
    public final void onFailureRequest(final int statusCode, final Headers headers, final String responseString)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Here responseString holds a fixed diagnostic message, not the response body.
                onFailure(statusCode, headers, null, responseString, 2);
            }
        });
    }

    public final void onFailureRequest(final int statusCode, final Headers headers, final Throwable throwable)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onFailure(statusCode, headers, throwable, "", 1);
            }
        });
    }

    public final void onSuccessRequest(final int statusCode, final Headers headers, final String responseString)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onSuccess(statusCode, headers, responseString);
            }
        });
    }

    @Override
    public final void onResponse(Response response) throws IOException
    {
        if (null == response)
        {
            onFailureRequest(0, null, new Throwable("onResponse [response == null]"));
            return;
        }

        try
        {
            if (response.isSuccessful())
            {
                String responseStr = response.body().string();

                // TextUtils.isEmpty is true only for null or "". A whitespace-only body such as "
                // " still counts as success.
                if (!TextUtils.isEmpty(responseStr))
                {
                    onSuccessRequest(response.code(), response.headers(), responseStr);
                }
                else
                {
                    onFailureRequest(response.code(), response.headers(), "onResponse[responseStr isEmpty]");
                }

            }
            else
            {
                onFailureRequest(response.code(), response.headers(), new Throwable("onResponse [!response.isSuccessful()]"));
            }

            close(response.body());

        }
        catch (final Throwable e)
        {
            // Only reading errors land here. Overrides run later on the main thread, so their
            // exceptions cannot trigger this branch.
            onFailureRequest(response.code(), response.headers(), e);
            close(response.body());
        }
    }

    @Override
    public final void onFailure(final Request request, final IOException e)
    {
        onFailureRequest(0, null, new Throwable("onFailure[" + request + "]", e));
    }

    public void close(ResponseBody body)
    {
        if (null != body)
        {
            try
            {
                body.close();
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
        }
    }
}
