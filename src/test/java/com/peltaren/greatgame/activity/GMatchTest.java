/*
 * Tests the G match screens reached from the match tab: picking a city, its grade groups and team
 * ranks, the schedule's paging, failure handling, search, recycled row views, the match report and
 * the city's notices. openGMatch picks a city only after the first city's two pages finish
 * loading, so late answers cannot overwrite the chosen city. head and page find views in the
 * shared header and in the pager's two lists.
 */
package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltaren.greatgame.ListUi;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;
import com.peltaren.greatgame.fragment.MenuMatchFragment;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.BroadcastKeys;
import com.peltaren.greatgame.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GMatchTest {

    /** From the app's start, the match tab's first league (the G match), in the city picked. */
    static Activity openGMatch(int city) {
        Activity main = Ui.start();
        Ui.click(main, R.id.rb_match);
        ListView leagues = ListUi.tabList(main, MenuMatchFragment.class);
        // The match tab lists four leagues, and row 0 is the G match.
        ListUi.await(() -> ListUi.rows(leagues) == 4);
        Activity g = ListUi.clickRow(leagues, 0);
        // A city name in the header means the city list has arrived.
        ListUi.await(() -> head(g, R.id.tv_head_left).getText().length() > 0);
        // the first city's grades and schedule have come, so neither lands after the picked city's
        ViewGroup pager = (ViewGroup) g.findViewById(R.id.match_pager);
        ListUi.await(() -> pager.getChildCount() == 2
                && pager.getChildAt(0).findViewById(R.id.loading_linear_layout).getVisibility() == View.GONE
                && pager.getChildAt(1).findViewById(R.id.loading_linear_layout).getVisibility() == View.GONE);
        Ui.click(head(g, R.id.tv_head_left));
        ListView cities = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_pop_city);
        // The popup's rows carry their own click listeners, so a fresh adapter view picks the city
        // without being laid out.
        cities.getAdapter().getView(city, null, cities).performClick();
        return g;
    }

    /** A view of the screen's shared header (BaseActivity.findViewById sees only the content). */
    static TextView head(Activity activity, int id) {
        return (TextView) activity.getWindow().getDecorView().findViewById(id);
    }

    /** The list of the 赛事 (grades) or the 赛程 (schedule) page. */
    static ListView page(Activity g, boolean schedule) {
        // The schedule page is the one that holds the search box, so the order of the pager's
        // children does not matter.
        View schedulePage = (View) g.findViewById(R.id.layout_search).getParent();
        ViewGroup pager = (ViewGroup) g.findViewById(R.id.match_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ((pager.getChildAt(i) == schedulePage) == schedule) {
                return (ListView) pager.getChildAt(i).findViewById(R.id.base_listview);
            }
        }
        throw new AssertionError();
    }

    @Test
    public void cityGradesAndSchedule() {
        Activity g = openGMatch(2);
        assertEquals("广州市", head(g, R.id.tv_head_left).getText().toString());
        // The chosen city is also saved as the area id in preferences.
        assertEquals("301", PreferenceUtil.loadString(MyApplication.AREA_ID, ""));

        // 赛事: Guangzhou has groups 1, 2, 3 and 8; group 2 lists its teams by rank
        ListView grades = page(g, false);
        ListUi.await(() -> ListUi.rows(grades) == 4);
        // Row 1 is group 2, whose screen lists its teams by rank.
        Activity saiji = ListUi.clickRow(grades, 1);
        ListView teams = (ListView) saiji.findViewById(R.id.base_listview);
        ListUi.await(() -> ListUi.rows(teams) == 2);
        assertEquals("华工雄狮", ((TextView) ListUi.row(teams, 0).findViewById(R.id.tv_name)).getText().toString());
        saiji.finish();
        // Ui.top drops the finished screen and resumes the league screen.
        Ui.top();

        // 赛程: 12 matches in Guangzhou, 10 a page, then a search by team name
        Ui.click(g, R.id.matchhall_radiobutton_02);
        ListView schedule = page(g, true);
        ListUi.await(() -> ListUi.rows(schedule) == 10);
        // a failed load-more is told, and the next one asks for the same page
        TestServer.call("failNext", "/league/match");
        ListUi.loadMore(schedule);
        // A failure with no body is shown by its HTTP reason phrase.
        ListUi.await(() -> "Service Unavailable".equals(Ui.lastToast()));
        // so does one the server refuses
        TestServer.call("failNext", "/league/match", "{\"stat\":-1,\"msg\":\"稍后再试\"}");
        // A refused call's msg becomes the toast.
        ListUi.loadMore(schedule);
        ListUi.await(() -> "稍后再试".equals(Ui.lastToast()));
        // The third attempt brings page two, for 12 rows in all, so the failed page was asked for
        // again rather than skipped.
        ListUi.loadMore(schedule);
        ListUi.await(() -> ListUi.rows(schedule) == 12);
        assertEquals("中大烈火", ((TextView) ListUi.row(schedule, 10).findViewById(R.id.tv_host_name)).getText().toString());
        // the 2:2 draw shows no winner, also in the row view of the 3:1 before it
        int first = schedule.getHeaderViewsCount();
        // Drawing row 10 into the view made for row 11 checks that the adapter resets the win icon
        // when it reuses a view.
        View draw = schedule.getAdapter().getView(first + 10, schedule.getAdapter().getView(first + 11, null, schedule), schedule);
        assertEquals(View.GONE, draw.findViewById(R.id.iv_host_win).getVisibility());
        Ui.type(g, R.id.etInput, "暨大");
        ((EditText) g.findViewById(R.id.etInput)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListUi.await(() -> ListUi.rows(schedule) == 3);
        // the match not played yet has no report
        assertSame(g, ListUi.clickRow(schedule, 0));
        assertEquals("尚无比赛结果数据", Ui.lastToast());
    }

    @Test
    public void aFailedCityListIsTold() {
        Activity main = Ui.start();
        Ui.click(main, R.id.rb_match);
        ListView leagues = ListUi.tabList(main, MenuMatchFragment.class);
        ListUi.await(() -> ListUi.rows(leagues) == 4);
        // Only the next city request fails, so the retry succeeds.
        TestServer.call("failNext", "/suggest/area");
        Activity g = ListUi.clickRow(leagues, 0);
        ListUi.await(() -> "Service Unavailable".equals(Ui.lastToast()));
        // a pull asks for the cities again, and the first city comes
        ListUi.pull(page(g, false));
        ListUi.await(() -> "北京市".equals(head(g, R.id.tv_head_left).getText().toString()));
        assertEquals(View.VISIBLE, head(g, R.id.tv_head_left).getVisibility());
    }

    @Test
    public void aBronzeGroupInTheBasicGroupsRowViewShowsItsNumber() {
        // Ningbo gets a bronze group (青铜组2) and the basic group, both drawn by one row layout
        TestServer.start();
        // The two rows differ only in team and grade, so the city picked at index 5 shows exactly
        // these two groups.
        TestServer.call("addRow", "league_teams", "{\"league_id\":\"1\",\"team_id\":\"12\",\"rank\":1,\"score\":\"0\",\"grade\":\"4\",\"city\":\"402\",\"status\":\"1\"}");
        TestServer.call("addRow", "league_teams", "{\"league_id\":\"1\",\"team_id\":\"11\",\"rank\":1,\"score\":\"0\",\"grade\":\"8\",\"city\":\"402\",\"status\":\"1\"}");
        ListView grades = page(openGMatch(5), false);
        ListUi.await(() -> ListUi.rows(grades) == 2);
        int first = grades.getHeaderViewsCount();
        // Drawing the bronze row into the view made for the basic row checks that its number icon
        // is turned back on when a view is reused.
        View bronze = grades.getAdapter().getView(first, grades.getAdapter().getView(first + 1, null, grades), grades);
        assertEquals(View.VISIBLE, bronze.findViewById(R.id.iv_grade_tong_no).getVisibility());
    }

    @Test
    public void aNewTeamReloadsTheScheduleFromItsFirstPage() {
        Activity g = openGMatch(2);
        Ui.click(g, R.id.matchhall_radiobutton_02);
        ListView schedule = page(g, true);
        ListUi.await(() -> ListUi.rows(schedule) == 10);
        ListUi.loadMore(schedule);
        ListUi.await(() -> ListUi.rows(schedule) == 12);
        // what CreateTeamActivity sends once a team is made
        BroadcastKeys.sendBroadcast(g, "com.peltaren.greatgame.match_change");
        // Waiting for any change and then checking for 10 shows that page one replaced the list
        // rather than being appended.
        ListUi.await(() -> ListUi.rows(schedule) != 12);
        assertEquals(10, ListUi.rows(schedule));
    }

    @Test
    public void reportShowsScoreRefereesAndBothTeamsFigures() {
        Activity g = openGMatch(2);
        Ui.click(g, R.id.matchhall_radiobutton_02);
        ListView schedule = page(g, true);
        ListUi.await(() -> ListUi.rows(schedule) == 10);
        // the latest finished match in Guangzhou
        Activity report = ListUi.clickRow(schedule, 1);
        ListUi.await(() -> Ui.text(report, R.id.tv_caipan_one).equals("主裁判：张立"));
        assertEquals("广工猛龙 3 : 2 华工雄狮", Ui.text(report, R.id.tv_host_name) + " " + Ui.text(report, R.id.tv_host_point)
                + " : " + Ui.text(report, R.id.tv_guest_point) + " " + Ui.text(report, R.id.tv_guest_name));
        assertEquals("助理裁判：李明", Ui.text(report, R.id.tv_caipan_three));
        assertEquals("12(6) 7(3) 1", Ui.text(report, R.id.tv_host_shemen) + " " + Ui.text(report, R.id.tv_guest_shemen)
                + " " + Ui.text(report, R.id.tv_guest_hongpai));
        // The guest's badge opens that team's info screen with its id.
        Activity team = Ui.click(report, R.id.iv_guest_header);
        assertTrue(team instanceof TeamInfoActivity);
        assertEquals("102", team.getIntent().getStringExtra("team_id"));
    }

    @Test
    public void noticesOfTheCityPageAndOpenInTheWebView() throws Exception {
        // The header's right button opens the chosen city's notices.
        Activity notices = Ui.click(head(openGMatch(2), R.id.tv_head_right));
        ListView list = (ListView) notices.findViewById(R.id.base_listview);
        ListUi.await(() -> ListUi.rows(list) == 10);
        // a second page that fails comes on the next try
        TestServer.call("failNext", "/news/list");
        ListUi.loadMore(list);
        TextView more = (TextView) list.findViewById(R.id.xlistview_footer_hint_textview);
        // After the failed second page the footer shows its tap prompt again, so loading can be
        // retried.
        ListUi.await(() -> more.getText().toString().equals("点击加载更多"));
        TestServer.call("failNext", "/news/list", "{\"stat\":-1,\"msg\":\"稍后再试\"}");
        ListUi.loadMore(list);
        ListUi.await(() -> "稍后再试".equals(Ui.lastToast()));
        ListUi.loadMore(list);
        ListUi.await(() -> ListUi.rows(list) == 11);
        Activity detail = ListUi.clickRow(list, 10);
        assertTrue(detail instanceof NoticeDetailActivity);
        String page = ListUi.webPage(detail);
        // The WebView was sent to the details page for news 23, and the server's page for it
        // contains the notice's title.
        assertTrue(page, page.startsWith("http://server.example/news/details?news_id=23\n") && page.contains("广州赛区第10轮赛程公告"));
    }
}
