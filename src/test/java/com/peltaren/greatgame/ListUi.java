/*
 * Works the app's lists under Robolectric's paused main looper. It finds a tab's list, counts data
 * rows, scrolls a row into view before using it, taps rows and the footer, sends a pull gesture
 * and fetches the page a WebView loaded. Row numbers count data rows only and become list
 * positions by adding the header count, so an XListView's header at position 0 is skipped.
 */
package com.peltaren.greatgame;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The lists of the match and news screens as a user works them: rows, a tap on a row (its click
 * animation and the 2 s click guard run on the paused clock), the footer's "load more", a pull;
 * and the page a screen's WebView shows.
 */
public final class ListUi {

    /** Lets the clock run (posted loads, animations) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // Each check first moves the paused clock 50 ms, so one wait can advance many simulated
        // seconds within Ui.waitFor's real-time limit.
        Ui.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** The list of MainActivity's tab that the fragment class shows. */
    public static ListView tabList(Activity main, Class<?> fragment) {
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(tab)) {
                // Every tab fragment keeps its list under the same id, so the fragment class alone
                // picks the tab.
                return (ListView) tab.getView().findViewById(R.id.base_listview);
            }
        }
        throw new AssertionError(fragment + " not shown");
    }

    /** Data rows the list view shows (its count less headers and footers). */
    public static int rows(ListView list) {
        // For example, an XListView with 10 loaded rows has a count of 12 (one header and one
        // footer), or 13 when the blank footer is added.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row's view as shown (scrolled to and laid out, as a user sees it before tapping it). */
    public static View row(ListView list, int row) {
        return shown(list, list.getHeaderViewsCount() + row);
    }

    private static View shown(ListView list, int position) {
        Ui.idle();
        // Scrolls in 40 px steps, at most 200 in each direction (8000 px), idling after each step
        // so the list lays out its new children.
        for (int i = 0; i < 200 && position < list.getFirstVisiblePosition(); i++) {
            list.scrollListBy(-40);
            Ui.idle();
        }
        for (int i = 0; i < 200 && position > list.getLastVisiblePosition(); i++) {
            list.scrollListBy(40);
            Ui.idle();
        }
        // Child indexes count from the first visible position, not from the adapter's start.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the data row and follows the screen it opens. */
    public static Activity clickRow(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        // Sends the row view and its adapter id with the click, as a real tap would.
        list.performItemClick(row(list, row), position, list.getAdapter().getItemId(position));
        // 2100 ms is just past the 2 s click guard, so the next tap on this list is accepted. It
        // also lets the click animation finish before settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return Ui.settle();
    }

    /** Scrolls to the foot of the list and taps "点击加载更多". */
    public static void loadMore(ListView list) {
        // Count minus footers is the position of the first footer, which is the XListView footer
        // added before any blank footer. For example, with one header, 10 rows and two footers, a
        // count of 13 gives position 11.
        shown(list, list.getCount() - list.getFooterViewsCount()).findViewById(R.id.xlistview_footer_content).performClick();
    }

    /** Pulls the list down and lets go. */
    public static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp. The drag runs at x 100 from y 100 to 600 in ten 50 px
        // moves, which at the 1/1.8 ratio grows the header to 270 px before the release.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 600; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** The url the screen's WebView was told to load and the page the server gives for it. */
    public static String webPage(Activity screen) throws Exception {
        String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes next() return the whole body, and an empty body makes it
            // throw. The url comes first so callers can check it with startsWith.
            return url + "\n" + new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}
