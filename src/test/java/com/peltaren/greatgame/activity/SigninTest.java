/*
 * Walks the signin screen through a streak. Six earlier days are seeded, a failed first load is
 * checked, then today's signin lifts the streak to 7 and the 7-day prize is claimed once. After
 * each step the ticket and token counts are read back from the players dump, and repeat clicks
 * must add nothing.
 */
package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SigninTest {

    @Test
    public void signinOnceADayAndClaimTheReachedPrize() {
        String phone = "13800000051";
        Activity main = Ui.login(phone);
        String id = player(phone).getString("player_id");
        // 此前已连续签到 6 天
        for (int day = 1; day <= 6; day++) {
            // Days 1 to 6 before today form an unbroken run, so the screen starts at 6 days.
            TestServer.call("addRow", "signins", "{player_id:'" + id + "',date:'" + LocalDate.now().minusDays(day) + "',token:10,ticket:5}");
        }
        // a failed request takes the loading line away
        TestServer.call("failNext", "/signin/new");
        Activity failed = Ui.click(main, R.id.layout_signin);
        Ui.waitFor(() -> failed.findViewById(R.id.loading_linear_layout).getVisibility() == View.GONE);
        // The failed screen is finished directly, and Ui.top is called before main is clicked
        // again.
        failed.finish();
        Ui.top();
        Activity signin = Ui.click(main, R.id.layout_signin);
        Ui.waitFor(() -> Ui.text(signin, R.id.tv_lianxu_signin_day).equals("连续签到6天"));
        assertEquals("已签到6天", Ui.text(signin, R.id.tv_his_signin_day));
        assertEquals("球票×5", Ui.text(signin, R.id.tv_ticket_num));
        assertEquals("球票×20", Ui.text(signin, R.id.tv_ticket_num_lianxu));
        // 7 天奖励未到：领取不发请求
        Ui.click(signin, R.id.btn_commit_lianxu);
        // Choosing the second option shows its 金币×100 only until the screen reloads.
        Ui.click(signin, R.id.radiobutton_02);
        assertEquals("金币×100", Ui.text(signin, R.id.tv_token_num_lianxu));
        Ui.click(signin, R.id.btn_commit_today);
        Ui.waitFor(() -> Ui.text(signin, R.id.tv_lianxu_signin_day).equals("连续签到7天"));
        // 重新拉取后，选中的一档与所示奖励一致
        assertEquals(R.id.radiobutton_01, ((RadioGroup) signin.findViewById(R.id.head_radiogroup)).getCheckedRadioButtonId());
        // After the reload the first option is checked again and shows 金币×50, so the selection and
        // the prize shown agree.
        assertEquals("金币×50", Ui.text(signin, R.id.tv_token_num_lianxu));
        assertEquals("领取成功", Ui.lastToast());
        // 5 is today's signin ticket alone; the six seeded rows did not add to now_ticket.
        assertEquals(5, player(phone).getIntValue("now_ticket"));
        // The signin toast is cleared so that the wait below can only see the claim's own 领取成功.
        ShadowToast.reset();
        Ui.click(signin, R.id.btn_commit_lianxu);
        // 领取成功后重新拉取签到信息
        Ui.waitFor(() -> "领取成功".equals(Ui.lastToast()) && signin.findViewById(R.id.loading_linear_layout).getVisibility() == View.GONE);
        // 25 = 5 from today's signin plus the 20 of the 7-day prize.
        assertEquals(25, player(phone).getIntValue("now_ticket"));
        // 今天已签到、奖励已领：再点都不再加
        Ui.click(signin, R.id.btn_commit_today);
        Ui.click(signin, R.id.btn_commit_lianxu);
        // settle lets any request from the repeat clicks finish before the totals are read.
        Ui.settle();
        assertEquals(25, player(phone).getIntValue("now_ticket"));
        assertEquals(60, player(phone).getIntValue("token"));
    }

    /**
     * Scans the players dump for the row with this phone and returns null if there is none, so a
     * missing row fails at the caller with a NullPointerException.
     */
    private static JSONObject player(String phone) {
        for (JSONObject row : JSON.parseArray(TestServer.call("dump", "players"), JSONObject.class)) {
            if (row.getString("phone_number").equals(phone)) {
                return row;
            }
        }
        return null;
    }
}
