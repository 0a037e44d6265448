package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.widget.ListView;

import com.peltaren.greatgame.ListUi;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MatchReportTest {

    @Test
    public void reportShowsScoreRefereesAndBothTeamsFigures() {
        Activity g = GMatchTest.openGMatch(2);
        Ui.click(g, R.id.matchhall_radiobutton_02);
        ListView schedule = GMatchTest.page(g, true);
        ListUi.await(() -> ListUi.rows(schedule) == 10);
        // the latest finished match in Guangzhou: 广工猛龙 3 : 2 华工雄狮
        Activity report = ListUi.clickRow(schedule, 1);
        ListUi.await(() -> Ui.text(report, R.id.tv_caipan_one).equals("主裁判：张立"));
        assertEquals("广工猛龙 3 : 2 华工雄狮", Ui.text(report, R.id.tv_host_name) + " " + Ui.text(report, R.id.tv_host_point)
                + " : " + Ui.text(report, R.id.tv_guest_point) + " " + Ui.text(report, R.id.tv_guest_name));
        assertEquals("助理裁判：李明", Ui.text(report, R.id.tv_caipan_three));
        assertEquals("12(6)", Ui.text(report, R.id.tv_host_shemen));
        assertEquals("7(3)", Ui.text(report, R.id.tv_guest_shemen));
        assertEquals("1", Ui.text(report, R.id.tv_guest_hongpai));
        Activity team = Ui.click(report, R.id.iv_guest_header);
        assertTrue(team instanceof TeamInfoActivity);
        assertEquals("102", team.getIntent().getStringExtra("team_id"));
    }
}
