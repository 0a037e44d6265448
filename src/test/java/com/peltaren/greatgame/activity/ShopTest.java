/*
 * Buys tickets with tokens in the shop. The player's balance is set to 500 on the server, and one
 * good is opened in the buy dialog. A count that costs too much is refused with a toast, and a
 * count that fits is bought, recorded and taken off the balance.
 */
package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Test
    public void buyTicketsWithTokensAndRefuseBeyondTheBalance() {
        String phone = "13800000055";
        Activity main = Ui.login(phone);
        // upsert writes the balance straight into the players row, so the shop must load it from
        // the server to show 500.
        TestServer.call("upsert", "players", "phone_number", phone, "{token:500}");
        Activity shop = Ui.click(main, R.id.layout_shop);
        GridView goods = (GridView) shop.findViewById(R.id.gv_shop);
        Ui.waitFor(() -> goods.getAdapter() != null);
        assertEquals("500", Ui.text(shop, R.id.tv_token));
        // 第二件：50 张球票，原价 500，九折 450 金币
        assertEquals("球票×50\n500\n450\n金币\n9折\n", Ui.screenText(goods.getAdapter().getView(1, null, goods)));
        goods.performItemClick(goods.getAdapter().getView(1, null, goods), 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // iv_add raises the count from 1 to 2, so the total is 2 × 450 = 900, which is above the
        // 500 balance.
        Ui.click(dialog.findViewById(R.id.iv_add));
        assertEquals("总计：900", ((android.widget.TextView) dialog.findViewById(R.id.tv_totle_price)).getText().toString());
        Ui.click(dialog.findViewById(R.id.confirm_btn));
        Ui.waitFor(() -> "金币不足，请先充值".equals(Ui.lastToast()));
        // iv_plus lowers the count back to 1; 450 fits the balance and leaves 500 − 450 = 50.
        Ui.click(dialog.findViewById(R.id.iv_plus));
        Ui.click(dialog.findViewById(R.id.confirm_btn));
        Ui.waitFor(() -> Ui.text(shop, R.id.tv_token).equals("50"));
        assertEquals("成功购买球票50张", Ui.lastToast());
        // A successful buy closes the dialog, while the refused one had kept it open for this
        // second try.
        assertFalse(dialog.isShowing());
        // The purchase row stores count 1 and the discounted 450, not the list price of 500.
        assertTrue(TestServer.call("dump", "purchases").contains("\"goods_id\":\"2\",\"buy_number\":1,\"token\":450,\"ticket\":50"));
    }
}
