package com.peltaren.greatgame.fragment;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MenuMyFragmentTest {

    /** Drags the view down well past the pull threshold and lets go. */
    private static void pullDown(View view) {
        long now = SystemClock.uptimeMillis();
        float[] ys = {10, 300, 600, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], 100, ys[i], 0));
        }
    }

    @Test
    public void myTabShowsTheLoginPromptThenTheUsersInfoAndReloadsOnPull() {
        Activity main = Ui.start();
        Ui.click(main, R.id.rb_my);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_is_login).getVisibility());

        Activity my = Ui.login("13600000001");
        Ui.waitFor(() -> Ui.text(my, R.id.tv_user_nick).equals("136****0001"));
        assertEquals(View.GONE, my.findViewById(R.id.tv_no_login).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.tv_vip_grade).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.iv_is_signin).getVisibility());
        assertEquals("首次充值可获得10张球票", Ui.text(my, R.id.tv_charge_weidu));
        assertEquals("你当前没有加入或关注任何球队", Ui.text(my, R.id.tv_att_team));

        // meanwhile he gets a team on the server: pulling the page down shows it
        String id = TestServer.call("addAccount", "13600000001", "");
        TestServer.call("addMember", TestServer.call("addTeam", id, "拉取队"), id, "");
        pullDown(my.findViewById(R.id.refresh_content_my));
        Ui.waitFor(() -> Ui.text(my, R.id.tv_att_team).equals("球队：拉取队"));
    }
}
