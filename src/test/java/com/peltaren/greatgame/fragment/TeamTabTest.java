/*
 * Drives the app's team tab under Robolectric. Each test seeds rows with TestServer.call under its
 * own phone number, then checks what the tab and the screens it opens show, and what the server's
 * rows hold afterwards. The server's rows outlive a single test, so a test that changes a shared
 * row, such as a round's status, puts it back in a finally block. Counts that the data can move,
 * like a team's fans, are read back from the server at assertion time rather than written as fixed
 * numbers. The helpers open and vote hold steps that several checks repeat.
 */
package com.peltaren.greatgame.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltaren.greatgame.ListUi;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TeamUi;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;
import com.peltaren.greatgame.activity.EditNoticeActivity;
import com.peltaren.greatgame.activity.HisMatchActivity;
import com.peltaren.greatgame.activity.ManagerPhotoActivity;
import com.peltaren.greatgame.activity.ManagerTeamActivity;
import com.peltaren.greatgame.activity.TeamGradeActivity;
import com.peltaren.greatgame.activity.PlayerListActivity;
import com.peltaren.greatgame.activity.TeamInfoActivity;
import com.peltaren.greatgame.bean.TeamInfoBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.PreferenceUtil;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamTabTest {

    @Test
    public void loggedOutTheTabOffersTeamsButAsksToLogIn() {
        Activity main = Ui.start();
        TeamUi.teamTab(main);
        // With nobody logged in, the tab still renders its no-team text (您还没有球队, 'you have no team
        // yet').
        assertTrue(Ui.screenText(main.findViewById(R.id.container_team)).contains("您还没有球队"));
        Ui.click(main, R.id.layout_att_team);
        assertEquals("登录后才有权限进入！", Ui.lastToast());
        // The refused tap must open no screen; the check compares by identity, so any activity
        // pushed over main by the click fails it.
        assertTrue(Ui.top() == main);
    }

    @Test
    public void teamPageShowsTheTeamVotesAndUnfollows() {
        // The account starts with now_ticket 5, the pool both votes below draw from: 5 − 2 = 3,
        // then 3 − 1 = 2.
        String id = TeamUi.account("13800060011", "{\"now_ticket\": 5}");
        // Following team 1, without a members row, is what makes this a follower's view: 0/30
        // members and an unfollow button.
        TestServer.call("upsert", "follows", "player_id", id, "{\"team_id\": \"1\"}");
        Activity main = Ui.login("13800060011");
        // The tab is opened only once the account's 5 tickets are in the local preferences.
        Ui.waitFor(() -> PreferenceUtil.loadInt(MyApplication.NOW_TICKET, 0) == 5);
        TeamUi.teamTab(main);
        // The team's page fills in asynchronously; the name is the signal the assertions that
        // follow rely on.
        Ui.waitFor(() -> Ui.text(main, R.id.tv_team_name).equals("中大雄狮"));
        assertEquals("中山大学", Ui.text(main, R.id.tv_school));
        assertEquals("广州市赛区", Ui.text(main, R.id.tv_match_area));
        // The fan count comes from the teams row when the check runs, so it holds whatever count
        // the data has then.
        assertEquals(TeamUi.row("teams", "team_id", "1").getString("fans") + "名粉丝", Ui.text(main, R.id.tv_user_fans));
        assertEquals("本周六下午训练，准时到场。", Ui.text(main, R.id.tv_bbs));
        assertEquals("0/0/0", Ui.text(main, R.id.tv_match_changci));
        // A follower is not counted among the members, hence 0/30; compare 1/30 in the member test
        // below.
        assertEquals("0/30", Ui.text(main, R.id.tv_member_num));
        assertEquals("取消关注", Ui.text(main, R.id.btn_commit));
        // a follower's 功能 tab has no management rows
        assertEquals(View.GONE, main.findViewById(R.id.layout_team_manager).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_ticket_box).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_fans_rank).getVisibility());

        // G match: voting stage, 2 of the 5 tickets
        assertEquals(View.VISIBLE, main.findViewById(R.id.match_status_1_nobaoji).getVisibility());
        vote(main, R.id.btn_vote_nobaoji, "2");
        Ui.waitFor(() -> Ui.text(main, R.id.tv_vote_num_nobaoji).equals("2"));
        // 5 − 2 = 3: the vote is charged on the server's players row, not just shown on screen.
        assertEquals(3, TeamUi.row("players", "player_id", id).getIntValue("now_ticket"));
        // the league's revival board: 1 more ticket
        Ui.waitFor(() -> main.findViewById(R.id.radiobutton_lnmatch).getVisibility() == View.VISIBLE);
        // The revival tab appears only after its data loads, which is why the wait above comes
        // before this click.
        Ui.click(main, R.id.radiobutton_lnmatch);
        vote(main, R.id.btn_vote_ln, "1");
        Ui.waitFor(() -> Ui.text(main, R.id.tv_vote_num_vote0_ln).equals("1"));
        // With its 1 vote the team is reported at first place (第1名) on the revival board.
        assertEquals("球队目前处于复活榜第1名", Ui.text(main, R.id.tv_rank_vote0_ln));
        // 3 − 1 = 2 tickets left after both votes.
        assertEquals(2, TeamUi.row("players", "player_id", id).getIntValue("now_ticket"));

        // For a follower btn_commit reads 取消关注 (unfollow); afterwards the tab falls back to
        // layout_att_team and the follows row is gone from the server.
        Ui.click(main, R.id.btn_commit);
        Ui.waitFor(() -> "取消关注成功".equals(Ui.lastToast()));
        Ui.waitFor(() -> main.findViewById(R.id.layout_att_team) != null);
        assertNull(TeamUi.row("follows", "player_id", id));
    }

    @Test
    public void aMemberLeavesHisTeam() {
        String id = TeamUi.account("13800060012", "{}");
        // Type 2 with pst_id 0 makes this account a plain member of team 2: it counts toward 1/30
        // but, unlike the captain with type 1 in the ticket-box test, gets no management row.
        TestServer.call("upsert", "members", "player_id", id, "{\"team_id\": \"2\", \"type\": \"2\", \"pst_id\": \"0\"}");
        Activity main = Ui.login("13800060012");
        TeamUi.teamTab(main);
        Ui.waitFor(() -> Ui.text(main, R.id.tv_team_name).equals("华工猛虎"));
        assertEquals("1/30", Ui.text(main, R.id.tv_member_num));
        assertEquals(View.VISIBLE, main.findViewById(R.id.match_status_1_isbaoji).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_team_manager).getVisibility());
        // For a member btn_commit leaves the team; the tab then shows layout_join_team instead,
        // and the members row is deleted.
        Ui.click(main, R.id.btn_commit);
        Ui.waitFor(() -> "退出球队成功".equals(Ui.lastToast()));
        Ui.waitFor(() -> main.findViewById(R.id.layout_join_team) != null);
        assertNull(TeamUi.row("members", "player_id", id));
    }

    @Test
    public void listTabOpensAnotherTeamsPage() {
        String id = TeamUi.account("13800060013", "{}");
        // Following team 5 gives the tab a team to load before the list of teams is opened.
        TestServer.call("upsert", "follows", "player_id", id, "{\"team_id\": \"5\"}");
        Activity main = Ui.login("13800060013");
        TeamUi.teamTab(main);
        View tab = main.findViewById(R.id.container_team);
        Ui.click(main, R.id.radiobutton_03);
        // The list is looked up inside the tab's own view, since base_listview is an id other
        // screens reuse, as the fans rank below does.
        ListView rows = (ListView) tab.findViewById(R.id.base_listview);
        // the page's first loads (the tab's and this button's) have come before the search, so
        // neither lands after it
        Ui.waitFor(() -> TeamUi.position(rows, "北大未名") > 0);
        Ui.waitMillis(500);
        TeamUi.search(tab, "雄狮");
        // Positions start at 1 because XListView keeps its refresh header at 0, so > 0 means the
        // row is shown; the test reads < 0 as absent, and the search is done once 北大未名 has been
        // filtered out.
        Ui.waitFor(() -> TeamUi.position(rows, "中大雄狮") > 0 && TeamUi.position(rows, "北大未名") < 0);
        int position = TeamUi.position(rows, "中大雄狮");
        // The row's position is passed as its id too.
        rows.performItemClick(null, position, position);
        Activity info = Ui.settle();
        assertTrue(info instanceof TeamInfoActivity);
        Ui.waitFor(() -> Ui.text(info, R.id.tv_team_name).equals("中大雄狮"));
        assertEquals("广州市赛区", Ui.text(info, R.id.tv_match_area));
        // Opened from the list, another team's page keeps btn_commit INVISIBLE, so it still takes
        // its space.
        assertEquals(View.INVISIBLE, info.findViewById(R.id.btn_commit).getVisibility());
        // the notice opens read only
        Activity notice = Ui.click(info, R.id.layout_notice);
        assertTrue(notice instanceof EditNoticeActivity);
        assertEquals("本周六下午训练，准时到场。", Ui.text(notice, R.id.et_notice));
        // Read only here means the EditText can't take focus and the edit button is GONE.
        assertFalse(notice.findViewById(R.id.et_notice).isFocusable());
        assertEquals(View.GONE, notice.findViewById(R.id.btn_edit).getVisibility());
        // Finishing the notice first returns to the team page, where layout_team_players opens the
        // player list.
        notice.finish();
        assertTrue(Ui.click(Ui.top(), R.id.layout_team_players) instanceof PlayerListActivity);
    }

    @Test
    public void fansRankPutsThisWeeksVotersFirst() {
        String voter = TeamUi.account("13800060014", "{}");
        TestServer.call("upsert", "follows", "player_id", voter, "{\"team_id\": \"9\"}");
        // The voter cast 3 votes for team 9 in round 1 of league 1 just now; vote_time is in
        // seconds (currentTimeMillis / 1000), which keeps it inside this week.
        TestServer.call("upsert", "votes", "player_id", voter, "{\"team_id\": \"9\", \"league_id\": \"1\", \"round\": \"1\", \"num\": 3, \"vote_time\": "
                + System.currentTimeMillis() / 1000 + "}");
        // This account opens the rank; it follows team 9 too but has no votes.
        String id = TeamUi.account("13800060015", "{}");
        TestServer.call("upsert", "follows", "player_id", id, "{\"team_id\": \"9\"}");
        // Nine more followers, 13800060150 to 13800060158, bring team 9 to 11, and the test
        // expects the last of them only after loading more.
        for (int i = 0; i < 9; i++) {
            TestServer.call("addRow", "follows", "{\"player_id\": \"" + TeamUi.account("1380006015" + i, "{}") + "\", \"team_id\": \"9\"}");
        }
        Activity main = Ui.login("13800060015");
        TeamUi.teamTab(main);
        Activity rank = Ui.click(main, R.id.layout_fans_rank);
        ListView rows = (ListView) rank.findViewById(R.id.base_listview);
        // Phone numbers are masked to the first three and last four digits: 13800060015 shows as
        // 138****0015.
        Ui.waitFor(() -> TeamUi.position(rows, "138****0015") > 0);
        // The voter with this week's 3 votes sits above the account with none, and its row shows
        // the 3.
        assertTrue(TeamUi.position(rows, "138****0014") < TeamUi.position(rows, "138****0015"));
        assertTrue(Ui.screenText(TeamUi.row(rows, "138****0014")).contains("3"));
        // a second page that fails comes on the next try
        TestServer.call("failNext", "/team/followlist");
        ListUi.loadMore(rows);
        TextView more = (TextView) rows.findViewById(R.id.xlistview_footer_hint_textview);
        // After the failed page the footer hint returns to 点击加载更多 ('tap to load more'), and the
        // next load-more must bring the missing page holding 138****0158.
        Ui.waitFor(() -> more.getText().toString().equals("点击加载更多"));
        ListUi.loadMore(rows);
        Ui.waitFor(() -> TeamUi.position(rows, "138****0158") > 0);
    }

    @Test
    public void ticketBoxOpensWhenAllMembersSignedInAndGivesOnce() {
        String id = TeamUi.account("13800060016", "{}");
        // Today's sign-in (LocalDate.now()) is what the box counts: one sign-in for the team's one
        // member, so tv_signin_num reads 1 and the draw opens.
        TestServer.call("addRow", "signins", "{\"player_id\": \"" + id + "\", \"date\": \"" + LocalDate.now() + "\"}");
        // A new team 608000, whose captain is this account, with zero fans and an empty notice, so
        // other tests' teams play no part in the box.
        TestServer.call("upsert", "teams", "team_id", "608000", "{\"team_name\": \"宝箱队\", \"logo\": \"\", \"university\": \"中山大学\", \"univ_id\": \"3001\", "
                + "\"province\": \"3\", \"city\": \"301\", \"captain\": \"" + id + "\", \"fans\": 0, \"bbs\": \"\"}");
        // With captain set to this account and member type 1, the 功能 rows checked below are shown.
        TestServer.call("upsert", "members", "player_id", id, "{\"team_id\": \"608000\", \"type\": \"1\", \"pst_id\": \"0\"}");
        Activity main = Ui.login("13800060016");
        TeamUi.teamTab(main);
        Ui.waitFor(() -> Ui.text(main, R.id.tv_team_name).equals("宝箱队"));
        // a captain's 功能 rows open the team's management, photos and history
        assertTrue(open(main, R.id.layout_team_manager) instanceof ManagerTeamActivity);
        assertTrue(open(main, R.id.layout_photo_manager) instanceof ManagerPhotoActivity);
        assertTrue(open(main, R.id.layout_his_record) instanceof HisMatchActivity);
        Activity box = Ui.click(main, R.id.layout_ticket_box);
        Ui.waitFor(() -> box.findViewById(R.id.btn_draw).getVisibility() == View.VISIBLE);
        assertEquals("1", Ui.text(box, R.id.tv_signin_num));
        Ui.click(box, R.id.btn_draw);
        Dialog draw = ShadowDialog.getLatestDialog();
        // The confirm dialog offers 10 tickets (您可领取10张球票, 'you can claim 10 tickets').
        assertTrue(Ui.screenText(draw.getWindow().getDecorView()).contains("您可领取10张球票"));
        Ui.click(draw.findViewById(R.id.confirm_btn));
        // After claiming, tv_draw replaces btn_draw so the reward can't be drawn twice, the
        // players row holds 10 tickets, and the box's list gets a row showing 10.
        Ui.waitFor(() -> box.findViewById(R.id.tv_draw).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, box.findViewById(R.id.btn_draw).getVisibility());
        assertEquals(10, TeamUi.row("players", "player_id", id).getIntValue("now_ticket"));
        assertNotNull(TeamUi.row((ListView) box.findViewById(R.id.base_listview), "10"));
        // once the session has ended, the box says so
        TestServer.call("upsert", "players", "player_id", id, "{\"player_token\": \"\"}");
        box.finish();
        Ui.click(main, R.id.layout_ticket_box);
        Ui.waitFor(() -> "请先登录".equals(Ui.lastToast()));
    }

    @Test
    public void gradeShowsTheTeamsRecordAndFiveRulePages() {
        String id = TeamUi.account("13800060017", "{}");
        // Team 6 is followed so the tab has a team whose grade page opens from tv_team_level.
        TestServer.call("upsert", "follows", "player_id", id, "{\"team_id\": \"6\"}");
        Activity main = Ui.login("13800060017");
        TeamUi.teamTab(main);
        Ui.waitFor(() -> Ui.text(main, R.id.tv_team_name).equals("清华紫荆"));
        assertEquals("1段", Ui.text(main, R.id.tv_team_level));
        Activity grade = Ui.click(main, R.id.tv_team_level);
        Ui.waitFor(() -> ((ViewPager) grade.findViewById(R.id.viewpager_level)).getAdapter() != null);
        // Five rule pages; the adapter is set only after loading, which is why the wait above is
        // needed.
        assertEquals(5, ((ViewPager) grade.findViewById(R.id.viewpager_level)).getAdapter().getCount());
        // 升至Lv2 ('up to Lv2') names the level after the team's current one.
        assertEquals("升至Lv2", Ui.text(grade, R.id.tv_grade_add));
        Ui.waitFor(() -> Ui.text(grade, R.id.tv_team_fansnum).equals("粉丝：" + TeamUi.row("teams", "team_id", "6").getString("fans")));
        // With no matches the win rate reads 0.00% and the match count 0.
        assertEquals("胜率：0.00%", Ui.text(grade, R.id.tv_team_win));
        assertEquals("比赛场次：0", Ui.text(grade, R.id.tv_team_matchnum));
        // at Lv5 the next level is the next 段's Lv1
        TeamInfoBean.DataEntity lv5 = (TeamInfoBean.DataEntity) grade.getIntent().getSerializableExtra("team_info");
        lv5.setLevel(5);
        Activity top = Robolectric.buildActivity(TeamGradeActivity.class, new Intent().putExtra("team_info", lv5)).setup().get();
        Ui.waitFor(() -> ((ViewPager) top.findViewById(R.id.viewpager_level)).getAdapter() != null);
        assertEquals("升至2段Lv1", Ui.text(top, R.id.tv_grade_add));
    }

    @Test
    public void onMatchDayATieIsNoWinForTheHostTeam() {
        String id = TeamUi.account("13800060018", "{}");
        TestServer.call("upsert", "follows", "player_id", id, "{\"team_id\": \"102\"}");
        // the G match's round is being played: 华工雄狮 hosts 暨大风暴, 0:0
        TestServer.call("upsert", "rounds", "league_id", "1", "{\"status\": \"3\"}");
        try {
            Activity main = Ui.login("13800060018");
            // The tab is opened only once team 102 is saved locally as this player's team.
            Ui.waitFor(() -> PreferenceUtil.loadString(MyApplication.TEAM_ID, "").equals("102"));
            TeamUi.teamTab(main);
            Ui.waitFor(() -> Ui.text(main, R.id.tv_host_name).equals("华工雄狮"));
            assertEquals("暨大风暴", Ui.text(main, R.id.tv_guest_name));
            ImageView result = (ImageView) main.findViewById(R.id.iv_is_jinji_succ);
            // At 0:0 the host 华工雄狮 shows team_baoji_fail, checked through the drawable's resource
            // id: a tie counts as no win.
            assertEquals(R.drawable.team_baoji_fail, shadowOf(result.getDrawable()).getCreatedFromResId());
        } finally {
            TestServer.call("upsert", "rounds", "league_id", "1", "{\"status\": \"1\"}");
        }
    }

    @Test
    public void aTeamListPageThatFailsIsAskedForAgain() {
        String id = TeamUi.account("13800060019", "{}");
        TestServer.call("upsert", "follows", "player_id", id, "{\"team_id\": \"3\"}");
        Activity main = Ui.login("13800060019");
        Ui.waitFor(() -> PreferenceUtil.loadString(MyApplication.TEAM_ID, "").equals("3"));
        TeamUi.teamTab(main);
        Ui.click(main, R.id.radiobutton_03);
        View tab = main.findViewById(R.id.container_team);
        // The list view exists only after the tab has switched, so it is looked up after this
        // wait.
        ListUi.await(() -> tab.findViewById(R.id.base_listview) != null);
        ListView rows = (ListView) tab.findViewById(R.id.base_listview);
        // The first page holds 10 teams; a later successful page must bring the count to 20.
        Ui.waitFor(() -> ListUi.rows(rows) == 10);
        // the page's first loads (the tab's and this button's) have both come
        Ui.waitMillis(500);
        // The first forced failure has no body: its toast is the HTTP reason phrase, Service
        // Unavailable, and the footer returns to 点击加载更多 so the page can be asked for again.
        TestServer.call("failNext", "/team/list");
        ListUi.loadMore(rows);
        Ui.waitFor(() -> ((TextView) rows.findViewById(R.id.xlistview_footer_hint_textview)).getText().equals("点击加载更多"));
        assertEquals("Service Unavailable", Ui.lastToast());
        // The second failure is a normal reply with stat -1; its msg, 稍后再试 ('try again later'),
        // becomes the toast.
        TestServer.call("failNext", "/team/list", "{\"stat\":-1,\"msg\":\"稍后再试\"}");
        ListUi.loadMore(rows);
        Ui.waitFor(() -> "稍后再试".equals(Ui.lastToast()));
        // The third try succeeds and is appended, 10 + 10 = 20 rows, so neither failure lost or
        // doubled a page.
        ListUi.loadMore(rows);
        Ui.waitFor(() -> ListUi.rows(rows) == 20);
    }

    /** Opens the screen of the row, then goes back. */
    private static Activity open(Activity main, int row) {
        Activity screen = Ui.click(main, row);
        screen.finish();
        Ui.top();
        // The finished screen is still returned so callers can check its type.
        return screen;
    }

    /**
     * Enters num in the voting dialog and confirms, then waits for both the 投票成功！ toast and the
     * dialog closing, so a following vote or click doesn't land on the old dialog.
     */
    private static void vote(Activity main, int button, String num) {
        Ui.click(main, button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_saji_et_vote)).setText(num);
        Ui.click(dialog.findViewById(R.id.dialog_saji_bt_sure));
        Ui.waitFor(() -> "投票成功！".equals(Ui.lastToast()) && !dialog.isShowing());
    }
}
