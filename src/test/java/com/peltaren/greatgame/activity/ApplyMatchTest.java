package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.peltaren.greatgame.ListUi;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;
import com.peltaren.greatgame.bean.TeamInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplyMatchTest {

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
            TestServer.call("addMember", team, TestServer.call("addAccount", phone, "123456"));
        }
        Activity apply = openApply(HisMatchTest.login("13800000082"));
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
        TestServer.call("addMember", team, TestServer.call("addAccount", "13800000088", "123456"));
        openApply(HisMatchTest.login("13800000088"));
        ListUi.await(() -> "只有队长可以报名比赛".equals(Ui.lastToast()));
    }
}
