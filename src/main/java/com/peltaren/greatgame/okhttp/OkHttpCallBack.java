/*
 * Implements OkHttp's Callback with empty bodies, so a request whose result does not matter can
 * pass it as is, and a subclass overrides only the method it needs.
 */
package com.peltaren.greatgame.okhttp;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * @ClassName: OkHttpCallBack.java
 * 空回调：不关心结果的请求直接使用，各个Handler继承后处理结果
 */
public class OkHttpCallBack implements Callback
{
    @Override
    public void onFailure(Request request, IOException e)
    {
    }

    @Override
    public void onResponse(Response response) throws IOException
    {
    }
}
