package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.peltaren.greatgame.ListUi;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /** The page the screen's WebView was told to load, fetched from the server as a WebView does. */
    public static String webPage(Activity screen) throws Exception {
        String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return url + "\n" + new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void noticesOfTheCityPageAndOpenInTheWebView() throws Exception {
        Activity g = GMatchTest.openGMatch(2);
        Activity notices = Ui.click(GMatchTest.head(g, R.id.tv_head_right));
        assertEquals("301", notices.getIntent().getStringExtra("city"));
        ListView list = (ListView) notices.findViewById(R.id.base_listview);
        ListUi.await(() -> ListUi.rows(list) == 10);
        ListUi.loadMore(list);
        ListUi.await(() -> ListUi.rows(list) == 11);
        Activity detail = ListUi.clickRow(list, 10);
        assertTrue(detail instanceof NoticeDetailActivity);
        String page = webPage(detail);
        assertTrue(page, page.startsWith("http://server.example/news/details?news_id=23\n"));
        assertTrue(page, page.contains("广州赛区第10轮赛程公告"));
    }
}
