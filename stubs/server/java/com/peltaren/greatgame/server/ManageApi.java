/*
 * Stand-in server (see StubServer): team management (the captain's screens).
 * A team's positions ("positions": pst_id, team_id, position, power (JSON array text), sort, captain)
 * are made on first use: 队长 (the captain's, every power), 经理, 队员. A member's pst_id is his
 * position; without one the captain is 队长 and the others 队员. Powers the app reads: "5" edits the
 * notice, "8" signs the team up for matches; the other management paths are the captain's. Photos
 * ("photos": photo_id, team_id, title, miaoshu, thumb, image, edit_time) and their likes ("praises":
 * photo_id, player_id) are kept as rows; badges come from the seed ("badges": a stat counted on the
 * team's state and the steps to reach), the team's shown badges are its row's "hot" list.
 */
package com.peltaren.greatgame.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves the captain-side routes and keeps the helpers they share. Most write routes first call
 * refuse, which returns a ready failure answer or null, and touch the tables only when it returns
 * null. Positions are made on first use by positions(). That happens inside memberlist, award,
 * teampst, positionlist and the power lookups, so a team gets its three default positions the
 * first time any of these names it.
 */
class ManageApi {

    /**
     * This is the captain's power list, 1 through 8. power() returns it for the team's captain
     * whatever position his member row holds. It is also the power text of the default 队长
     * position.
     */
    static final String ALL_POWER = "[1,2,3,4,5,6,7,8]";

    static void register(final StubServer s) {
        // 修改球队名称和队徽
        s.route("/team/edit", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                // Passing no power means only the captain passes. refuse also fails for an unknown
                // team, so the lookup below always finds a row.
                JSONObject refused = refuse(s, req, req.p("team_id"), null);
                if (refused != null) {
                    return refused;
                }
                JSONObject team = s.find("teams", "team_id", req.p("team_id"));
                // The name is trimmed before both the empty check and the duplicate check, so "
                // Lions " is stored as "Lions".
                String name = req.p("team_name").trim();
                if (name.isEmpty()) {
                    return StubServer.fail("请输入球队名称");
                }
                JSONObject same = s.find("teams", "team_name", name);
                // The duplicate check compares rows by identity. Saving the team's own current
                // name passes, while taking another team's name fails.
                if (same != null && same != team) {
                    return StubServer.fail("球队名称已存在");
                }
                team.put("team_name", name);
                byte[] logo = req.files.get("logo");
                // An absent or empty logo part keeps the current logo.
                if (logo != null && logo.length > 0) {
                    team.put("logo", s.keepUpload(logo, "logo.png"));
                }
                return StubServer.ok(null);
            }
        });
        s.route("/team/applylist", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject refused = refuse(s, req, req.p("team_id"), null);
                if (refused != null) {
                    return refused;
                }
                List<JSONObject> list = new ArrayList<JSONObject>();
                // One row is returned per application to this team, with the applicant's name as
                // TeamApi.name gives it.
                for (JSONObject application : s.where("applications", "team_id", req.p("team_id"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("player_id", application.getString("player_id"));
                    row.put("real_name", TeamApi.name(s.find("players", "player_id", application.getString("player_id"))));
                    row.put("message", application.getString("message"));
                    row.put("apply_time", application.getString("apply_time"));
                    list.add(row);
                }
                return StubServer.ok(list);
            }
        });
        s.route("/team/xiangqing", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                // Neither login nor team is checked, so any player's profile can be read by id.
                JSONObject player = s.find("players", "player_id", req.p("player_id"));
                if (player == null) {
                    return StubServer.fail("球员不存在");
                }
                JSONObject data = new JSONObject(true);
                for (String field : new String[]{"player_id", "nickname", "sex", "position", "university", "student_number",
                        "birthday", "college", "major", "entrance_time", "address", "contact_way", "team_code"}) {
                    // Missing fields become empty strings, so the answer always carries all
                    // thirteen keys plus real_name.
                    data.put(field, player.getString(field) == null ? "" : player.getString(field));
                }
                data.put("real_name", TeamApi.name(player));
                return StubServer.ok(data);
            }
        });
        // 同意（agree=1）或拒绝（0）入队申请；同意后他不再关注或申请其他球队
        s.route("/team/agree", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                String teamId = req.p("team_id");
                JSONObject refused = refuse(s, req, teamId, null);
                if (refused != null) {
                    return refused;
                }
                JSONObject application = null;
                // If the player applied to this team more than once, the loop keeps the last
                // application row.
                for (JSONObject row : s.where("applications", "team_id", teamId)) {
                    if (row.getString("player_id").equals(req.p("id"))) {
                        application = row;
                    }
                }
                if (application == null) {
                    return StubServer.fail("申请不存在");
                }
                // Any agree value other than "1" counts as a refusal and only drops this
                // application.
                if (req.p("agree").equals("1")) {
                    // A player who already has a member row in any team cannot join. His
                    // application here is dropped before the failure is returned, so it leaves the
                    // list.
                    if (s.find("members", "player_id", req.p("id")) != null) {
                        s.table("applications").remove(application);
                        return StubServer.fail("该球员已加入其他球队");
                    }
                    JSONObject member = new JSONObject(true);
                    member.put("team_id", teamId);
                    member.put("player_id", req.p("id"));
                    member.put("type", "1");
                    // The empty pst_id makes position() fall back to 队员 for the new member until
                    // /team/award gives him another position.
                    member.put("pst_id", "");
                    member.put("remark", "");
                    member.put("team_code", "");
                    s.table("members").add(member);
                    // Once accepted, all his applications to every team, this one included, and
                    // all his follows are removed.
                    s.table("applications").removeAll(s.where("applications", "player_id", req.p("id")));
                    s.table("follows").removeAll(s.where("follows", "player_id", req.p("id")));
                } else {
                    s.table("applications").remove(application);
                }
                return StubServer.ok(null);
            }
        });
        // 队员列表：type 1 正式队员，2 替补队员，3 全部；按职务排序
        s.route("/team/memberlist", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                // Only the team's existence is checked here; no login is needed to list members.
                if (s.find("teams", "team_id", req.p("team_id")) == null) {
                    return StubServer.fail("球队不存在");
                }
                final List<JSONObject> positions = positions(s, req.p("team_id"));
                List<JSONObject> members = new ArrayList<JSONObject>();
                for (JSONObject member : s.where("members", "team_id", req.p("team_id"))) {
                    // Type "3" takes everyone. Other values must equal the member's type, with a
                    // missing type read as "1", so an unknown type such as "4" gives an empty
                    // list.
                    if (req.p("type").equals("3") || req.p("type").equals(member.getString("type") == null ? "1" : member.getString("type"))) {
                        members.add(member);
                    }
                }
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject member : members) {
                    JSONObject player = s.find("players", "player_id", member.getString("player_id"));
                    JSONObject position = position(s, member);
                    JSONObject row = new JSONObject(true);
                    row.put("player_id", player.getString("player_id"));
                    row.put("real_name", TeamApi.name(player));
                    row.put("logo", player.getString("logo"));
                    row.put("position", position.getString("position"));
                    row.put("pst_id", position.getString("pst_id"));
                    row.put("remark", member.getString("remark") == null ? "" : member.getString("remark"));
                    rows.add(row);
                }
                // Rows are ordered by their position's place in the team's position order. Each
                // row's pst_id comes from position(), which picks an entry of this team's
                // positions, so index never returns -1 here. Collections.sort is stable, so
                // members holding the same position keep their table order.
                Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return index(positions, a.getString("pst_id")) - index(positions, b.getString("pst_id"));
                    }
                });
                // The sorted rows are then paged by StubServer.page using pageno.
                return StubServer.ok(StubServer.page(rows, req.i("pageno")));
            }
        });
        s.route("/team/teampst", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                // This route has no login check. Like the other readers, it creates the default
                // positions for a team that has none.
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject position : positions(s, req.p("team_id"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("position", position.getString("position"));
                    row.put("pst_id", position.getString("pst_id"));
                    list.add(row);
                }
                return StubServer.ok(list);
            }
        });
        // 设置队员职务和备注；队长职务不能授予或撤下
        s.route("/team/award", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                String teamId = req.p("team_id");
                JSONObject refused = refuse(s, req, teamId, null);
                if (refused != null) {
                    return refused;
                }
                JSONObject member = member(s, teamId, req.p("id"));
                if (member == null) {
                    return StubServer.fail("该球员不在本队");
                }
                // If two positions somehow shared a pst_id, the loop would keep the last one.
                JSONObject position = null;
                for (JSONObject row : positions(s, teamId)) {
                    if (row.getString("pst_id").equals(req.p("pst_id"))) {
                        position = row;
                    }
                }
                if (position == null) {
                    return StubServer.fail("职务不存在");
                }
                // The member's captaincy must match the position's captain flag. The captain can
                // only hold 队长, and nobody else can be given it: awarding 经理 to the captain and 队长
                // to a member both fail.
                boolean captain = req.p("id").equals(s.find("teams", "team_id", teamId).getString("captain"));
                if (captain != position.getBooleanValue("captain")) {
                    return StubServer.fail("队长职务不能更改");
                }
                member.put("pst_id", position.getString("pst_id"));
                // The remark is overwritten every time, so an empty remark clears it.
                member.put("remark", req.p("remark"));
                return StubServer.ok(null);
            }
        });
        s.route("/team/leave", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                String teamId = req.p("team_id");
                JSONObject refused = refuse(s, req, teamId, null);
                if (refused != null) {
                    return refused;
                }
                JSONObject member = member(s, teamId, req.p("id"));
                if (member == null) {
                    return StubServer.fail("该球员不在本队");
                }
                // The captain cannot be removed. For anyone else, only his member row is removed,
                // together with the pst_id stored on it.
                if (req.p("id").equals(s.find("teams", "team_id", teamId).getString("captain"))) {
                    return StubServer.fail("不能请离队长");
                }
                s.table("members").remove(member);
                return StubServer.ok(null);
            }
        });
        // 位置列表，level 为排序后的等级
        s.route("/team/positionlist", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject position : positions(s, req.p("team_id"))) {
                    JSONObject row = new JSONObject(true);
                    // Here pst_id is sent as a number, while teampst and memberlist send strings.
                    // level is the 1-based rank in the current order, not the stored sort: sort
                    // values 2, 5 and 9 give levels 1, 2 and 3.
                    row.put("pst_id", position.getIntValue("pst_id"));
                    row.put("level", String.valueOf(list.size() + 1));
                    row.put("position", position.getString("position"));
                    list.add(row);
                }
                return StubServer.ok(list);
            }
        });
        // sort：全部位置的 pst_id 按新顺序排列，如 "[3,1,2]"
        s.route("/team/positionsort", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                String teamId = req.p("team_id");
                JSONObject refused = refuse(s, req, teamId, null);
                if (refused != null) {
                    return refused;
                }
                List<JSONObject> positions = positions(s, teamId);
                JSONArray sort = array(req.p("sort"));
                List<JSONObject> sorted = new ArrayList<JSONObject>();
                // Unknown ids and repeats are skipped, and the result must name every position
                // exactly once. With positions 1, 2 and 3: "[3,1,2]" passes, "[3,1,1,2]" passes
                // because the second 1 is skipped, and "[3,1]" or "[3,1,9]" fails. Text that is
                // not an array gives null, the loop does not run, and the empty result fails.
                for (int i = 0; sort != null && i < sort.size(); i++) {
                    int at = index(positions, sort.getString(i));
                    if (at >= 0 && !sorted.contains(positions.get(at))) {
                        sorted.add(positions.get(at));
                    }
                }
                if (sorted.size() != positions.size()) {
                    return StubServer.fail("排序有误");
                }
                // Nothing is written until the whole order is checked. The sorts are then
                // rewritten as 1 to n, so they stay contiguous whatever they were before.
                for (int i = 0; i < sorted.size(); i++) {
                    sorted.get(i).put("sort", i + 1);
                }
                return StubServer.ok(null);
            }
        });
        s.route("/team/addposition", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                String teamId = req.p("team_id");
                JSONObject refused = refuse(s, req, teamId, null);
                if (refused != null) {
                    return refused;
                }
                String name = req.p("position").trim();
                List<JSONObject> positions = positions(s, teamId);
                String wrong = checkPosition(positions, name, null, req.p("power"));
                if (wrong != null) {
                    return StubServer.fail(wrong);
                }
                JSONObject position = new JSONObject(true);
                position.put("pst_id", s.newId());
                position.put("team_id", teamId);
                position.put("position", name);
                // checkPosition has already refused text that does not parse, so array is never
                // null here. The stored text is normalized, so ["5", 8] becomes [5,8].
                position.put("power", array(req.p("power")).toJSONString());
                // positions() returns the list in ascending sort, so the last entry has the
                // highest sort and the new position goes to the end. The new row has no captain
                // key, so getBooleanValue reads it as false.
                position.put("sort", positions.get(positions.size() - 1).getIntValue("sort") + 1);
                s.table("positions").add(position);
                return StubServer.ok(null);
            }
        });
        // 位置改名：权限不变（CreateNewPosiActivity 改名时总是发送 "[]"）
        s.route("/team/editposition", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                // The position is found by pst_id across all teams, and permission is then checked
                // against that position's own team. No team_id parameter is needed.
                JSONObject position = s.find("positions", "pst_id", req.p("pst_id"));
                if (position == null) {
                    return StubServer.fail("位置不存在");
                }
                String teamId = position.getString("team_id");
                JSONObject refused = refuse(s, req, teamId, null);
                if (refused != null) {
                    return refused;
                }
                String name = req.p("position").trim();
                // The power text is still validated even though only the name is saved. Passing
                // the row as self leaves it out of the duplicate check, so keeping the same name
                // passes.
                String wrong = checkPosition(positions(s, teamId), name, position, req.p("power"));
                if (wrong != null) {
                    return StubServer.fail(wrong);
                }
                position.put("position", name);
                return StubServer.ok(null);
            }
        });
        // 球队相册：新的在前，每页5张；click 为本人是否已点赞
        s.route("/team/photolist", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                // No login is needed. Without one, click is 0 on every photo.
                JSONObject player = s.player(req);
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject photo : photos(s, req.p("team_id"))) {
                    rows.add(photoRow(s, photo, player));
                }
                // Pages hold five photos and pageno below 1 counts as 1. With 12 photos, page 3
                // starts at 10 and holds photos 10 and 11, while page 4 starts at 12 and is empty.
                // total always counts all photos.
                int from = Math.min(rows.size(), (Math.max(req.i("pageno"), 1) - 1) * 5);
                JSONObject data = new JSONObject(true);
                data.put("total", String.valueOf(rows.size()));
                data.put("info", new ArrayList<JSONObject>(rows.subList(from, Math.min(from + 5, rows.size()))));
                return StubServer.ok(data);
            }
        });
        s.route("/team/photo", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                String teamId = req.p("team_id");
                JSONObject refused = refuse(s, req, teamId, null);
                if (refused != null) {
                    return refused;
                }
                byte[] image = req.files.get("photo");
                if (image == null || image.length == 0) {
                    return StubServer.fail("请选择图片");
                }
                JSONObject team = s.find("teams", "team_id", teamId);
                int capacity = TeamApi.photoNum(s, team);
                // The upload is refused once the count reaches the capacity from TeamApi.photoNum.
                // A team at 20 of 20 cannot add a 21st.
                if (photos(s, teamId).size() >= capacity) {
                    return StubServer.fail("相册已满，最多" + capacity + "张");
                }
                String path = s.keepUpload(image, "photo.jpg");
                JSONObject photo = new JSONObject(true);
                photo.put("photo_id", s.newId());
                photo.put("team_id", teamId);
                photo.put("title", "");
                photo.put("miaoshu", "");
                // The same stored path serves as both thumbnail and full image.
                photo.put("thumb", path);
                photo.put("image", path);
                photo.put("edit_time", String.valueOf(System.currentTimeMillis() / 1000));
                s.table("photos").add(photo);
                return StubServer.ok(null);
            }
        });
        s.route("/team/photoedit", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                // The photo must belong to the team_id sent. It is looked up before refuse, so a
                // wrong or foreign photo reports 照片不存在 before any permission error.
                JSONObject photo = teamPhoto(s, req);
                if (photo == null) {
                    return StubServer.fail("照片不存在");
                }
                JSONObject refused = refuse(s, req, req.p("team_id"), null);
                if (refused != null) {
                    return refused;
                }
                // Title and description are overwritten as sent, and edit_time moves to now.
                photo.put("title", req.p("title"));
                photo.put("miaoshu", req.p("miaoshu"));
                photo.put("edit_time", String.valueOf(System.currentTimeMillis() / 1000));
                return StubServer.ok(null);
            }
        });
        s.route("/team/photodelete", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject photo = teamPhoto(s, req);
                if (photo == null) {
                    return StubServer.fail("照片不存在");
                }
                JSONObject refused = refuse(s, req, req.p("team_id"), null);
                if (refused != null) {
                    return refused;
                }
                s.table("photos").remove(photo);
                // The photo's likes go with it, so praise totals and any badge counted on them
                // drop at once.
                s.table("praises").removeAll(s.where("praises", "photo_id", photo.getString("photo_id")));
                return StubServer.ok(null);
            }
        });
        // 点赞或取消点赞：data 1 已赞，0 已取消
        s.route("/team/praise", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                JSONObject player = s.player(req);
                if (player == null) {
                    return StubServer.fail("请先登录");
                }
                if (s.find("photos", "photo_id", req.p("photo_id")) == null) {
                    return StubServer.fail("照片不存在");
                }
                // Each call toggles the player's like. A second call removes what the first added,
                // answering 0 for removed and 1 for added.
                JSONObject praise = praise(s, req.p("photo_id"), player);
                if (praise != null) {
                    s.table("praises").remove(praise);
                    return StubServer.ok(0);
                }
                praise = new JSONObject(true);
                praise.put("photo_id", req.p("photo_id"));
                praise.put("player_id", player.getString("player_id"));
                s.table("praises").add(praise);
                return StubServer.ok(1);
            }
        });
        s.route("/team/bbs", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                // Holders of power 5, such as the default 经理, may edit the notice as well as the
                // captain.
                JSONObject refused = refuse(s, req, req.p("team_id"), "5");
                if (refused != null) {
                    return refused;
                }
                String bbs = req.p("bbs").trim();
                if (bbs.isEmpty()) {
                    return StubServer.fail("请您输入公告内容！");
                }
                // The notice is trimmed before both checks. Length is counted in chars, so 200
                // Chinese characters are allowed and 201 fail.
                if (bbs.length() > 200) {
                    return StubServer.fail("公告最多200字");
                }
                s.find("teams", "team_id", req.p("team_id")).put("bbs", bbs);
                return StubServer.ok(null);
            }
        });
        // 全部勋章及本队进度，每页10个
        s.route("/badge/list", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                if (s.find("teams", "team_id", req.p("team_id")) == null) {
                    return StubServer.fail("球队不存在");
                }
                // Every seed badge is listed with this team's progress, paged by StubServer.page.
                return StubServer.ok(StubServer.page(badges(s, req.p("team_id"), false), req.i("pageno")));
            }
        });
        s.route("/badge/has", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                if (s.find("teams", "team_id", req.p("team_id")) == null) {
                    return StubServer.fail("球队不存在");
                }
                // Only earned badges are listed, with no paging.
                return StubServer.ok(badges(s, req.p("team_id"), true));
            }
        });
        // 球队主页展示的勋章：最多4个，须已获得
        s.route("/badge/hot", new StubServer.Api() {
            @Override
            public Object answer(StubServer.Req req) {
                String teamId = req.p("team_id");
                JSONObject refused = refuse(s, req, teamId, null);
                if (refused != null) {
                    return refused;
                }
                JSONArray hot = array(req.p("hot"));
                // Empty hot text parses as an empty array and clears the shown badges. Only text
                // that does not parse fails.
                if (hot == null) {
                    return StubServer.fail("勋章有误");
                }
                if (hot.size() > 4) {
                    return StubServer.fail("只能添加4个徽章");
                }
                List<String> has = new ArrayList<String>();
                for (JSONObject badge : badges(s, teamId, true)) {
                    has.add(badge.getString("badge_id"));
                }
                for (int i = 0; i < hot.size(); i++) {
                    // array() turns the entries into Integers, and getString turns them back into
                    // text to match badge_id strings. Repeated ids are not refused.
                    if (!has.contains(hot.getString(i))) {
                        return StubServer.fail("勋章尚未获得");
                    }
                }
                // The list is stored normalized. shownBadges reads it back in this order.
                s.find("teams", "team_id", teamId).put("hot", hot.toJSONString());
                return StubServer.ok(null);
            }
        });
    }

    /**
     * Why the request's player may not manage the team (not logged in, no such team, not its
     * captain nor holding the power), or null when he may.
     */
    static JSONObject refuse(StubServer s, StubServer.Req req, String teamId, String power) {
        // The checks run in order: login, then team existence, then the requested power, then
        // captaincy. A holder of the power passes without being captain.
        JSONObject player = s.player(req);
        if (player == null) {
            return StubServer.fail("请先登录");
        }
        if (s.find("teams", "team_id", teamId) == null) {
            return StubServer.fail("球队不存在");
        }
        String playerId = player.getString("player_id");
        // array() turns the power text into Integers, so a 经理 holding [5,8] passes refuse(...,
        // "5"). With a null power this branch is skipped and only the captain passes.
        if (power != null && array(power(s, teamId, playerId)).contains(Integer.valueOf(power))) {
            return null;
        }
        return playerId.equals(s.find("teams", "team_id", teamId).getString("captain")) ? null : StubServer.fail("您没有该权限");
    }

    /** The player's powers in the team as JSON array text ("[]" for none), as the team page reads them. */
    static String power(StubServer s, String teamId, String playerId) {
        JSONObject team = s.find("teams", "team_id", teamId);
        // The captain gets every power whatever his member row says.
        if (team != null && playerId.equals(team.getString("captain"))) {
            return ALL_POWER;
        }
        JSONObject member = member(s, teamId, playerId);
        // A player with no member row in the team gets "[]". Anyone else gets the power text of
        // his resolved position.
        return member == null ? "[]" : position(s, member).getString("power");
    }

    /** The team's positions in their order, made (队长, 经理, 队员) when it has none yet. */
    static List<JSONObject> positions(StubServer s, String teamId) {
        List<JSONObject> positions = s.where("positions", "team_id", teamId);
        if (positions.isEmpty()) {
            // The defaults are 队长 with every power, 经理 with [5,8] (notice and match sign-up), and
            // 队员 with none. They get sorts 1 to 3, and only 队长 has captain set to true.
            String[][] defaults = {{"队长", ALL_POWER}, {"经理", "[5,8]"}, {"队员", "[]"}};
            for (int i = 0; i < defaults.length; i++) {
                JSONObject position = new JSONObject(true);
                position.put("pst_id", s.newId());
                position.put("team_id", teamId);
                position.put("position", defaults[i][0]);
                position.put("power", defaults[i][1]);
                position.put("sort", i + 1);
                position.put("captain", i == 0);
                s.table("positions").add(position);
                positions.add(position);
            }
        }
        // The list is sorted ascending by sort. Callers rely on the first entry being the highest
        // rank and the last the lowest.
        Collections.sort(positions, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.getIntValue("sort") - b.getIntValue("sort");
            }
        });
        return positions;
    }

    /** The member's position; without one the captain's is 队长 and the others' 队员. */
    static JSONObject position(StubServer s, JSONObject member) {
        String teamId = member.getString("team_id");
        List<JSONObject> positions = positions(s, teamId);
        // A stored pst_id that names one of the team's positions is used as is.
        int at = index(positions, member.getString("pst_id"));
        if (at >= 0) {
            return positions.get(at);
        }
        // Without such an id, the captain gets the position flagged captain and anyone else the
        // one named 队员.
        boolean captain = member.getString("player_id").equals(s.find("teams", "team_id", teamId).getString("captain"));
        for (JSONObject position : positions) {
            if (captain ? position.getBooleanValue("captain") : position.getString("position").equals("队员")) {
                return position;
            }
        }
        // If 队员 has been renamed, a member without a position falls back to the last,
        // lowest-ranked position.
        return positions.get(positions.size() - 1);
    }

    /** The badges of the seed with the team's progress (phase = level reached); only those reached if earned. */
    static List<JSONObject> badges(StubServer s, String teamId, boolean earned) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject badge : s.table("badges")) {
            // The badge's stat is counted fresh on every call, so progress always reflects the
            // current tables.
            int now = count(s, teamId, badge.getString("stat"));
            JSONArray steps = badge.getJSONArray("steps");
            int level = 0;
            // level is the number of steps reached. With steps [5,10,20], a count of 3 gives 0, 12
            // gives 2 and 25 gives 3.
            while (level < steps.size() && now >= steps.getIntValue(level)) {
                level++;
            }
            // With earned set, badges at level 0 are dropped.
            if (earned && level == 0) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("badge_id", badge.getString("badge_id"));
            row.put("badge_name", badge.getString("badge_name"));
            row.put("image", badge.getString("image"));
            row.put("miaoshu", badge.getString("miaoshu"));
            row.put("phase", String.valueOf(level));
            // phase and level carry the same number.
            row.put("level", String.valueOf(level));
            row.put("now", String.valueOf(now));
            // next is the step to reach next, capped at the last step. With steps [5,10,20], level
            // 2 gives 20 and level 3 still gives 20.
            row.put("next", steps.getString(Math.min(level, steps.size() - 1)));
            list.add(row);
        }
        return list;
    }

    /** The badges the team page shows, in the order chosen (/badge/hot). */
    static List<JSONObject> shownBadges(StubServer s, String teamId) {
        JSONObject team = s.find("teams", "team_id", teamId);
        JSONArray hot = array(team == null ? null : team.getString("hot"));
        List<JSONObject> shown = new ArrayList<JSONObject>();
        // The shown badges follow the order stored in hot. An id that is no longer earned drops
        // out silently, and an id stored twice is shown twice.
        for (int i = 0; hot != null && i < hot.size(); i++) {
            for (JSONObject badge : badges(s, teamId, true)) {
                if (badge.getString("badge_id").equals(hot.getString(i))) {
                    shown.add(badge);
                }
            }
        }
        return shown;
    }

    /** The team's photos, newest first. */
    static List<JSONObject> photos(StubServer s, String teamId) {
        List<JSONObject> photos = s.where("photos", "team_id", teamId);
        // The result of where is reversed, so the photo row stored last comes first.
        Collections.reverse(photos);
        return photos;
    }

    /** A photo as PhotoBean reads it: its row, its likes, and whether the player liked it. */
    static JSONObject photoRow(StubServer s, JSONObject photo, JSONObject player) {
        JSONObject row = new JSONObject(true);
        // Copying keeps the removal of team_id off the stored row.
        row.putAll(photo);
        row.remove("team_id");
        row.put("praise", s.where("praises", "photo_id", photo.getString("photo_id")).size());
        // click is 1 only when a logged-in player has a praise row for this photo.
        row.put("click", player != null && praise(s, photo.getString("photo_id"), player) != null ? 1 : 0);
        return row;
    }

    private static int count(StubServer s, String teamId, String stat) {
        // Five stats are computed here. Any other stat name is read as an integer field of the
        // team row, and fastjson's getIntValue gives 0 when the field is missing.
        if (stat.equals("members")) {
            return s.where("members", "team_id", teamId).size();
        } else if (stat.equals("photos")) {
            return photos(s, teamId).size();
        } else if (stat.equals("praises")) {
            int praises = 0;
            for (JSONObject photo : photos(s, teamId)) {
                praises += s.where("praises", "photo_id", photo.getString("photo_id")).size();
            }
            return praises;
        } else if (stat.equals("positions")) {
            // Counting positions goes through positions(), which makes the defaults, so this count
            // is at least three.
            return positions(s, teamId).size();
        } else if (stat.equals("notice")) {
            String bbs = s.find("teams", "team_id", teamId).getString("bbs");
            // A team that has a notice counts 1, one without counts 0.
            return bbs == null || bbs.isEmpty() ? 0 : 1;
        }
        return s.find("teams", "team_id", teamId).getIntValue(stat);
    }

    private static String checkPosition(List<JSONObject> positions, String name, JSONObject self, String power) {
        // The checks run in order: empty name, length, duplicate, then power text. Callers trim
        // the name before passing it.
        if (name.isEmpty()) {
            return "请输入位置名称";
        }
        // The limit is ten chars, so "十一个字的位置名称长" fails at eleven.
        if (name.length() > 10) {
            return "位置名称最多10个字";
        }
        for (JSONObject position : positions) {
            // The comparison is exact, and the position being edited (self) is skipped.
            if (position != self && position.getString("position").equals(name)) {
                return "位置已存在";
            }
        }
        // An empty power string becomes an empty array, which is accepted.
        return array(power) == null ? "权限有误" : null;
    }

    private static JSONObject member(StubServer s, String teamId, String playerId) {
        // This returns the first member row for the player in this team, or null when there is
        // none.
        for (JSONObject member : s.where("members", "team_id", teamId)) {
            if (member.getString("player_id").equals(playerId)) {
                return member;
            }
        }
        return null;
    }

    private static JSONObject teamPhoto(StubServer s, StubServer.Req req) {
        JSONObject photo = s.find("photos", "photo_id", req.p("photo_id"));
        // A photo belonging to a different team counts as not found.
        return photo != null && photo.getString("team_id").equals(req.p("team_id")) ? photo : null;
    }

    private static JSONObject praise(StubServer s, String photoId, JSONObject player) {
        // This returns the player's like of the photo, or null when he has none.
        for (JSONObject praise : s.where("praises", "photo_id", photoId)) {
            if (praise.getString("player_id").equals(player.getString("player_id"))) {
                return praise;
            }
        }
        return null;
    }

    /**
     * Positions are matched by pst_id text, and the method returns -1 when none matches.
     */
    private static int index(List<JSONObject> positions, String pstId) {
        for (int i = 0; i < positions.size(); i++) {
            if (positions.get(i).getString("pst_id").equals(pstId)) {
                return i;
            }
        }
        return -1;
    }

    /** A JSON array of numbers ("[3,1,2]"; "" = empty), or null when it is not one. */
    private static JSONArray array(String text) {
        // Null or blank text counts as an empty array, not as invalid.
        if (text == null || text.trim().isEmpty()) {
            return new JSONArray();
        }
        try {
            JSONArray array = JSON.parseArray(text);
            for (int i = 0; i < array.size(); i++) {
                // Each entry is turned into an Integer, so ["3",1] becomes [3,1]. That lets
                // contains(Integer) and the string comparisons of callers work either way. Text
                // that is not an array, or an entry that will not convert, throws and gives null.
                array.set(i, array.getInteger(i));
            }
            return array;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
