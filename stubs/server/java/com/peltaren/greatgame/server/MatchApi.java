/*
 * Stand-in server (see StubServer): leagues and matches.
 */
package com.peltaren.greatgame.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class MatchApi {

    /** /league/grade 的分组名，grade "1".."8" */
    static final String[] GRADES = {"one", "two", "three", "four", "five", "six", "seven", "eight"};
    /** 球员场上位置 position "1".."7" */
    static final String[] WEIZHI = {"前锋", "中锋", "前腰", "中场", "后腰", "后卫", "门将"};

    static void register(final StubServer s) {
        s.route("/league/saishi", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                return StubServer.ok(s.table("leagues"));
            }
        });
        // 一个城市 G 赛各组的球队（按名次）
        s.route("/league/grade", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject data = new JSONObject(true);
                for (int i = 0; i < GRADES.length; i++) {
                    List<JSONObject> teams = new ArrayList<JSONObject>();
                    for (JSONObject row : gradeTeams(s, String.valueOf(i + 1), req.p("city"))) {
                        JSONObject team = new JSONObject(true);
                        team.put("team_id", row.getString("team_id"));
                        team.put("logo", s.find("teams", "team_id", row.getString("team_id")).getString("logo"));
                        teams.add(team);
                    }
                    data.put(GRADES[i], teams);
                }
                return StubServer.ok(data);
            }
        });
        // 一个城市某一组的排名（SaijiListActivity），num 为该队在 G 赛得到的票数
        s.route("/league/list", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject row : gradeTeams(s, req.p("grade"), req.p("city"))) {
                    JSONObject team = s.find("teams", "team_id", row.getString("team_id"));
                    JSONObject item = new JSONObject(true);
                    item.put("rank", row.getString("rank"));
                    item.put("team_id", team.getString("team_id"));
                    item.put("team_name", team.getString("team_name"));
                    item.put("logo", team.getString("logo"));
                    item.put("num", String.valueOf(votes(s, "1", null, team.getString("team_id"))));
                    item.put("status", row.getString("status"));
                    rows.add(item);
                }
                return StubServer.ok(rows);
            }
        });
        // 赛程：城市内 G 赛的比赛，search 匹配队名或球场
        s.route("/league/match", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject match : s.where("matches", "league_id", "1")) {
                    JSONObject row = matchRow(s, match);
                    String text = row.getString("host_name") + " " + row.getString("guest_name") + " " + row.getString("address");
                    if (match.getString("city").equals(req.p("city")) && text.contains(req.p("search"))) {
                        found.add(row);
                    }
                }
                return StubServer.ok(StubServer.page(latestFirst(found), req.i("pageno")));
            }
        });
        // 历史比赛：球队已结束的比赛，like all / win / fail
        s.route("/league/history", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                String teamId = req.p("team_id");
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject match : s.where("matches", "status", "4")) {
                    boolean host = match.getString("host_id").equals(teamId);
                    if (!host && !match.getString("guest_id").equals(teamId)) {
                        continue;
                    }
                    int own = match.getIntValue(host ? "host" : "guest");
                    int other = match.getIntValue(host ? "guest" : "host");
                    if (req.p("like").equals("win") && own <= other || req.p("like").equals("fail") && own >= other) {
                        continue;
                    }
                    found.add(matchRow(s, match));
                }
                return StubServer.ok(StubServer.page(latestFirst(found), req.i("pageno")));
            }
        });
        s.route("/league/zhanbao", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject report = s.find("reports", "match_id", req.p("match_id"));
                JSONObject match = s.find("matches", "match_id", req.p("match_id"));
                if (report == null || match == null) {
                    return StubServer.fail("暂无战报");
                }
                JSONObject zhan = new JSONObject(true);
                zhan.put("league_logo", s.find("leagues", "league_id", match.getString("league_id")).getString("league_logo"));
                zhan.put("one", report.getString("one"));
                zhan.put("two", report.getString("two"));
                zhan.put("three", report.getString("three"));
                List<JSONObject> bao = new ArrayList<JSONObject>();
                for (int i = 0; i < report.getJSONArray("bao").size(); i++) {
                    JSONObject team = new JSONObject(true);
                    team.put("match_id", match.getString("match_id"));
                    team.putAll(report.getJSONArray("bao").getJSONObject(i));
                    bao.add(team);
                }
                JSONObject data = new JSONObject(true);
                data.put("zhan", zhan);
                data.put("bao", bao);
                return StubServer.ok(data);
            }
        });
        // 联赛复活投票：最新一轮和参投球队，按本轮票数排序（前 num 名复活）
        s.route("/league/votelist", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                final String leagueId = req.p("league_id");
                JSONObject round = null;
                for (JSONObject row : s.where("rounds", "league_id", leagueId)) {
                    if (round == null || row.getIntValue("round") > round.getIntValue("round")) {
                        round = row;
                    }
                }
                if (round == null) {
                    return StubServer.fail("联赛不存在");
                }
                JSONObject lun = new JSONObject(true);
                lun.put("round", round.getString("round"));
                lun.put("end_time", round.getString("end_time"));
                lun.put("num", round.getIntValue("num"));
                final List<JSONObject> teams = new ArrayList<JSONObject>();
                for (JSONObject row : s.where("league_teams", "league_id", leagueId)) {
                    JSONObject team = s.find("teams", "team_id", row.getString("team_id"));
                    JSONObject item = new JSONObject(true);
                    item.put("team_id", team.getString("team_id"));
                    item.put("team_name", team.getString("team_name"));
                    item.put("logo", team.getString("logo"));
                    item.put("university", team.getString("university"));
                    item.put("score", row.getString("score"));
                    item.put("vote", votes(s, leagueId, round.getString("round"), team.getString("team_id")));
                    item.put("rank", row.getIntValue("rank"));
                    teams.add(item);
                }
                Collections.sort(teams, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        int byVote = b.getIntValue("vote") - a.getIntValue("vote");
                        return byVote != 0 ? byVote : a.getIntValue("rank") - b.getIntValue("rank");
                    }
                });
                JSONObject data = new JSONObject(true);
                data.put("lun", lun);
                data.put("team", teams);
                return StubServer.ok(data);
            }
        });
        // 报名 G 赛：从本队队员中选人
        s.route("/team/baominglist", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                // 报名比赛要有权限 8（队长有全部权限）
                JSONObject refused = ManageApi.refuse(s, req, req.p("team_id"), "8");
                if (refused != null) {
                    return refused;
                }
                JSONObject team = s.find("teams", "team_id", req.p("team_id"));
                JSONObject entry = s.find("baoming", "team_id", team.getString("team_id"));
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject member : s.where("members", "team_id", team.getString("team_id"))) {
                    JSONObject player = s.find("players", "player_id", member.getString("player_id"));
                    int weizhi = player.getIntValue("position");
                    String code = member.getString("team_code");
                    JSONObject row = new JSONObject(true);
                    row.put("has", entry != null && entry.getJSONArray("player").contains(player.getString("player_id")) ? "1" : "0");
                    row.put("player_id", player.getString("player_id"));
                    row.put("real_name", TeamApi.name(player));
                    row.put("team_code", code == null || code.isEmpty() ? "NULL" : code);
                    row.put("weizhi", weizhi >= 1 && weizhi <= WEIZHI.length ? WEIZHI[weizhi - 1] : "");
                    row.put("position", ManageApi.position(s, member).getString("position"));
                    rows.add(row);
                }
                return StubServer.ok(StubServer.page(rows, req.i("pageno")));
            }
        });
        s.route("/team/baoming", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                // 报名比赛要有权限 8（队长有全部权限）
                JSONObject refused = ManageApi.refuse(s, req, req.p("team_id"), "8");
                if (refused != null) {
                    return refused;
                }
                JSONObject team = s.find("teams", "team_id", req.p("team_id"));
                if (req.p("address").trim().isEmpty()) {
                    return StubServer.fail("请输入比赛球场");
                }
                JSONArray players = new JSONArray();
                for (Object id : JSON.parseArray(req.p("player").isEmpty() ? "[]" : req.p("player"))) {
                    boolean member = false;
                    for (JSONObject row : s.where("members", "team_id", team.getString("team_id"))) {
                        member |= row.getString("player_id").equals(String.valueOf(id));
                    }
                    if (!member) {
                        return StubServer.fail("参赛球员须是本队队员");
                    }
                    players.add(String.valueOf(id));
                }
                JSONObject league = s.find("leagues", "league_id", "1");
                if (players.size() < league.getIntValue("min_apply") || players.size() > league.getIntValue("max_apply")) {
                    return StubServer.fail("参赛球员须为" + league.getIntValue("min_apply") + "至" + league.getIntValue("max_apply") + "人");
                }
                JSONObject entry = s.find("baoming", "team_id", team.getString("team_id"));
                if (entry == null) {
                    entry = new JSONObject(true);
                    entry.put("team_id", team.getString("team_id"));
                    entry.put("league_id", "1");
                    s.table("baoming").add(entry);
                }
                entry.put("player", players);
                entry.put("address", req.p("address").trim());
                entry.put("apply_time", System.currentTimeMillis() / 1000);
                return StubServer.ok(null);
            }
        });
    }

    /** G 赛某城市某一组的球队，按名次 */
    static List<JSONObject> gradeTeams(StubServer s, String grade, String city) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : s.where("league_teams", "league_id", "1")) {
            if (row.getString("grade").equals(grade) && row.getString("city").equals(city)) {
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.getIntValue("rank") - b.getIntValue("rank");
            }
        });
        return rows;
    }

    /** 球队在联赛（round 为 null 时不分轮次）得到的票数 */
    static int votes(StubServer s, String leagueId, String round, String teamId) {
        int sum = 0;
        for (JSONObject vote : s.where("votes", "team_id", teamId)) {
            if (vote.getString("league_id").equals(leagueId) && (round == null || round.equals(vote.getString("round")))) {
                sum += vote.getIntValue("num");
            }
        }
        return sum;
    }

    /** 比赛行（HisMatchBean）：比赛加上两队的名字、队徽和 G 赛级别 */
    static JSONObject matchRow(StubServer s, JSONObject match) {
        JSONObject row = new JSONObject(true);
        row.put("match_id", match.getString("match_id"));
        for (String side : new String[]{"host", "guest"}) {
            JSONObject team = s.find("teams", "team_id", match.getString(side + "_id"));
            String grade = "";
            for (JSONObject league : s.where("league_teams", "team_id", team.getString("team_id"))) {
                grade = league.getString("league_id").equals("1") ? league.getString("grade") : grade;
            }
            row.put(side + "_id", team.getString("team_id"));
            row.put(side + "_name", team.getString("team_name"));
            row.put(side + "_logo", team.getString("logo"));
            row.put(side + "_grade", grade);
            row.put(side, match.getIntValue(side));
        }
        row.put("address", match.getString("address"));
        row.put("status", match.getString("status"));
        row.put("match_time", match.getString("match_time"));
        return row;
    }

    static List<JSONObject> latestFirst(List<JSONObject> rows) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("match_time"), a.getLongValue("match_time"));
            }
        });
        return rows;
    }
}
