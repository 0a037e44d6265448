/*
 * Reads a successful response body as text, parses it as JSON, and delivers a JSONObject or
 * JSONArray to the matching onSuccess override. Every other outcome goes to onFailure, with type 1
 * (throwable only, empty string) or type 2 (throwable plus the body text, which may be null). Each
 * subclass callback is posted to the main looper, so overrides run on the UI thread. The body is
 * read and closed on the calling thread before those posted runnables execute.
 */
package com.peltaren.greatgame.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @ClassName: OkHttpResponseHandler.java
 */
public class OkHttpResponseHandler extends OkHttpCallBack
{
    /**
     * Bound to the main looper explicitly, so a handler built on a background thread still
     * delivers on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 成功
     */
    public void onSuccess(int statusCode, Headers headers, JSONObject response) { }

    /**
     * 成功
     */
    public void onSuccess(int statusCode, Headers headers, JSONArray response) { }

    /**
     * 失败
     *
     * @param type 类型 1：Throwable 异常 2：responseString
     */
    public void onFailure(int statusCode, Headers headers, Throwable throwable, String responseString, int type) { }

    /**
     * 失败
     */
    public final void onFailureRequest(final int statusCode, final Headers headers, final Throwable throwable,
            final String responseString)
    {
        // Type 2 tells the override that responseString carries the body text.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onFailure(statusCode, headers, throwable, responseString, 2);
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

    public final void onSuccessRequest(final int statusCode, final Headers headers, final JSONArray response)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onSuccess(statusCode, headers, response);
            }
        });
    }

    public final void onSuccessRequest(final int statusCode, final Headers headers, final JSONObject response)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onSuccess(statusCode, headers, response);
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
                // string() loads the whole body into memory. A read error jumps to the catch
                // block, which reports it as type 1.
                Object jsonResponse = parseResponse(response.body().string());

                // parseResponse returns null only when the body string itself is null. Any
                // non-JSON text comes back as a String.
                if (jsonResponse == null)
                {
                    onFailureRequest(response.code(), response.headers(), new Throwable("onResponse[jsonResponse == null]"), null);

                }
                else if (jsonResponse instanceof JSONObject)
                {
                    onSuccessRequest(response.code(), response.headers(), (JSONObject) jsonResponse);

                }
                else if (jsonResponse instanceof JSONArray)
                {
                    onSuccessRequest(response.code(), response.headers(), (JSONArray) jsonResponse);

                }
                else if (jsonResponse instanceof String)
                {
                    // For example, a body of "ok" skips JSON parsing and comes back from
                    // parseResponse as "ok". The override then gets type 2 with responseString
                    // "ok".
                    onFailureRequest(response.code(), response.headers(), new Throwable("onResponse [Unexpected response]"),
                            (String) jsonResponse);
                }
                else
                {
                    onFailureRequest(response.code(), response.headers(), new Throwable("onResponse [Unexpected response]"),
                            null);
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
            // Only reading and parsing errors land here. The subclass callbacks run later on the
            // main thread, so exceptions thrown by overrides never reach this catch.
            onFailureRequest(response.code(), response.headers(), e);
            close(response.body());
        }
    }

    @Override
    public final void onFailure(final Request request, final IOException e)
    {
        // A transport failure is reported with status 0, null headers, and the IOException as the
        // cause.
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

    /**
     * Trims the text, strips a leading U+FEFF byte-order mark, and attempts JSON parsing only when
     * the text starts with "{" or "[". Malformed JSON is logged and falls back to the trimmed
     * string. For example, " [1,2] " yields a JSONArray, while "{bad" yields the String "{bad".
     * Subclasses can override this to change parsing.
     */
    protected Object parseResponse(String responseString) throws JSONException
    {
        Object result = null;
        if (responseString != null)
        {
            // The trim runs before the mark is removed, so whitespace that follows a mark stays in
            // place and blocks JSON detection.
            responseString = responseString.trim();
            if (responseString.startsWith("\uFEFF"))
            {
                responseString = responseString.substring(1);
            }
            if (responseString.startsWith("{") || responseString.startsWith("["))
            {
                try
                {
                    result = new JSONTokener(responseString).nextValue();
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
        }

        if (result == null)
        {
            result = responseString;
        }
        return result;
    }
}
