package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltaren.greatgame.ListUi;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.Ui;
import com.peltaren.greatgame.fragment.MenuMatchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LNMatchTest {

    private static ListView teams(Activity ln, int count) {
        ListView list = (ListView) ln.findViewById(R.id.base_listview);
        ListUi.await(() -> ListUi.rows(list) == count);
        return list;
    }

    @Test
    public void roundDeadlineTeamsAndTheVotesRefused() {
        Activity main = Ui.login("13800000086");
        Ui.click(main, R.id.rb_match);
        ListView leagues = ListUi.tabList(main, MenuMatchFragment.class);
        ListUi.await(() -> ListUi.rows(leagues) == 3);

        // 广州高校联赛: round 3 open till 2100; one team is revived, the first by votes then rank
        Activity ln = ListUi.clickRow(leagues, 1);
        ListView list = teams(ln, 3);
        assertTrue(Ui.text(ln, R.id.tv_time_end).startsWith("第3轮投票截止：2100年01月01日"));
        View first = ListUi.row(list, 0);
        assertEquals("广工猛龙", ((TextView) first.findViewById(R.id.tv_team_name)).getText().toString());
        assertEquals("3胜1平0负", ((TextView) first.findViewById(R.id.tv_team_win)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_is_fuhuo).getVisibility());
        assertEquals(View.INVISIBLE, ListUi.row(list, 1).findViewById(R.id.tv_is_fuhuo).getVisibility());
        // a new account has no tickets
        Ui.click(first.findViewById(R.id.btn_vote));
        assertEquals("目前您拥有的票数为零！", Ui.lastToast());
        ln.finish();
        Ui.top();

        // 杭州高校杯: its round closed in 2016, so its vote buttons are off
        Activity closed = ListUi.clickRow(leagues, 2);
        assertFalse(ListUi.row(teams(closed, 2), 0).findViewById(R.id.btn_vote).isClickable());
    }
}
