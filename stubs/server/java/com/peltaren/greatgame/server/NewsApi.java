/*
 * Stand-in server (see StubServer): news and notices.
 */
package com.peltaren.greatgame.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class NewsApi {

    static void register(final StubServer s) {
        // type 1: the notices of a city; type 2: news
        s.route("/news/list", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject news : s.where("news", "type", req.p("type"))) {
                    if (!req.p("type").equals("1") || news.getString("city").equals(req.p("city"))) {
                        found.add(news);
                    }
                }
                return StubServer.ok(StubServer.page(found, req.i("pageno")));
            }
        });
    }
}
