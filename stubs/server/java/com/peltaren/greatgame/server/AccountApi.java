/*
 * Stand-in server (see StubServer): accounts and settings.
 */
package com.peltaren.greatgame.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class AccountApi {

    static void register(final StubServer s) {
        s.route("/player/loginpic", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                return StubServer.ok(s.table("loginpics"));
            }
        });
        // 地区：level 2 为所有城市，否则为省份及其城市
        s.route("/suggest/area", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                if (!req.p("level").equals("2")) {
                    return StubServer.ok(s.table("areas"));
                }
                List<Object> cities = new ArrayList<Object>();
                for (JSONObject province : s.table("areas")) {
                    cities.addAll(province.getJSONArray("child"));
                }
                return StubServer.ok(cities);
            }
        });
        // 短信验证码：每个手机号一个随机码，记入日志，测试经 StubServer.smsCode 读取
        s.route("/player/send", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                if (!req.p("phone_number").matches("1[3-9]\\d{9}")) {
                    return StubServer.fail("手机号格式不正确");
                }
                s.sendSms(req.p("phone_number"));
                return StubServer.ok(null);
            }
        });
        s.route("/player/register", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                String phone = req.p("phone_number");
                if (s.find("players", "phone_number", phone) != null) {
                    return StubServer.fail("该手机号已注册");
                }
                if (!s.checkSms(phone, req.p("code"))) {
                    return StubServer.fail("验证码错误");
                }
                if (req.p("password").length() < 6) {
                    return StubServer.fail("密码至少6位");
                }
                s.addPlayer(phone, req.p("password"));
                return StubServer.ok(null);
            }
        });
        s.route("/player/login", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.find("players", "phone_number", req.p("phone_number"));
                if (player == null) {
                    return StubServer.fail("该手机号未注册");
                }
                if (!player.getString("password").equals(req.p("password"))) {
                    return StubServer.fail("密码错误");
                }
                player.put("player_token", UUID.randomUUID().toString());
                return StubServer.ok(userInfo(s, player));
            }
        });
        s.route("/player/info", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                return player == null ? StubServer.fail("请先登录") : StubServer.ok(userInfo(s, player));
            }
        });
    }

    /** The player as UserInfoBean reads it: its row without the password, with its teams. */
    static JSONObject userInfo(StubServer s, JSONObject player) {
        JSONObject data = new JSONObject(true);
        data.putAll(player);
        data.remove("password");
        data.put("today_signin", PayApi.signedToday(s, player));
        data.put("create_team", "false");
        data.put("join_team", "false");
        data.put("follow_team", "false");
        for (JSONObject member : s.where("members", "player_id", player.getString("player_id"))) {
            JSONObject team = s.find("teams", "team_id", member.getString("team_id"));
            boolean captain = team.getString("captain").equals(player.getString("player_id"));
            data.put(captain ? "create_team" : "join_team", team.getString("team_id"));
        }
        for (JSONObject follow : s.where("follows", "player_id", player.getString("player_id"))) {
            data.put("follow_team", follow.getString("team_id"));
        }
        return data;
    }
}
