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
        s.route("/news/hot", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                List<JSONObject> hot = new ArrayList<JSONObject>();
                for (JSONObject news : s.where("news", "hot", "1")) {
                    JSONObject banner = new JSONObject(true);
                    banner.put("news_id", news.getString("news_id"));
                    banner.put("banner", news.getString("banner"));
                    hot.add(banner);
                }
                return StubServer.ok(hot);
            }
        });
        // 新闻、公告详情页（WebView）
        s.route("/news/details", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject news = s.find("news", "news_id", req.p("news_id"));
                String title = news == null ? "该资讯不存在" : news.getString("title");
                String content = news == null ? "" : news.getString("content");
                return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                        + "</h3><p>" + content + "</p></body></html>";
            }
        });
    }
}
