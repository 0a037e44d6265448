/*
 * Stand-in server (see StubServer): sign-in, tickets, recharge, VIP and shop.
 * Balances stay on the player's row: now_ticket, token, vip, recharge_token (tokens recharged in all),
 * is_recharge. Sign-ins ("signins": player_id, date, token, ticket) and claimed prizes ("signin_claims":
 * player_id, day, start of the streak, date, token, ticket) are kept as rows; orders ("orders") are
 * credited only when the payment provider's backend notifies them (/pay/alipaynotify,
 * /pay/unionpaynotify); purchases go to "purchases".
 */
package com.peltaren.greatgame.server;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class PayApi {

    /** Where the app reaches the pay paths over https; the providers notify here. */
    static final String NOTIFY_HOST = "https://great.example";

    static void register(final StubServer s) {
        // 签到信息：累计与连续天数、今日奖励、7/15/30 天奖励（get = 可领取）
        s.route("/signin/new", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                if (player == null) {
                    return StubServer.fail("请先登录");
                }
                Set<String> days = signinDates(s, player);
                String start = streakStart(days);
                JSONObject data = new JSONObject(true);
                data.put("history_day", String.valueOf(days.size()));
                data.put("continuous_day", continuous(days));
                data.put("today_signin", days.contains(LocalDate.now().toString()));
                JSONObject sign = new JSONObject(true);
                sign.put("token", s.find("signin_rewards", "day", "1").getString("token"));
                sign.put("ticket", String.valueOf(dailyTicket(s, player)));
                data.put("sign", sign);
                List<JSONObject> prizes = new ArrayList<JSONObject>();
                for (String day : new String[]{"7", "15", "30"}) {
                    JSONObject prize = new JSONObject(true);
                    prize.putAll(s.find("signin_rewards", "day", day));
                    prize.put("get", continuous(days) >= Integer.parseInt(day) && claim(s, player, day, start) == null);
                    prizes.add(prize);
                }
                data.put("prize", prizes);
                return StubServer.ok(data);
            }
        });
        s.route("/signin/qiandao", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                if (player == null) {
                    return StubServer.fail("请先登录");
                }
                if (signinDates(s, player).contains(LocalDate.now().toString())) {
                    return StubServer.fail("今天已经签到过了");
                }
                JSONObject row = new JSONObject(true);
                row.put("player_id", player.getString("player_id"));
                row.put("date", LocalDate.now().toString());
                row.put("token", s.find("signin_rewards", "day", "1").getIntValue("token"));
                row.put("ticket", dailyTicket(s, player));
                s.table("signins").add(row);
                reward(player, row);
                return StubServer.ok(null);
            }
        });
        s.route("/signin/prize", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                if (player == null) {
                    return StubServer.fail("请先登录");
                }
                JSONObject prize = s.find("signin_rewards", "day", req.p("day"));
                if (prize == null || req.p("day").equals("1")) {
                    return StubServer.fail("没有该奖励");
                }
                Set<String> days = signinDates(s, player);
                if (continuous(days) < prize.getIntValue("day")) {
                    return StubServer.fail("连续签到天数不足");
                }
                if (claim(s, player, req.p("day"), streakStart(days)) != null) {
                    return StubServer.fail("该奖励已领取");
                }
                JSONObject row = new JSONObject(true);
                row.put("player_id", player.getString("player_id"));
                row.put("day", req.p("day"));
                row.put("start", streakStart(days));
                row.put("date", LocalDate.now().toString());
                row.put("token", prize.getIntValue("token"));
                row.put("ticket", prize.getIntValue("ticket"));
                s.table("signin_claims").add(row);
                reward(player, row);
                return StubServer.ok(null);
            }
        });
        // 我的球票：今日的是今天签到所得（MyTicketActivity 以此判断今天是否已签到）；昨日、累计的含连续签到奖励
        s.route("/signin/ticket", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                if (player == null) {
                    return StubServer.fail("请先登录");
                }
                String today = LocalDate.now().toString();
                String yesterday = LocalDate.now().minusDays(1).toString();
                int todayTicket = 0, yesterdayTicket = 0, history = 0;
                List<JSONObject> gains = new ArrayList<JSONObject>(s.where("signins", "player_id", player.getString("player_id")));
                for (JSONObject signin : gains) {
                    if (signin.getString("date").equals(today)) {
                        todayTicket = signin.getIntValue("ticket");
                    }
                }
                gains.addAll(s.where("signin_claims", "player_id", player.getString("player_id")));
                for (JSONObject gain : gains) {
                    history += gain.getIntValue("ticket");
                    if (gain.getString("date").equals(yesterday)) {
                        yesterdayTicket += gain.getIntValue("ticket");
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("now_ticket", player.getString("now_ticket"));
                data.put("yesterday_ticket", String.valueOf(yesterdayTicket));
                data.put("today_ticket", todayTicket);
                data.put("history_ticket", String.valueOf(history));
                data.put("ticket", "0");
                data.put("win_give_ticket", "0");
                data.put("grade", grade(s, player));
                return StubServer.ok(data);
            }
        });
        s.route("/pay/recharge", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                return StubServer.ok(s.table("recharges"));
            }
        });
        s.route("/pay/mytoken", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                if (player == null) {
                    return StubServer.fail("请先登录");
                }
                // next_token：下一 VIP 等级所需累计充值；已是最高等级时为最高等级所需
                int recharged = player.getIntValue("recharge_token");
                int next = 0;
                for (JSONObject tier : s.table("vips")) {
                    next = tier.getIntValue("token");
                    if (next > recharged) {
                        break;
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("now_token", player.getIntValue("token"));
                data.put("recharge_token", recharged);
                data.put("next_token", next);
                data.put("vip", player.getIntValue("vip"));
                return StubServer.ok(data);
            }
        });
        // 下单：支付宝的订单串带商户订单号与异步通知地址，支付宝后台付款后通知它
        s.route("/pay/alipay", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                JSONObject order = player == null ? null : order(s, player, req.p("rec_id"), "alipay");
                if (order == null) {
                    return StubServer.fail(player == null ? "请先登录" : "充值项目不存在");
                }
                JSONObject data = new JSONObject(true);
                data.put("rmb", order.getString("rmb"));
                data.put("token", order.getString("token"));
                data.put("str", "out_trade_no=\"" + order.getString("trade_no") + "\"&subject=\"" + order.getString("token")
                        + "金币\"&total_fee=\"" + order.getString("rmb") + "\"&notify_url=\"" + NOTIFY_HOST + "/pay/alipaynotify\"");
                return StubServer.ok(data);
            }
        });
        // 银联：交易流水号 trade_no 即 tn，银联后台付款后通知 /pay/unionpaynotify
        s.route("/pay/unionpay", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                JSONObject order = player == null ? null : order(s, player, req.p("rec_id"), "unionpay");
                if (order == null) {
                    return StubServer.fail(player == null ? "请先登录" : "充值项目不存在");
                }
                JSONObject data = new JSONObject(true);
                data.put("rmb", order.getString("rmb"));
                data.put("token", order.getString("token"));
                data.put("trade_no", order.getString("trade_no"));
                return StubServer.ok(data);
            }
        });
        // 支付平台的异步通知：订单未付且金额相符才入账，答 success
        s.route("/pay/alipaynotify", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject order = s.find("orders", "trade_no", req.p("out_trade_no"));
                boolean paid = req.p("trade_status").equals("TRADE_SUCCESS") && order != null
                        && order.getString("pay_type").equals("alipay") && order.getString("rmb").equals(req.p("total_fee"));
                return paid && credit(s, order) ? "success" : "fail";
            }
        });
        s.route("/pay/unionpaynotify", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject order = s.find("orders", "trade_no", req.p("tn"));
                boolean paid = req.p("respCode").equals("00") && order != null && order.getString("pay_type").equals("unionpay");
                return paid && credit(s, order) ? "success" : "fail";
            }
        });
        s.route("/pay/viplist", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                return StubServer.ok(s.table("vips"));
            }
        });
        s.route("/shop/info", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                if (player == null) {
                    return StubServer.fail("请先登录");
                }
                JSONObject data = new JSONObject(true);
                data.put("token", player.getString("token"));
                data.put("list", s.table("goods"));
                return StubServer.ok(data);
            }
        });
        // 购买：每份 min 张球票，花 final_token 金币
        s.route("/shop/buy", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                if (player == null) {
                    return StubServer.fail("请先登录");
                }
                JSONObject goods = s.find("goods", "goods_id", req.p("goods_id"));
                int number = req.i("buy_number");
                if (goods == null || number < 1) {
                    return StubServer.fail("商品或数量不正确");
                }
                int cost = goods.getIntValue("final_token") * number;
                if (player.getIntValue("token") < cost) {
                    return StubServer.fail("金币不足，请先充值");
                }
                player.put("token", player.getIntValue("token") - cost);
                player.put("now_ticket", player.getIntValue("now_ticket") + goods.getIntValue("min") * number);
                JSONObject purchase = new JSONObject(true);
                purchase.put("player_id", player.getString("player_id"));
                purchase.put("goods_id", goods.getString("goods_id"));
                purchase.put("buy_number", number);
                purchase.put("token", cost);
                purchase.put("ticket", goods.getIntValue("min") * number);
                purchase.put("time", System.currentTimeMillis() / 1000);
                s.table("purchases").add(purchase);
                return StubServer.ok(null);
            }
        });
    }

    static boolean signedToday(StubServer s, JSONObject player) {
        return signinDates(s, player).contains(LocalDate.now().toString());
    }

    static Set<String> signinDates(StubServer s, JSONObject player) {
        Set<String> days = new HashSet<String>();
        for (JSONObject row : s.where("signins", "player_id", player.getString("player_id"))) {
            days.add(row.getString("date"));
        }
        return days;
    }

    /** The first day of the run of days that ends today, or yesterday if today is not signed; null if none. */
    static String streakStart(Set<String> days) {
        LocalDate day = LocalDate.now();
        if (!days.contains(day.toString())) {
            day = day.minusDays(1);
        }
        String start = null;
        for (; days.contains(day.toString()); day = day.minusDays(1)) {
            start = day.toString();
        }
        return start;
    }

    static int continuous(Set<String> days) {
        String start = streakStart(days);
        if (start == null) {
            return 0;
        }
        LocalDate end = days.contains(LocalDate.now().toString()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        return (int) (end.toEpochDay() - LocalDate.parse(start).toEpochDay()) + 1;
    }

    static JSONObject claim(StubServer s, JSONObject player, String day, String start) {
        for (JSONObject row : s.where("signin_claims", "player_id", player.getString("player_id"))) {
            if (row.getString("day").equals(day) && row.getString("start").equals(start)) {
                return row;
            }
        }
        return null;
    }

    /** The daily sign-in tickets plus those the player's VIP tier gives each day. */
    static int dailyTicket(StubServer s, JSONObject player) {
        JSONObject tier = s.find("vips", "vip", player.getIntValue("vip"));
        return s.find("signin_rewards", "day", "1").getIntValue("ticket") + (tier == null ? 0 : tier.getIntValue("ticket"));
    }

    static void reward(JSONObject player, JSONObject row) {
        player.put("token", player.getIntValue("token") + row.getIntValue("token"));
        player.put("now_ticket", player.getIntValue("now_ticket") + row.getIntValue("ticket"));
    }

    /** The grade of the player's team in the G match ("8", the lowest, without one). */
    static String grade(StubServer s, JSONObject player) {
        for (JSONObject member : s.where("members", "player_id", player.getString("player_id"))) {
            for (JSONObject entry : s.where("league_teams", "team_id", member.getString("team_id"))) {
                if (entry.getString("league_id").equals("1")) {
                    return entry.getString("grade");
                }
            }
        }
        return "8";
    }

    static JSONObject order(StubServer s, JSONObject player, String recId, String payType) {
        JSONObject recharge = s.find("recharges", "rec_id", recId);
        if (recharge == null) {
            return null;
        }
        JSONObject order = new JSONObject(true);
        order.put("trade_no", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + s.newId());
        order.put("player_id", player.getString("player_id"));
        order.put("rec_id", recId);
        order.put("rmb", recharge.getString("rmb"));
        order.put("token", recharge.getIntValue("token"));
        order.put("pay_type", payType);
        order.put("status", "0");
        s.table("orders").add(order);
        return order;
    }

    /**
     * Credits a paid order's tokens once, and the first_recharge tickets with a player's first one;
     * the VIP tier follows the tokens recharged in all.
     */
    static boolean credit(StubServer s, JSONObject order) {
        if (!order.getString("status").equals("0")) {
            return false;
        }
        order.put("status", "1");
        JSONObject player = s.find("players", "player_id", order.getString("player_id"));
        int recharged = player.getIntValue("recharge_token") + order.getIntValue("token");
        player.put("token", player.getIntValue("token") + order.getIntValue("token"));
        player.put("recharge_token", recharged);
        if (!player.getBooleanValue("is_recharge")) {
            player.put("now_ticket", player.getIntValue("now_ticket") + Integer.parseInt(AccountApi.config(s, "first_recharge")));
        }
        player.put("is_recharge", true);
        for (JSONObject tier : s.table("vips")) {
            if (recharged >= tier.getIntValue("token")) {
                player.put("vip", tier.getIntValue("vip"));
            }
        }
        return true;
    }
}
