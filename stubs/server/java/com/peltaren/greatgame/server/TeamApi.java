/*
 * Stand-in server (see StubServer): teams (find, follow, join, create, the team page and its panels).
 * Reads, besides the shared tables: matches (host_id, guest_id, host, guest, status "1" coming /
 * "4" played, address, match_time), universities (univ_id, university), the team's positions,
 * photos and shown badges (ManageApi), and the sign-ins of today (the ticket box fills as members
 * sign in).
 */
package com.peltaren.greatgame.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class TeamApi {

    static final String G_MATCH = "1";

    static void register(final StubServer s) {
        // 球队列表：按名称搜索，粉丝多的在前
        s.route("/team/list", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject team : s.table("teams")) {
                    if (team.getString("team_name").contains(req.p("like").trim())) {
                        found.add(listItem(team));
                    }
                }
                Collections.sort(found, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.getIntValue("fans") - a.getIntValue("fans");
                    }
                });
                return StubServer.ok(StubServer.page(found, req.i("pageno")));
            }
        });
        // 关注一支球队；已关注的再调用即取消关注
        s.route("/team/follow", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                JSONObject team = s.find("teams", "team_id", req.p("team_id"));
                if (player == null) {
                    return StubServer.fail("请先登录");
                }
                if (team == null) {
                    return StubServer.fail("球队不存在");
                }
                JSONObject follow = s.find("follows", "player_id", player.getString("player_id"));
                if (follow != null && follow.getString("team_id").equals(team.getString("team_id"))) {
                    s.table("follows").remove(follow);
                    team.put("fans", team.getIntValue("fans") - 1);
                    return StubServer.ok(null);
                }
                if (follow != null || s.find("members", "player_id", player.getString("player_id")) != null) {
                    return StubServer.fail("您已有球队，不能再关注");
                }
                follow = new JSONObject(true);
                follow.put("team_id", team.getString("team_id"));
                follow.put("player_id", player.getString("player_id"));
                s.table("follows").add(follow);
                team.put("fans", team.getIntValue("fans") + 1);
                return StubServer.ok(null);
            }
        });
        // 申请加入（data 1）；留言为空即撤回申请（data 0）
        s.route("/team/apply", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                JSONObject team = s.find("teams", "team_id", req.p("team_id"));
                if (player == null) {
                    return StubServer.fail("请先登录");
                }
                if (team == null) {
                    return StubServer.fail("球队不存在");
                }
                JSONObject application = s.find("applications", "player_id", player.getString("player_id"));
                if (req.p("message").isEmpty()) {
                    if (application == null || !application.getString("team_id").equals(team.getString("team_id"))) {
                        return StubServer.fail("您未申请该球队");
                    }
                    s.table("applications").remove(application);
                    return StubServer.ok("0");
                }
                if (!"1".equals(player.getString("isEdit"))) {
                    return StubServer.fail("请先完善个人信息");
                }
                if (s.find("members", "player_id", player.getString("player_id")) != null) {
                    return StubServer.fail("您已加入球队");
                }
                if (application != null) {
                    return StubServer.fail("您已申请其他球队，请先取消");
                }
                application = new JSONObject(true);
                application.put("team_id", team.getString("team_id"));
                application.put("player_id", player.getString("player_id"));
                application.put("message", req.p("message"));
                application.put("apply_time", now());
                s.table("applications").add(application);
                return StubServer.ok("1");
            }
        });
        // 待审核的申请，置顶显示
        s.route("/team/zhiding", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                JSONObject application = player == null ? null : s.find("applications", "player_id", player.getString("player_id"));
                return StubServer.ok(application == null ? null : listItem(s.find("teams", "team_id", application.getString("team_id"))));
            }
        });
        // 创建球队：创建者成为队长，待审核的申请随之撤回
        s.route("/team/create", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                if (player == null) {
                    return StubServer.fail("请先登录");
                }
                String name = req.p("team_name").trim();
                if (name.isEmpty()) {
                    return StubServer.fail("请输入球队名称");
                }
                if (req.p("province").isEmpty() || req.p("city").isEmpty()) {
                    return StubServer.fail("请选择家乡");
                }
                if (req.p("univ_id").isEmpty()) {
                    return StubServer.fail("请选择学校");
                }
                if (s.find("teams", "team_name", name) != null) {
                    return StubServer.fail("球队名称已存在");
                }
                String playerId = player.getString("player_id");
                if (s.find("members", "player_id", playerId) != null || s.find("follows", "player_id", playerId) != null) {
                    return StubServer.fail("您已有球队，不能再创建");
                }
                JSONObject university = s.find("universities", "univ_id", req.p("univ_id"));
                JSONObject team = new JSONObject(true);
                team.put("team_id", s.newId());
                team.put("team_name", name);
                byte[] logo = req.files.get("logo");
                team.put("logo", logo == null || logo.length == 0 ? "" : s.keepUpload(logo, "logo.jpg"));
                team.put("university", university != null ? university.getString("university")
                        : req.p("univ_id").equals(player.getString("univ_id")) ? player.getString("university") : "");
                team.put("univ_id", req.p("univ_id"));
                team.put("province", req.p("province"));
                team.put("city", req.p("city"));
                team.put("captain", playerId);
                team.put("fans", 0);
                team.put("bbs", "");
                team.put("created_time", now());
                s.table("teams").add(team);
                JSONObject member = new JSONObject(true);
                member.put("team_id", team.getString("team_id"));
                member.put("player_id", playerId);
                member.put("type", "1");
                member.put("pst_id", "0");
                member.put("remark", "队长");
                member.put("team_code", "");
                s.table("members").add(member);
                s.table("applications").removeAll(s.where("applications", "player_id", playerId));
                JSONObject data = new JSONObject(true);
                data.put("team_id", team.getString("team_id"));
                return StubServer.ok(data);
            }
        });
        s.route("/team/info", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject team = s.find("teams", "team_id", req.p("team_id"));
                return team == null ? StubServer.fail("球队不存在") : StubServer.ok(teamInfo(s, team, s.player(req)));
            }
        });
        // 队员退出球队；队长不能退出
        s.route("/team/lidui", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                JSONObject member = player == null ? null : s.find("members", "player_id", player.getString("player_id"));
                if (member == null || !member.getString("team_id").equals(req.p("team_id"))) {
                    return StubServer.fail("您不是该球队队员");
                }
                if (s.find("teams", "team_id", req.p("team_id")).getString("captain").equals(player.getString("player_id"))) {
                    return StubServer.fail("队长不能退出球队");
                }
                s.table("members").remove(member);
                return StubServer.ok(null);
            }
        });
        // 粉丝榜：按本周投票数排列
        s.route("/team/followlist", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                List<JSONObject> fans = new ArrayList<JSONObject>();
                for (JSONObject follow : s.where("follows", "team_id", req.p("team_id"))) {
                    JSONObject player = s.find("players", "player_id", follow.getString("player_id"));
                    int week = 0;
                    for (JSONObject vote : s.where("votes", "player_id", player.getString("player_id"))) {
                        if (vote.getString("team_id").equals(req.p("team_id")) && vote.getLongValue("vote_time") > now() - 7 * 86400) {
                            week += vote.getIntValue("num");
                        }
                    }
                    JSONObject fan = new JSONObject(true);
                    fan.put("logo", player.getString("logo"));
                    fan.put("nickname", player.getString("nickname"));
                    fan.put("week", String.valueOf(week));
                    fans.add(fan);
                }
                Collections.sort(fans, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.getIntValue("week") - a.getIntValue("week");
                    }
                });
                return StubServer.ok(StubServer.page(fans, req.i("pageno")));
            }
        });
        // 球票宝箱：每位队员签到加一点进度，满了每人每天可领一次
        s.route("/team/ticketbox", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                JSONObject team = s.find("teams", "team_id", req.p("team_id"));
                if (player == null || team == null) {
                    return StubServer.fail(player == null ? "请先登录" : "球队不存在");
                }
                return StubServer.ok(ticketBox(s, team, player));
            }
        });
        s.route("/team/ticketget", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                JSONObject member = player == null ? null : s.find("members", "player_id", player.getString("player_id"));
                if (member == null || !member.getString("team_id").equals(req.p("team_id"))) {
                    return StubServer.fail("您不是该球队队员");
                }
                JSONObject box = ticketBox(s, s.find("teams", "team_id", req.p("team_id")), player);
                if (!box.getBooleanValue("can_receive")) {
                    return StubServer.fail("宝箱还未开启");
                }
                if (box.getBooleanValue("received")) {
                    return StubServer.fail("今天已领取过了");
                }
                JSONObject log = new JSONObject(true);
                log.put("team_id", req.p("team_id"));
                log.put("player_id", player.getString("player_id"));
                log.put("ticket_time", now());
                log.put("num", box.getIntValue("get"));
                s.table("ticket_logs").add(log);
                player.put("now_ticket", player.getIntValue("now_ticket") + box.getIntValue("get"));
                return StubServer.ok(null);
            }
        });
        s.route("/team/level", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject team = s.find("teams", "team_id", req.p("team_id"));
                if (team == null) {
                    return StubServer.fail("球队不存在");
                }
                int[] record = record(s, team.getString("team_id"));
                JSONObject data = new JSONObject(true);
                data.put("level", String.valueOf(level(s, team)));
                data.put("fans", team.getString("fans"));
                data.put("match_number", String.valueOf(record[0]));
                data.put("winning_percentage", String.format("%.2f%%", record[0] == 0 ? 0.0 : 100.0 * record[1] / record[0]));
                return StubServer.ok(data);
            }
        });
        // 本段内升级的条件：第 i 页是升到本段第 i+2 级（末页为下一段第1级）
        s.route("/team/levelrule", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject team = s.find("teams", "team_id", req.p("team_id"));
                if (team == null) {
                    return StubServer.fail("球队不存在");
                }
                int base = (level(s, team) - 1) / 5 * 5;
                List<JSONObject> rules = new ArrayList<JSONObject>();
                for (int level = base + 2; level <= base + 6; level++) {
                    JSONObject rule = new JSONObject(true);
                    rule.put("level", String.valueOf((level - 1) / 5 + 1));
                    rule.put("num", String.valueOf(level));
                    rule.put("fans", String.valueOf(ruleFans(level)));
                    rule.put("match_number", String.valueOf(ruleMatches(level)));
                    rule.put("winning_percentage", ruleWinning(level) + "%");
                    rule.put("ticketbox_get", String.valueOf(ticketboxGet(level)));
                    rules.add(rule);
                }
                return StubServer.ok(rules);
            }
        });
        // 球队参加的联盟赛（G赛之外）：复活榜名次与投票
        s.route("/league/saishihome", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                List<JSONObject> leagues = new ArrayList<JSONObject>();
                for (JSONObject entry : s.where("league_teams", "team_id", req.p("team_id"))) {
                    JSONObject round = round(s, entry.getString("league_id"));
                    if (entry.getString("league_id").equals(G_MATCH) || round == null) {
                        continue;
                    }
                    JSONObject league = s.find("leagues", "league_id", entry.getString("league_id"));
                    List<JSONObject> board = voteBoard(s, round, s.where("league_teams", "league_id", entry.getString("league_id")));
                    JSONObject home = new JSONObject(true);
                    home.put("status", "0".equals(round.getString("status")) ? 0 : entry.getIntValue("status"));
                    home.put("rank", board.indexOf(entry) + 1);
                    home.put("revive_num", league.getIntValue("revive_num"));
                    home.put("total", String.valueOf(board.size()));
                    home.put("vote_num", String.valueOf(votes(s, round, req.p("team_id"))));
                    home.put("start_time", round.getString("start_time"));
                    home.put("end_time", round.getString("end_time"));
                    home.put("league_name", league.getString("league_name"));
                    home.put("league_id", league.getString("league_id"));
                    home.put("round", round.getString("round"));
                    leagues.add(home);
                }
                return StubServer.ok(leagues);
            }
        });
        // G赛投票阶段为球队投票
        s.route("/league/vote", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject round = round(s, G_MATCH);
                if (round == null || !"1".equals(round.getString("status"))) {
                    return StubServer.fail("当前不是投票阶段");
                }
                return vote(s, req, round);
            }
        });
        // 联盟赛复活榜投票
        s.route("/league/saishivote", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject round = round(s, req.p("league_id"));
                if (round == null || !round.getString("round").equals(req.p("round")) || !"0".equals(round.getString("status"))) {
                    return StubServer.fail("当前不是投票阶段");
                }
                return vote(s, req, round);
            }
        });
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A team as the team lists show it. */
    static JSONObject listItem(JSONObject team) {
        JSONObject item = new JSONObject(true);
        item.put("team_id", team.getString("team_id"));
        item.put("team_name", team.getString("team_name"));
        item.put("logo", team.getString("logo"));
        item.put("university", team.getString("university"));
        item.put("fans", team.getString("fans"));
        return item;
    }

    /** The team's page: the team, its members' counts, its place in the G match, its season. */
    static JSONObject teamInfo(StubServer s, JSONObject team, JSONObject player) {
        String teamId = team.getString("team_id");
        JSONObject data = listItem(team);
        for (String field : new String[]{"province", "city", "univ_id", "bbs", "created_time"}) {
            data.put(field, team.getString(field));
        }
        List<JSONObject> members = s.where("members", "team_id", teamId);
        JSONObject captain = s.find("players", "player_id", team.getString("captain"));
        data.put("member", String.valueOf(members.size()));
        data.put("max_member", "30");
        data.put("captain_id", team.getString("captain"));
        data.put("captain_name", captain == null ? "暂无" : name(captain));
        data.put("manager_name", "暂无");
        for (JSONObject member : members) {
            if (ManageApi.position(s, member).getString("position").contains("经理")) {
                data.put("manager_id", member.getString("player_id"));
                data.put("manager_name", name(s.find("players", "player_id", member.getString("player_id"))));
            }
        }
        data.put("power", player == null ? "[]" : ManageApi.power(s, teamId, player.getString("player_id")));
        data.put("apply_join", s.where("applications", "team_id", teamId).size());
        data.put("level", level(s, team));
        data.put("photo_num", photoNum(s, team));
        List<JSONObject> photos = new ArrayList<JSONObject>();
        for (JSONObject photo : ManageApi.photos(s, teamId)) {
            photos.add(ManageApi.photoRow(s, photo, player));
        }
        data.put("photo", photos);
        data.put("badge", ManageApi.shownBadges(s, teamId));
        int[] record = record(s, teamId);
        data.put("match_num", record[0]);
        data.put("win_num", record[1]);
        data.put("lose_num", record[2]);
        data.put("jin_num", record[3]);
        data.put("shi_num", record[4]);
        // G赛：报名后才有赛区、名次与赛程；投票阶段按本轮票数排名
        JSONObject gMatch = s.find("leagues", "league_id", G_MATCH);
        data.put("min_apply", gMatch.getIntValue("min_apply"));
        data.put("max_apply", gMatch.getIntValue("max_apply"));
        data.put("is_open", gMatch != null);
        JSONObject entry = leagueTeam(s, G_MATCH, teamId);
        JSONObject round = round(s, G_MATCH);
        data.put("grade", entry == null ? "0" : entry.getString("grade"));
        data.put("rank", entry == null ? 0 : entry.getIntValue("rank"));
        data.put("match_status", 0);
        if (entry == null || round == null) {
            return data;
        }
        List<JSONObject> rivals = new ArrayList<JSONObject>();
        for (JSONObject other : s.where("league_teams", "league_id", G_MATCH)) {
            if (other.getString("grade").equals(entry.getString("grade")) && other.getString("city").equals(entry.getString("city"))) {
                rivals.add(other);
            }
        }
        data.put("team_num", String.valueOf(rivals.size()));
        data.put("match_status", round.getIntValue("status"));
        if ("1".equals(round.getString("status"))) {
            data.put("rank", voteBoard(s, round, rivals).indexOf(entry) + 1);
        }
        JSONObject time = new JSONObject(true);
        time.put("id", round.getString("round"));
        time.put("begin", round.getString("start_time"));
        time.put("pause", round.getString("end_time"));
        time.put("end", round.getString("finish_time"));
        data.put("time", time);
        JSONObject match = new JSONObject(true);
        match.put("vote_num", String.valueOf(votes(s, round, teamId)));
        match.put("team_num", String.valueOf(rivals.size()));
        match.put("baoji", entry.getBooleanValue("baoji"));
        for (JSONObject next : s.where("matches", "status", "1")) {
            if (next.getString("host_id").equals(teamId) || next.getString("guest_id").equals(teamId)) {
                JSONObject rival = s.find("teams", "team_id", next.getString(next.getString("host_id").equals(teamId) ? "guest_id" : "host_id"));
                JSONObject rivalEntry = leagueTeam(s, G_MATCH, rival.getString("team_id"));
                match.putAll(next);
                match.putAll(listItem(rival));
                match.put("grade", rivalEntry == null ? "0" : rivalEntry.getString("grade"));
                match.put("rank", rivalEntry == null ? "0" : rivalEntry.getString("rank"));
                match.put("level", level(s, rival));
                break;
            }
        }
        data.put("match", match);
        return data;
    }

    static String name(JSONObject player) {
        String realName = player.getString("real_name");
        return realName == null || realName.isEmpty() ? player.getString("nickname") : realName;
    }

    /** The player's ticket box of the team: progress from the members signed in today. */
    static JSONObject ticketBox(StubServer s, JSONObject team, JSONObject player) {
        List<JSONObject> members = s.where("members", "team_id", team.getString("team_id"));
        int signed = 0;
        for (JSONObject member : members) {
            signed += PayApi.signedToday(s, s.find("players", "player_id", member.getString("player_id"))) ? 1 : 0;
        }
        List<JSONObject> log = new ArrayList<JSONObject>();
        boolean received = false;
        for (JSONObject entry : s.where("ticket_logs", "player_id", player.getString("player_id"))) {
            if (entry.getString("team_id").equals(team.getString("team_id"))) {
                log.add(0, entry);
                received |= entry.getLongValue("ticket_time") / 86400 == now() / 86400;
            }
        }
        int level = level(s, team);
        JSONObject box = new JSONObject(true);
        box.put("get", String.valueOf(ticketboxGet(level)));
        box.put("level", String.valueOf(level));
        box.put("sign_count", signed);
        box.put("max", members.size());
        box.put("current", signed);
        box.put("can_receive", !members.isEmpty() && signed >= members.size());
        box.put("received", received);
        box.put("ticket_log", log);
        return box;
    }

    /** Played G matches of the team: {matches, wins, losses, goals for, goals against}. */
    static int[] record(StubServer s, String teamId) {
        int[] record = new int[5];
        for (JSONObject match : s.where("matches", "status", "4")) {
            boolean host = match.getString("host_id").equals(teamId);
            if (!host && !match.getString("guest_id").equals(teamId)) {
                continue;
            }
            int own = match.getIntValue(host ? "host" : "guest");
            int other = match.getIntValue(host ? "guest" : "host");
            record[0]++;
            record[1] += own > other ? 1 : 0;
            record[2] += own < other ? 1 : 0;
            record[3] += own;
            record[4] += other;
        }
        return record;
    }

    // 等级 L 的条件：L 名队员、50(L-1) 名粉丝、2(L-1) 场比赛、5(L-1)% 胜率；宝箱 10L 张球票
    static int ruleFans(int level) {
        return 50 * (level - 1);
    }

    static int ruleMatches(int level) {
        return 2 * (level - 1);
    }

    static int ruleWinning(int level) {
        return 5 * (level - 1);
    }

    static int ticketboxGet(int level) {
        return 10 * level;
    }

    /** The highest level whose conditions the team meets. */
    /** Photos the team may keep: 20 a level, unless its row says otherwise. */
    static int photoNum(StubServer s, JSONObject team) {
        return team.containsKey("photo_num") ? team.getIntValue("photo_num") : 20 * level(s, team);
    }

    static int level(StubServer s, JSONObject team) {
        int members = s.where("members", "team_id", team.getString("team_id")).size();
        int[] record = record(s, team.getString("team_id"));
        int level = 1;
        while (members >= level + 1 && team.getIntValue("fans") >= ruleFans(level + 1) && record[0] >= ruleMatches(level + 1)
                && record[1] * 100 >= ruleWinning(level + 1) * record[0]) {
            level++;
        }
        return level;
    }

    static JSONObject leagueTeam(StubServer s, String leagueId, String teamId) {
        for (JSONObject entry : s.where("league_teams", "league_id", leagueId)) {
            if (entry.getString("team_id").equals(teamId)) {
                return entry;
            }
        }
        return null;
    }

    /** The league's current (latest) round, or null. */
    static JSONObject round(StubServer s, String leagueId) {
        JSONObject current = null;
        for (JSONObject round : s.where("rounds", "league_id", leagueId)) {
            if (current == null || round.getIntValue("round") > current.getIntValue("round")) {
                current = round;
            }
        }
        return current;
    }

    static int votes(StubServer s, JSONObject round, String teamId) {
        int sum = 0;
        for (JSONObject vote : s.where("votes", "team_id", teamId)) {
            if (vote.getString("league_id").equals(round.getString("league_id")) && vote.getString("round").equals(round.getString("round"))) {
                sum += vote.getIntValue("num");
            }
        }
        return sum;
    }

    /** The league_teams rows ordered by their votes in the round, most first. */
    static List<JSONObject> voteBoard(final StubServer s, final JSONObject round, List<JSONObject> entries) {
        List<JSONObject> board = new ArrayList<JSONObject>(entries);
        Collections.sort(board, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return votes(s, round, b.getString("team_id")) - votes(s, round, a.getString("team_id"));
            }
        });
        return board;
    }

    /** Spends num of the player's tickets on the team in the round. */
    static JSONObject vote(StubServer s, StubServer.Req req, JSONObject round) {
        JSONObject player = s.player(req);
        if (player == null) {
            return StubServer.fail("请先登录");
        }
        if (leagueTeam(s, round.getString("league_id"), req.p("team_id")) == null) {
            return StubServer.fail("该球队未参加本赛事");
        }
        if (now() > round.getLongValue("end_time")) {
            return StubServer.fail("投票已结束");
        }
        int num = req.i("num");
        if (num < 1) {
            return StubServer.fail("请选择票数");
        }
        if (num > player.getIntValue("now_ticket")) {
            return StubServer.fail("球票不足");
        }
        player.put("now_ticket", player.getIntValue("now_ticket") - num);
        JSONObject vote = new JSONObject(true);
        vote.put("league_id", round.getString("league_id"));
        vote.put("round", round.getString("round"));
        vote.put("team_id", req.p("team_id"));
        vote.put("player_id", player.getString("player_id"));
        vote.put("num", num);
        vote.put("vote_time", now());
        s.table("votes").add(vote);
        return StubServer.ok(null);
    }
}
