package com.peltaren.greatgame.fragment;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.peltaren.greatgame.ListUi;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.Ui;
import com.peltaren.greatgame.activity.GMatchActivity;
import com.peltaren.greatgame.activity.LNMatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MatchTabTest {

    @Test
    public void leaguesRefreshAndOpenTheGMatchOrTheLeagueVote() {
        Activity main = Ui.start();
        Ui.click(main, R.id.rb_match);
        ListView list = ListUi.tabList(main, MenuMatchFragment.class);
        ListUi.await(() -> ListUi.rows(list) == 3);
        ListAdapter first = list.getAdapter();
        ListUi.pull(list);
        ListUi.await(() -> list.getAdapter() != first);
        assertEquals(3, ListUi.rows(list));

        assertTrue(ListUi.clickRow(list, 0) instanceof GMatchActivity);
        Ui.top().finish();
        Activity league = ListUi.clickRow(list, 1);
        assertTrue(league instanceof LNMatchActivity);
        assertEquals("2", league.getIntent().getStringExtra("league_id"));
    }
}
