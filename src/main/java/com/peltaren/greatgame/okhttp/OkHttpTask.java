/*
 * Runs a request synchronously on an AsyncTask worker thread and buffers the whole body into
 * memory. It then hands the result to the callback on the main thread in onPostExecute. Any error
 * during execution yields a null Response, which becomes an onFailure call.
 */
package com.peltaren.greatgame.okhttp;

import android.os.AsyncTask;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

public class OkHttpTask extends AsyncTask<Void, Void, Response>
{
    private static final String TAG = OkHttpTask.class.getSimpleName();

    private OkHttpClient mOkHttpClient;
    private Callback mCallback;
    private Request mRequest;

    public OkHttpTask(OkHttpClient okHttpClient, Callback callback, Request request)
    {
        this.mOkHttpClient = okHttpClient;
        // Falls back to an OkHttpCallBack instance, so mCallback is never null in onPostExecute.
        this.mCallback = (callback == null) ? new OkHttpCallBack() : callback;
        this.mRequest = request;
    }

    @Override
    protected Response doInBackground(Void... params)
    {
        Response response = null;

        try
        {
            Call newCall = mOkHttpClient.newCall(mRequest);

            Response raw = newCall.execute();
            // The body is read here, off the main thread, so the handlers read it from memory in
            // onPostExecute.
            response = raw.newBuilder().body(ResponseBody.create(raw.body().contentType(), raw.body().bytes())).build();

        }
        catch (Throwable e)
        {
            e.printStackTrace();
            OkHttpLog.e(TAG, "doInBackground e[" + e + "]");
        }

        // The value stays null when newCall, execute or reading the bytes throws, and
        // onPostExecute treats that as a failure.
        return response;
    }

    @Override
    protected void onPostExecute(Response response)
    {
        super.onPostExecute(response);

        try
        {
            if (response != null)
            {
                mCallback.onResponse(response);

            } else
            {
                mCallback.onFailure(mRequest, new IOException("syncPost: response == null"));
            }

        }
        catch (Throwable e)
        {
            // An exception escaping the callback's onResponse is also routed to its onFailure, so
            // one callback can receive both calls.
            mCallback.onFailure(mRequest, new IOException("syncPost", e));
            OkHttpLog.e(TAG, "syncPost e[" + e + "]");
        }
    }
}
