/*
 * Exercises the app's two HTTP clients, xUtils HttpUtils and the app's OkHttpUtil, along with
 * OkHttpUtil's URL building. Each request test clears a shared answer slot, sends, waits until a
 * callback fills it, then checks the body and that the callback ran on the main looper's thread.
 */
package com.peltaren.greatgame.okhttp;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;
import com.squareup.okhttp.Headers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Requests through both of the app's HTTP paths reach the stand-in server and answer on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * One-slot holders that the callbacks write and the waits poll; a null answer means no reply
     * yet, so each request clears it first.
     */
    private final String[] answer = new String[1];
    private final Thread[] answeredOn = new Thread[1];

    @Before
    public void startServer() {
        // TestServer is started before each test, ahead of any request.
        TestServer.start();
    }

    private RequestCallBack<String> keepAnswer() {
        return new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                answeredOn[0] = Thread.currentThread();
                answer[0] = responseInfo.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure fills answer too, so the wait ends and the JSON parse that follows
                // fails the test instead of waiting on.
                answer[0] = "failure " + msg;
            }
        };
    }

    @Test
    public void httpUtilsPostsFormOverHttpAndHttps() {
        // The same POST goes once over http and once over https; the slot is cleared between them
        // so the second wait can't pass on the first reply.
        for (String host : new String[]{"http://game-server.example", "https://great.example"}) {
            answer[0] = null;
            new HttpUtils().send(HttpRequest.HttpMethod.POST, host + "/player/loginpic", new RequestParams(), keepAnswer());
            Ui.waitFor(() -> answer[0] != null);
            assertEquals(Looper.getMainLooper().getThread(), answeredOn[0]);
            assertEquals("succ", JSON.parseObject(answer[0]).getString("msg"));
        }
    }

    @Test
    public void okHttpUtilSendsParamsTheServerReads() {
        OkRequestParams params = new OkRequestParams();
        // An int and two strings are put; the reply for city 301, page 1 is expected to show total
        // 11 and news_id 3 first.
        params.put("type", 1);
        params.put("city", "301");
        params.put("pageno", "1");
        OkHttpUtil.post("http://news-server.example/news/list", params, new OkHttpResponseStringHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                answeredOn[0] = Thread.currentThread();
                answer[0] = response;
            }
        });
        Ui.waitFor(() -> answer[0] != null);
        assertEquals(Looper.getMainLooper().getThread(), answeredOn[0]);
        JSONObject data = JSON.parseObject(answer[0]).getJSONObject("data");
        assertEquals("11", data.getString("total"));
        assertEquals("3", data.getJSONArray("info").getJSONObject(0).getString("news_id"));
    }

    @Test
    public void finalUrlAppendsEncodedQuery() {
        OkRequestParams params = new OkRequestParams();
        params.put("like", "广州 队");
        params.put("pageno", 2);
        // Values are percent-encoded as UTF-8 with the space as '+', and the pairs keep their put
        // order, joined by '&'.
        assertEquals("http://a.example/x?like=%E5%B9%BF%E5%B7%9E+%E9%98%9F&pageno=2",
                OkHttpUtil.getFinalUrl("http://a.example/x", params));
        // A URL that already has a query gets the params after '&', not a second '?'.
        assertEquals("http://a.example/x?y=1&like=%E5%B9%BF%E5%B7%9E+%E9%98%9F&pageno=2",
                OkHttpUtil.getFinalUrl("http://a.example/x?y=1", params));
        // With no params nothing is appended, not even '?'.
        assertTrue(OkHttpUtil.getFinalUrl("http://a.example/x", new OkRequestParams()).endsWith("/x"));
    }
}
