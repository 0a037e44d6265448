package com.peltaren.greatgame.fragment;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.peltaren.greatgame.ListUi;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.Ui;
import com.peltaren.greatgame.activity.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    @Test
    public void newsListAndHotBannerOpenTheNewsPage() throws Exception {
        Activity main = Ui.start();
        Ui.click(main, R.id.rb_news);
        ListView list = ListUi.tabList(main, MenuNewsFragment.class);
        ListUi.await(() -> ListUi.rows(list) == 10);
        ListUi.loadMore(list);
        ListUi.await(() -> ListUi.rows(list) == 11);
        Activity news = ListUi.clickRow(list, 10);
        assertTrue(news instanceof NewsDetailActivity);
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
        banner.setCurrentItem(banner.getCurrentItem() / 3 * 3, false);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                news = Ui.click(banner.getChildAt(i));
            }
        }
        page = ListUi.webPage(news);
        assertTrue(page, page.startsWith("http://server.example/news/details?news_id=1\n") && page.contains("高校联赛开幕"));
    }
}
