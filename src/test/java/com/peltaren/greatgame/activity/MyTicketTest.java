/*
 * Drives the ticket screen end to end under Robolectric against TestServer. It seeds signin and
 * claim rows for a fresh player, checks a failed load and then a good one, signs in through the
 * linked signin screen, and reopens the ticket screen to read the new totals. Each Ui.click
 * returns the activity it opens, and back closes that activity with the header button, so the
 * steps must run in the order the screens stack.
 */
package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyTicketTest {

    @Test
    public void ticketCountsFollowTheSigninAndRowsOpenSigninAndShop() {
        String phone = "13800000052";
        Activity main = Ui.login(phone);
        // The player id is found in the players dump by phone, so the seeded rows below belong to
        // the account just logged in; get() throws if the login made no row.
        String id = JSON.parseArray(TestServer.call("dump", "players"), JSONObject.class).stream()
                .filter(row -> row.getString("phone_number").equals(phone)).findFirst().get().getString("player_id");
        // 昨天签到得了 5 张
        TestServer.call("addRow", "signins", "{player_id:'" + id + "',date:'" + LocalDate.now().minusDays(1) + "',token:10,ticket:5}");
        // 今天只领了一个连续签到奖励（3 张），还没签到
        TestServer.call("addRow", "signin_claims", "{player_id:'" + id + "',day:'7',start:'2000-01-01',date:'" + LocalDate.now() + "',token:0,ticket:3}");
        // a failed request takes the loading line away
        TestServer.call("failNext", "/signin/ticket");
        Activity failed = Ui.click(main, R.id.layout_ticket);
        // The failing call must still hide the loading line, or this wait never ends.
        Ui.waitFor(() -> failed.findViewById(R.id.loading_linear_layout).getVisibility() == View.GONE);
        back(failed);
        Activity ticket = Ui.click(main, R.id.layout_ticket);
        // Only yesterday has a signin and today only has a claim, so the screen reads not signed
        // in.
        Ui.waitFor(() -> Ui.text(ticket, R.id.tv_is_signin).equals("未签到"));
        assertEquals("5", Ui.text(ticket, R.id.tv_yesterday_ticket));
        Activity signin = Ui.click(ticket, R.id.layout_signin);
        assertTrue(signin instanceof SigninActivity);
        // The streak reads 1 because only yesterday is seeded; signing today must make it 2.
        Ui.waitFor(() -> Ui.text(signin, R.id.tv_lianxu_signin_day).equals("连续签到1天"));
        Ui.click(signin, R.id.btn_commit_today);
        Ui.waitFor(() -> Ui.text(signin, R.id.tv_lianxu_signin_day).equals("连续签到2天"));
        back(signin);
        back(ticket);
        // A fresh ticket screen is opened instead of reusing the old one, so the totals come from
        // a new load after today's signin.
        Activity again = Ui.click(main, R.id.layout_ticket);
        Ui.waitFor(() -> Ui.text(again, R.id.tv_is_signin).equals("已签到"));
        assertEquals("5", Ui.text(again, R.id.tv_now_ticket));
        assertEquals("5", Ui.text(again, R.id.tv_today_ticket));
        // 13 is the seeded signin's 5 plus the seeded claim's 3 plus today's signin of 5.
        assertEquals("13", Ui.text(again, R.id.tv_history_ticket));
        assertTrue(Ui.click(again, R.id.layout_shop) instanceof ShopActivity);
    }

    /**
     * Leaves a screen through the left button in its header rather than finish(), so the screen's
     * own back handling runs.
     */
    private static void back(Activity activity) {
        Ui.click(activity.getWindow().getDecorView().findViewById(R.id.ib_head_left));
    }
}
