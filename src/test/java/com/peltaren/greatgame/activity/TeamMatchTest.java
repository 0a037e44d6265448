package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.peltaren.greatgame.ListUi;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;
import com.peltaren.greatgame.bean.HisMatchBean;
import com.peltaren.greatgame.bean.TeamInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The team page's match screens: its history, and applying for the G match. */
@RunWith(RobolectricTestRunner.class)
public class TeamMatchTest {

    /** Starts the app and logs in through the My tab with an account made already (Ui.login makes its own). */
    static Activity login(String phone) {
        Activity main = Ui.start();
        Ui.click(main, R.id.rb_my);
        Activity login = Ui.click(main, R.id.layout_myinfo);
        Ui.type(login, R.id.et_login_phoneNum, phone);
        Ui.type(login, R.id.et_login_pwd, "123456");
        Ui.click(login, R.id.btn_login);
        Ui.waitFor(login::isFinishing);
        return Ui.top();
    }

    @Test
    public void historyOfTheUsersTeamFiltersPagesAndOpensReports() {
        TestServer.start();
        TestServer.call("addMember", "101", TestServer.call("addAccount", "13800000081", "123456"), "");
        Activity main = login("13800000081");
        // what the team page's 历史战绩 starts (TeamFragment): the team is the stored TEAM_ID
        Activity his = Ui.open(new Intent(main, HisMatchActivity.class));
        ListView list = (ListView) his.findViewById(R.id.base_listview);
        ListUi.await(() -> ListUi.rows(list) == 10);
        ListUi.loadMore(list);
        ListUi.await(() -> ListUi.rows(list) == 11);
        Ui.click(his, R.id.radiobutton_03);
        ListUi.await(() -> ListUi.rows(list) == 3);
        Ui.click(his, R.id.radiobutton_02);
        ListUi.await(() -> ListUi.rows(list) == 7);
        Activity report = ListUi.clickRow(list, 0);
        assertTrue(report instanceof MatchReportActivity);
        assertEquals("11", ((HisMatchBean.DataEntity.InfoEntity)
                report.getIntent().getSerializableExtra("MatchInfo")).getMatch_id());
    }

    /** What the team page's 报名G赛 button starts (TeamFragment): the screen with the team's info. */
    private static Activity openApply(Activity main) {
        TeamInfoBean.DataEntity info = new TeamInfoBean.DataEntity();
        info.setTeam_name("测试联队");
        info.setMin_apply(3);
        info.setMax_apply(12);
        return Ui.open(new Intent(main, ApplyMatchActivity.class).putExtra("team_info", info));
    }

    @Test
    public void captainPicksPlayersAndAVenue() {
        TestServer.start();
        String captain = TestServer.call("addAccount", "13800000082", "123456");
        String team = TestServer.call("addTeam", captain, "测试联队");
        for (String phone : new String[]{"13800000083", "13800000084", "13800000085"}) {
            TestServer.call("addMember", team, TestServer.call("addAccount", phone, "123456"), "");
        }
        Activity apply = openApply(login("13800000082"));
        ListView players = (ListView) apply.findViewById(R.id.base_listview);
        ListUi.await(() -> ListUi.rows(players) == 4);
        assertEquals("队长", Ui.text(apply, R.id.tv_posi));
        Ui.type(apply, R.id.et_address, "广工大学城足球场");
        for (int row = 1; row <= 2; row++) {
            ListUi.row(players, row).findViewById(R.id.iv_change).performClick();
        }
        // two players are too few for the G match
        Ui.click(apply, R.id.btn_commit);
        ListUi.await(() -> "参赛球员须为3至12人".equals(Ui.lastToast()));
        ListUi.row(players, 3).findViewById(R.id.iv_change).performClick();
        assertEquals("3/12", Ui.text(apply, R.id.tv_max_apply));
        Ui.click(apply, R.id.btn_commit);
        ListUi.await(apply::isFinishing);
        assertEquals("报名成功！", Ui.lastToast());
        String entry = TestServer.call("dump", "baoming");
        assertTrue(entry, entry.contains("\"team_id\":\"" + team + "\"") && entry.contains("广工大学城足球场"));
    }

    @Test
    public void onlyTheCaptainMayApply() {
        TestServer.start();
        String captain = TestServer.call("addAccount", "13800000087", "123456");
        String team = TestServer.call("addTeam", captain, "测试二队");
        TestServer.call("addMember", team, TestServer.call("addAccount", "13800000088", "123456"), "");
        openApply(login("13800000088"));
        ListUi.await(() -> "只有队长可以报名比赛".equals(Ui.lastToast()));
    }
}
