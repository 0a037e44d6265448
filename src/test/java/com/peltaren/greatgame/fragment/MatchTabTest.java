/*
 * Runs the match tab's league list and a league's vote screen against TestServer, where the seeded
 * data holds four leagues. leagues opens the tab and waits for those four rows, and teams waits
 * for a league's team list. The tests check refreshes that fail, come back empty or are refused,
 * which screen each league row opens, the round deadline and revived marks, a vote refused for
 * lack of tickets, a closed round's disabled buttons, and a vote that takes tickets from the
 * player.
 */
package com.peltaren.greatgame.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltaren.greatgame.ListUi;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TeamUi;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;
import com.peltaren.greatgame.activity.GMatchActivity;
import com.peltaren.greatgame.activity.LNMatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MatchTabTest {

    private static ListView leagues(Activity main) {
        // Switching to the match tab is what starts the league load, so the helper must click
        // before it looks up the fragment's list.
        Ui.click(main, R.id.rb_match);
        ListView list = ListUi.tabList(main, MenuMatchFragment.class);
        ListUi.await(() -> ListUi.rows(list) == 4);
        return list;
    }

    private static ListView teams(Activity league, int count) {
        ListView list = (ListView) league.findViewById(R.id.base_listview);
        ListUi.await(() -> ListUi.rows(list) == count);
        return list;
    }

    @Test
    public void leaguesRefreshAndOpenTheGMatchOrTheLeagueVote() {
        ListView list = leagues(Ui.start());
        // A refresh swaps in a new adapter, so holding the old one lets the test wait for the
        // reload to finish.
        ListAdapter first = list.getAdapter();
        ListUi.pull(list);
        ListUi.await(() -> list.getAdapter() != first);
        assertEquals(4, ListUi.rows(list));
        // a refresh that fails stops and is told, and the rows stay
        TestServer.call("failNext", "/league/saishi");
        ListUi.pull(list);
        // The header spinner going away marks the end of the refresh, even when no rows change.
        ListUi.await(() -> list.findViewById(R.id.xlistview_header_progressbar).getVisibility() == View.GONE);
        assertEquals("网络不给力", Ui.lastToast());
        assertEquals(4, ListUi.rows(list));
        // an empty answer takes the rows away
        TestServer.call("failNext", "/league/saishi", "{\"stat\":1,\"msg\":\"succ\",\"data\":[]}");
        ListUi.pull(list);
        ListUi.await(() -> ListUi.rows(list) == 0);
        // With no failure queued, the next pull gets the four leagues back.
        ListUi.pull(list);
        ListUi.await(() -> ListUi.rows(list) == 4);
        // and so does one the server refuses
        TestServer.call("failNext", "/league/saishi", "{\"stat\":-1,\"msg\":\"稍后再试\"}");
        ListUi.pull(list);
        ListUi.await(() -> "稍后再试".equals(Ui.lastToast()));
        // A refused refresh also hides the header spinner.
        assertEquals(View.GONE, list.findViewById(R.id.xlistview_header_progressbar).getVisibility());

        assertTrue(ListUi.clickRow(list, 0) instanceof GMatchActivity);
        // Finish the G match screen so that Ui.top returns to the main activity before the next
        // row is clicked.
        Ui.top().finish();
        Activity league = ListUi.clickRow(list, 1);
        assertTrue(league instanceof LNMatchActivity);
        // Row 1 opens the league vote screen with league_id "2" as a string extra.
        assertEquals("2", league.getIntent().getStringExtra("league_id"));
    }

    @Test
    public void leagueVoteShowsRoundDeadlineTeamsAndRefusesVotes() {
        ListView leagues = leagues(Ui.login("13800000086"));
        // 广州高校联赛: round 3 open till 2100; one team is revived, the first by votes then rank
        Activity league = ListUi.clickRow(leagues, 1);
        ListView list = teams(league, 3);
        // a failed refresh stops its spinner
        TestServer.call("failNext", "/league/votelist");
        ListUi.pull(list);
        View spinner = list.findViewById(R.id.xlistview_header_progressbar);
        // The spinner shows as soon as the pull is released, before the failed answer arrives.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        Ui.waitFor(() -> spinner.getVisibility() == View.GONE);
        assertTrue(Ui.text(league, R.id.tv_time_end).startsWith("第3轮投票截止：2100年01月01日"));
        View first = ListUi.row(list, 0);
        // The name and the win-draw-loss text of the top row are joined with a space so one assert
        // checks both.
        assertEquals("广工猛龙 3胜1平0负", ((TextView) first.findViewById(R.id.tv_team_name)).getText() + " "
                + ((TextView) first.findViewById(R.id.tv_team_win)).getText());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_is_fuhuo).getVisibility());
        assertEquals(View.INVISIBLE, ListUi.row(list, 1).findViewById(R.id.tv_is_fuhuo).getVisibility());
        // a new account has no tickets
        Ui.click(first.findViewById(R.id.btn_vote));
        assertEquals("目前您拥有的票数为零！", Ui.lastToast());
        league.finish();
        // Ui.top brings the main activity to the front again so the leagues list can be clicked.
        Ui.top();

        // 杭州高校杯: its round closed in 2016, so its vote buttons are off
        Activity closed = ListUi.clickRow(leagues, 2);
        assertFalse(ListUi.row(teams(closed, 2), 0).findViewById(R.id.btn_vote).isClickable());
    }

    @Test
    public void aLeagueVoteSpendsTicketsOnTheTeam() {
        // Seeds the account with 3 tickets before login, so it can vote.
        TeamUi.account("13800000089", "{\"now_ticket\": 3}");
        Activity league = ListUi.clickRow(leagues(Ui.login("13800000089")), 1);
        // the first team, so the order other tests see stays
        View first = ListUi.row(teams(league, 3), 0);
        Ui.click(first.findViewById(R.id.btn_vote));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_saji_et_vote)).setText("2");
        Ui.click(dialog.findViewById(R.id.dialog_saji_bt_sure));
        Ui.waitFor(() -> "投票成功！".equals(Ui.lastToast()));
        // 3 tickets minus the 2 voted leaves 1 on the player's row.
        assertEquals(1, TeamUi.row("players", "phone_number", "13800000089").getIntValue("now_ticket"));
        // The vote is stored for league 2 against team 101, the top row's team.
        assertEquals("101", TeamUi.row("votes", "league_id", "2").getString("team_id"));
    }
}
