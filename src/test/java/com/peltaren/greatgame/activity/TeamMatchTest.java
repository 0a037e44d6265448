/*
 * Drives the team page's match screens through the UI against TestServer, which each test restarts
 * and seeds with accounts, teams and members before logging in. The history test pages a list of
 * ten rows, makes two load-mores fail, then checks that the page number did not move on and that
 * the filter buttons narrow the rows. The apply test has the captain pick players and a venue,
 * checks the 3 to 12 player rule, and finds the entry in the server's baoming table. The last test
 * checks that a member who is not captain never sees the apply row.
 */
package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.peltaren.greatgame.ListUi;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TeamUi;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;
import com.peltaren.greatgame.bean.HisMatchBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The team page's match screens: its history, and applying for the G match. */
@RunWith(RobolectricTestRunner.class)
public class TeamMatchTest {

    @Test
    public void historyOfTheUsersTeamFiltersPagesAndOpensReports() {
        TestServer.start();
        // The new account joins team 101, so the team page opened after login lists that team's
        // history.
        TestServer.call("addMember", "101", TestServer.call("addAccount", "13800000081", "123456"), "");
        Activity his = TeamUi.fromTeamPage(Ui.login("13800000081"), R.id.layout_his_record);
        ListView list = (ListView) his.findViewById(R.id.base_listview);
        // The first page of history holds ten rows.
        ListUi.await(() -> ListUi.rows(list) == 10);
        // a failed load-more is told, and the next one asks for the same page
        TestServer.call("failNext", "/league/history");
        ListUi.loadMore(list);
        ListUi.await(() -> "Service Unavailable".equals(Ui.lastToast()));
        // so does one the server refuses
        TestServer.call("failNext", "/league/history", "{\"stat\":-1,\"msg\":\"稍后再试\"}");
        ListUi.loadMore(list);
        ListUi.await(() -> "稍后再试".equals(Ui.lastToast()));
        // After two failed load-mores, this third one adds exactly one row (10 to 11), so the
        // failures did not advance the page asked for.
        ListUi.loadMore(list);
        ListUi.await(() -> ListUi.rows(list) == 11);
        // Each radio button filters the same eleven loaded matches: 3 rows for one and 7 for the
        // other.
        Ui.click(his, R.id.radiobutton_03);
        ListUi.await(() -> ListUi.rows(list) == 3);
        Ui.click(his, R.id.radiobutton_02);
        ListUi.await(() -> ListUi.rows(list) == 7);
        // Row 0 of the filtered list opens the report, and the match bean passed as the MatchInfo
        // extra carries match id 11.
        Activity report = ListUi.clickRow(list, 0);
        assertTrue(report instanceof MatchReportActivity);
        assertEquals("11", ((HisMatchBean.DataEntity.InfoEntity)
                report.getIntent().getSerializableExtra("MatchInfo")).getMatch_id());
    }

    @Test
    public void captainPicksPlayersAndAVenue() {
        TestServer.start();
        String captain = TestServer.call("addAccount", "13800000082", "123456");
        // addTeam makes the account it is given the team's captain, which is why only this login
        // can reach the apply screen.
        String team = TestServer.call("addTeam", captain, "测试联队");
        for (String phone : new String[]{"13800000083", "13800000084", "13800000085"}) {
            TestServer.call("addMember", team, TestServer.call("addAccount", phone, "123456"), "");
        }
        Activity apply = TeamUi.fromTeamPage(Ui.login("13800000082"), R.id.btn_apply_Gmatch);
        ListView players = (ListView) apply.findViewById(R.id.base_listview);
        // Four rows: the captain plus the three members added above.
        ListUi.await(() -> ListUi.rows(players) == 4);
        assertEquals("队长", Ui.text(apply, R.id.tv_posi));
        Ui.type(apply, R.id.et_address, "广工大学城足球场");
        // Toggling rows 1 and 2 leaves two players picked, one short of the minimum.
        for (int row = 1; row <= 2; row++) {
            ListUi.row(players, row).findViewById(R.id.iv_change).performClick();
        }
        // two players are too few for the G match
        Ui.click(apply, R.id.btn_commit);
        ListUi.await(() -> "参赛球员须为3至12人".equals(Ui.lastToast()));
        // A third pick reaches the minimum, and the counter reads picked over the cap of 12.
        ListUi.row(players, 3).findViewById(R.id.iv_change).performClick();
        assertEquals("3/12", Ui.text(apply, R.id.tv_max_apply));
        Ui.click(apply, R.id.btn_commit);
        // A successful submit finishes the screen, so waiting for isFinishing is how the test
        // knows the server accepted it.
        ListUi.await(apply::isFinishing);
        assertEquals("报名成功！", Ui.lastToast());
        String entry = TestServer.call("dump", "baoming");
        assertTrue(entry, entry.contains("\"team_id\":\"" + team + "\"") && entry.contains("广工大学城足球场"));
    }

    @Test
    public void aPlainMemberMayNotApply() {
        TestServer.start();
        String captain = TestServer.call("addAccount", "13800000087", "123456");
        String team = TestServer.call("addTeam", captain, "测试二队");
        TestServer.call("addMember", team, TestServer.call("addAccount", "13800000088", "123456"), "");
        Activity main = Ui.login("13800000088");
        TeamUi.teamTab(main);
        // The wait on the team name makes sure the team tab has loaded before the apply row's
        // visibility is read.
        Ui.waitFor(() -> Ui.text(main, R.id.tv_team_name).equals("测试二队"));
        assertEquals(View.GONE, main.findViewById(R.id.layout_apply_Gmatch).getVisibility());
    }
}
