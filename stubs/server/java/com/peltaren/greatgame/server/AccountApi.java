/*
 * Stand-in server (see StubServer): accounts and settings.
 */
package com.peltaren.greatgame.server;

import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the account, sign-up, password-reset, profile and settings routes, plus the static helpers
 * they share. Each handler reads its parameters through req.p and answers with StubServer.ok or
 * StubServer.fail. Any change it makes goes straight into the rows of the server's tables, so
 * later requests see it at once.
 */
class AccountApi {

    /**
     * Every handler closes over the server passed in here and keeps no state of its own. All that
     * a request changes lives in the tables of s.
     */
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
                // Any level other than "2" returns the province rows as stored, child lists
                // included. For "2", each province's "child" array is flattened into one list in
                // province order, so two provinces of three and four cities give seven rows.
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
                // The pattern needs exactly eleven digits, a leading 1 and a second digit from 3
                // to 9. So 13812345678 passes, while 12812345678 or a ten-digit number is refused
                // before any code is sent.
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
                // The checks run in a fixed order: an already registered phone fails before the
                // SMS code is looked at, and a wrong code fails before the password length. A
                // short password with a wrong code therefore reports the code error.
                if (s.find("players", "phone_number", phone) != null) {
                    return StubServer.fail("该手机号已注册");
                }
                if (!s.checkSms(phone, req.p("code"))) {
                    return StubServer.fail("验证码错误");
                }
                // Length is counted in chars: "12345" is refused and "123456" passes.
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
                // A fresh random token replaces whatever an earlier login left on the row. Because
                // the row itself is changed, the userInfo answer built just after already carries
                // the new token.
                player.put("player_token", UUID.randomUUID().toString());
                return StubServer.ok(userInfo(s, player));
            }
        });
        s.route("/player/info", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                // Both answers come from the token lookup in s.player. A missing or stale token
                // gives the login prompt rather than an error about the token.
                return player == null ? StubServer.fail("请先登录") : StubServer.ok(userInfo(s, player));
            }
        });
        // 图形验证码：每个key保留一个随机码，画成图片；测试经 StubServer.captchaCode 读取
        s.route("/captcha.php", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) throws Exception {
                // One row is kept per key. The first request for a key draws a code; later
                // requests with the same key redraw the same code, so refreshing the image without
                // a new key never changes what must be typed.
                JSONObject row = s.find("captchas", "key", req.p("key"));
                if (row == null) {
                    row = new JSONObject();
                    row.put("key", req.p("key"));
                    // %04d pads with zeros, so a draw of 42 becomes "0042" and every code has four
                    // digits, 0000 to 9999.
                    row.put("code", String.format("%04d", s.random.nextInt(10000)));
                    s.table("captchas").add(row);
                    System.out.println("[stub server] captcha for " + req.p("key") + ": " + row.getString("code"));
                }
                return new StubServer.Raw("image/png", captchaPng(row.getString("code")));
            }
        });
        // 忘记密码：图形验证码正确后发送短信验证码
        s.route("/player/checkimg", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                // An unknown phone fails before the captcha is checked. An SMS code is only sent
                // when both checks pass.
                if (s.find("players", "phone_number", req.p("phone_number")) == null) {
                    return StubServer.fail("该手机号未注册");
                }
                if (!checkCaptcha(s, req)) {
                    return StubServer.fail("图形验证码错误");
                }
                s.sendSms(req.p("phone_number"));
                return StubServer.ok(null);
            }
        });
        s.route("/player/checkcode", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                // This route only checks the SMS code and consumes nothing. The same code must be
                // sent again to /player/repassword, which checks it once more.
                return s.checkSms(req.p("phone_number"), req.p("code")) ? StubServer.ok(null) : StubServer.fail("验证码错误");
            }
        });
        s.route("/player/repassword", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.find("players", "phone_number", req.p("phone_number"));
                // All three checks share one message, so the caller cannot tell which failed. The
                // captcha row for key and the SMS code for the phone must both still be stored for
                // the reset to go through.
                if (player == null || !checkCaptcha(s, req) || !s.checkSms(req.p("phone_number"), req.p("code"))) {
                    return StubServer.fail("验证信息已失效，请重新获取");
                }
                player.put("password", req.p("password"));
                // Emptying the token means the token handed out at the last login no longer
                // matches this row, so the player has to log in again with the new password.
                player.put("player_token", "");
                // 验证码用过即失效
                s.table("sms").remove(s.find("sms", "phone_number", req.p("phone_number")));
                s.table("captchas").remove(s.find("captchas", "key", req.p("key")));
                return StubServer.ok(null);
            }
        });
        // 基本信息：头像（可选）、昵称、性别、家乡
        s.route("/player/edita", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                if (player == null) {
                    return StubServer.fail("请先登录");
                }
                // Only the nickname is required. Sex, province and city are copied as sent, so
                // empty values overwrite earlier ones.
                if (req.p("nickname").isEmpty()) {
                    return StubServer.fail("昵称不能为空");
                }
                // The stored logo is replaced only when a part named logo was uploaded; otherwise
                // the old one stays.
                if (req.files.containsKey("logo")) {
                    player.put("logo", s.keepUpload(req.files.get("logo"), "logo.png"));
                }
                for (String field : new String[]{"nickname", "sex", "province", "city"}) {
                    player.put(field, req.p(field));
                }
                return StubServer.ok(null);
            }
        });
        // 详细资料：生日 yyyy-MM-dd、入学时间 yyyy-MM 存为秒；球衣号码记入所在球队
        s.route("/player/editb", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) throws Exception {
                JSONObject player = s.player(req);
                if (player == null) {
                    return StubServer.fail("请先登录");
                }
                JSONObject member = s.find("members", "player_id", player.getString("player_id"));
                String code = req.p("team_code");
                // An empty team_code, or a player with no member row, leaves the shirt number
                // unchanged without an error. Otherwise the number must not belong to another
                // member of the same team. The check compares rows by identity, so sending your
                // own current number again passes, while sending "10" held by a teammate fails.
                if (!code.isEmpty() && member != null) {
                    for (JSONObject other : s.where("members", "team_id", member.getString("team_id"))) {
                        if (other != member && code.equals(other.getString("team_code"))) {
                            return StubServer.fail("该号码已被占用");
                        }
                    }
                    // The number is kept both on the member row, which /team/codelist reads, and
                    // on the player row, which /player/info returns.
                    member.put("team_code", code);
                    player.put("team_code", code);
                }
                // These fields are overwritten with whatever was sent, so an empty parameter
                // clears an earlier value.
                for (String field : new String[]{"position", "real_name", "univ_id", "student_number", "college", "major", "address", "contact_way"}) {
                    player.put(field, req.p(field));
                }
                JSONObject univ = s.find("universities", "univ_id", req.p("univ_id"));
                // The university name is looked up from univ_id. An unknown id stores an empty
                // name rather than failing.
                player.put("university", univ == null ? "" : univ.getString("university"));
                // Dates are parsed in the default time zone and stored as whole seconds.
                // SimpleDateFormat is lenient by default, so "2000-13-01" rolls over into 2001.
                // Text that does not parse throws ParseException out of answer.
                player.put("birthday", seconds("yyyy-MM-dd", req.p("birthday")));
                player.put("entrance_time", seconds("yyyy-MM", req.p("entrance_time")));
                // isEdit is set on the row and echoed in the answer.
                player.put("isEdit", "1");
                JSONObject data = new JSONObject();
                data.put("isEdit", "1");
                return StubServer.ok(data);
            }
        });
        s.route("/university/list", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                return StubServer.ok(s.where("universities", "city", req.p("city")));
            }
        });
        // 所在球队已被占用的球衣号码
        s.route("/team/codelist", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                // Being logged out and having no team give the same failure.
                JSONObject mine = player == null ? null : s.find("members", "player_id", player.getString("player_id"));
                if (mine == null) {
                    return StubServer.fail("您还没有加入球队");
                }
                JSONObject team = s.find("teams", "team_id", mine.getString("team_id"));
                List<JSONObject> codes = new ArrayList<JSONObject>();
                for (JSONObject member : s.where("members", "team_id", mine.getString("team_id"))) {
                    // Members without a shirt number are left out of the list.
                    if (member.getString("team_code") == null || member.getString("team_code").isEmpty()) {
                        continue;
                    }
                    JSONObject who = s.find("players", "player_id", member.getString("player_id"));
                    JSONObject row = new JSONObject(true);
                    row.put("team_code", member.getString("team_code"));
                    row.put("real_name", TeamApi.name(who));
                    row.put("logo", who.getString("logo"));
                    row.put("captain", who.getString("player_id").equals(team.getString("captain")) ? "1" : "0");
                    row.put("player_id", who.getString("player_id"));
                    codes.add(row);
                }
                return StubServer.ok(codes);
            }
        });
        s.route("/suggest/put", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                JSONObject row = new JSONObject(true);
                // Suggestions are stored even without a login, with an empty player_id.
                row.put("player_id", player == null ? "" : player.getString("player_id"));
                row.put("content", req.p("content"));
                row.put("contact_way", req.p("contact_way"));
                s.table("suggests").add(row);
                return StubServer.ok(null);
            }
        });
        s.route("/suggest/agreement", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                // The answer is a bare HTML string, not wrapped by StubServer.ok. A missing
                // agreement row gives an empty body.
                return "<html><head><meta charset=\"utf-8\"></head><body>" + config(s, "agreement") + "</body></html>";
            }
        });
    }

    /** Whether val is the code kept for the request's key. */
    static boolean checkCaptcha(StubServer s, StubServer.Req req) {
        JSONObject row = s.find("captchas", "key", req.p("key"));
        // A key never requested has no row and always fails. The comparison ignores case.
        return row != null && row.getString("code").equalsIgnoreCase(req.p("val"));
    }

    /** The code as dark text on a plain light background, as a PNG. */
    static byte[] captchaPng(String code) throws IOException {
        // The image is a fixed 100 by 40 pixels. The code is drawn in a 24-point bold sans-serif
        // starting at x 18 on a baseline at y 29.
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x333333));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        g.drawString(code, 18, 29);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A date in the pattern as seconds; empty stays empty. */
    static String seconds(String pattern, String date) throws ParseException {
        // Dividing the milliseconds by 1000 truncates toward zero. For example, "2000-01-01" gives
        // the seconds at local midnight of that day.
        return date.isEmpty() ? "" : String.valueOf(new SimpleDateFormat(pattern).parse(date).getTime() / 1000);
    }

    /** A value of the seed's "config" table (first_recharge, agreement), or "". */
    static String config(StubServer s, String name) {
        JSONObject row = s.find("config", "name", name);
        return row == null ? "" : row.getString("value");
    }

    /** The player as UserInfoBean reads it: its row without the password, with its teams. */
    static JSONObject userInfo(StubServer s, JSONObject player) {
        JSONObject data = new JSONObject(true);
        // This is a copy, so removing the password here leaves it on the stored row that login
        // compares against.
        data.putAll(player);
        data.remove("password");
        data.put("player_code", player.getString("player_id"));
        data.put("first_recharge", config(s, "first_recharge"));
        data.put("today_signin", PayApi.signedToday(s, player));
        // The three team keys start as the string "false" and are replaced by team ids below.
        data.put("create_team", "false");
        data.put("join_team", "false");
        data.put("follow_team", "false");
        // Each membership row fills create_team when the player is that team's captain and
        // join_team otherwise. If there are several rows, the last one of each kind wins.
        for (JSONObject member : s.where("members", "player_id", player.getString("player_id"))) {
            JSONObject team = s.find("teams", "team_id", member.getString("team_id"));
            boolean captain = team.getString("captain").equals(player.getString("player_id"));
            data.put(captain ? "create_team" : "join_team", team.getString("team_id"));
        }
        for (JSONObject follow : s.where("follows", "player_id", player.getString("player_id"))) {
            data.put("follow_team", follow.getString("team_id"));
        }
        // 球队名：创建的、加入的或关注的
        for (String key : new String[]{"follow_team", "join_team", "create_team"}) {
            JSONObject team = s.find("teams", "team_id", data.getString(key));
            if (team != null) {
                data.put("relevance", team.getString("team_name"));
            }
        }
        return data;
    }
}
