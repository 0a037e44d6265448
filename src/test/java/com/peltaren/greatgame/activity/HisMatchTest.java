package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.peltaren.greatgame.ListUi;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HisMatchTest {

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
        TestServer.call("addMember", "101", TestServer.call("addAccount", "13800000081", "123456"));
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
        assertEquals("11", ((com.peltaren.greatgame.bean.HisMatchBean.DataEntity.InfoEntity)
                report.getIntent().getSerializableExtra("MatchInfo")).getMatch_id());
    }
}
