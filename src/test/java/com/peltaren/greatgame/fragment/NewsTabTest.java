/*
 * Runs the news tab against TestServer: the list pages ten items at a time, rows open a news page,
 * and a banner of three hot news sits above the rows. The first test loads a second page, opens
 * its row, then goes back to the top and taps the banner's shown page. The second test makes the
 * hot news request and then the list requests fail or be refused, and checks that spinners stop,
 * the footer is reset, and the banner and the next page are still asked for.
 */
package com.peltaren.greatgame.fragment;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltaren.greatgame.ListUi;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;
import com.peltaren.greatgame.activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    @Test
    public void newsListAndHotBannerOpenTheNewsPage() throws Exception {
        Activity main = Ui.start();
        Ui.click(main, R.id.rb_news);
        ListView list = ListUi.tabList(main, MenuNewsFragment.class);
        // The first page holds ten rows, and one load-more adds the eleventh.
        ListUi.await(() -> ListUi.rows(list) == 10);
        ListUi.loadMore(list);
        ListUi.await(() -> ListUi.rows(list) == 11);
        Activity news = ListUi.clickRow(list, 10);
        assertTrue(news instanceof NewsDetailActivity);
        // webPage gives the loaded URL, a newline, then the page text.
        String page = ListUi.webPage(news);
        assertTrue(page, page.startsWith("http://server.example/news/details?news_id=13\n") && page.contains("球迷观赛指南"));
        news.finish();
        Ui.top();

        // back at the top, the banner (340 px high, as the tab sets it) shows the three hot news;
        // on a page of the first of them (it turns every 3 s) a tap opens it
        ListUi.row(list, 0);
        assertEquals(340, list.findViewById(R.id.layout_banner).getHeight());
        assertEquals(3, ((ViewGroup) list.findViewById(R.id.banner_layout)).getChildCount());
        ViewPager banner = (ViewPager) list.findViewById(R.id.banner_viewpager);
        // Rounding down to a multiple of 3 moves to a page that shows the first hot news: item 7
        // becomes 6.
        banner.setCurrentItem(banner.getCurrentItem() / 3 * 3, false);
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The child whose left edge equals the pager's scroll offset is the page on screen.
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                news = Ui.click(banner.getChildAt(i));
            }
        }
        page = ListUi.webPage(news);
        assertTrue(page, page.startsWith("http://server.example/news/details?news_id=1\n") && page.contains("高校联赛开幕"));
    }

    @Test
    public void aBannerOrPageThatFailsStopsItsSpinnerAndIsAskedAgain() {
        TestServer.start();
        // Queued before the app starts, so the banner's very first request is the refused one.
        TestServer.call("failNext", "/news/hot", "{\"stat\":-1,\"msg\":\"热点暂停\"}");
        Activity main = Ui.start();
        Ui.click(main, R.id.rb_news);
        ListView list = ListUi.tabList(main, MenuNewsFragment.class);
        ListUi.await(() -> ListUi.rows(list) == 10);
        assertTrue(ShadowToast.showedToast("热点暂停"));
        // The tab's loading layout is hidden even though the banner failed.
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.loading_linear_layout).getVisibility());

        // the list fails, then answers an error: each time the pull and the load-more stop
        for (String answer : new String[]{null, "{\"stat\":-1,\"msg\":\"稍后再试\"}"}) {
            ListUi.row(list, 0);
            TestServer.call("failNext", "/news/list", answer);
            ListUi.pull(list);
            ListUi.await(() -> list.findViewById(R.id.xlistview_header_progressbar).getVisibility() == View.GONE);
            TestServer.call("failNext", "/news/list", answer);
            ListUi.loadMore(list);
            // The footer hint goes back to its idle text once a failed load-more stops.
            ListUi.await(() -> ((TextView) list.findViewById(R.id.xlistview_footer_hint_textview)).getText().equals("点击加载更多"));
        }
        assertEquals("稍后再试", Ui.lastToast());
        // the banner that did not come was asked again; the next load-more gives page 2
        ListUi.row(list, 0);
        // The banner refused at start was asked again and now has its three pages.
        assertEquals(3, ((ViewGroup) list.findViewById(R.id.banner_layout)).getChildCount());
        ListUi.loadMore(list);
        // The failed load-mores did not count, so this one adds row 11 from page 2.
        ListUi.await(() -> ListUi.rows(list) == 11);
    }
}
