package com.peltaren.greatgame;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The lists of the match and news screens as a user works them: rows, a tap on a row (its click
 * animation and the 2 s click guard run on the paused clock), the footer's "load more", a pull.
 */
public final class ListUi {

    /** Lets the clock run (posted loads, animations) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        Ui.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Data rows the list view shows (its count less headers and footers). */
    public static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row's view as shown (laid out, so that its click animation runs). */
    public static View row(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        list.setSelection(position);
        Ui.idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the data row and follows the screen it opens. */
    public static Activity clickRow(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(row(list, row), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return Ui.settle();
    }

    /** Taps "点击加载更多" at the foot of the list. */
    public static void loadMore(ListView list) {
        int footer = list.getAdapter().getCount() - list.getFooterViewsCount();
        list.getAdapter().getView(footer, null, list).findViewById(R.id.xlistview_footer_content).performClick();
    }

    /** Pulls the list down and lets go. */
    public static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 600; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }
}
