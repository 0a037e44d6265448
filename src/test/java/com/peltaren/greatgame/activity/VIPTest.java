/*
 * Checks the VIP screen reached from the recharge page: a player's balance and tier are written
 * straight into the server's players row after login, then the recharge screen and the VIP screen
 * must both show them, and opening a tier row shows that tier's threshold and privileges.
 */
package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VIPTest {

    @Test
    public void vipTiersWithTheUsersProgress() {
        String phone = "13800000054";
        Activity main = Ui.login(phone);
        // 此前累计充值 100 金币：VIP1，下一级需 500
        TestServer.call("upsert", "players", "phone_number", phone, "{token:100,recharge_token:100,vip:1}");
        Activity recharge = Ui.click(main, R.id.layout_recharge);
        // Waiting for the balance here makes sure the recharge screen has loaded before the VIP
        // button is pressed.
        Ui.waitFor(() -> Ui.text(recharge, R.id.tv_now_token).equals("100"));
        Activity vip = Ui.click(recharge, R.id.btn_vip);
        assertTrue(vip instanceof VIPActivity);
        assertEquals("100", Ui.text(vip, R.id.tv_now_token));
        assertEquals("恭喜您成为VIP1级的用户", Ui.text(vip, R.id.tv_now_vip));
        ListView list = (ListView) vip.findViewById(R.id.base_listview);
        Ui.waitFor(() -> list.getAdapter() != null);
        // 点开 VIP2 一行看特权（刷新头在 position 0）
        View row = list.getAdapter().getView(2, null, list);
        row.performClick();
        // screenText joins every text in the row with a newline, so this one string checks the
        // tier name, its threshold and each privilege in order.
        assertEquals("VIP2\n累计充值：\n500金币\n礼物购买价格10%off\n每天赠送5张球票\n", Ui.screenText(row));
    }
}
