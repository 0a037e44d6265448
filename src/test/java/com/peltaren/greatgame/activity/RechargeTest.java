/*
 * Checks the recharge screen on both payment paths. Unpaid Alipay and UnionPay answers must leave
 * the balance at 0 and store one order per method with status 0; paid answers must then credit the
 * chosen package and raise the VIP level. pay drives the recharge button and the payment dialog,
 * and click picks an item in a grid or list and then settles.
 */
package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;

import com.alipay.sdk.app.PayTask;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TeamUi;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * setAnswerForTest is static, so both unpaid answers are put back after each test for the
     * tests that follow.
     */
    @After
    public void unpaid() {
        PayTask.setAnswerForTest("6001");
        UPPayAssistEx.setAnswerForTest("cancel");
    }

    @Test
    public void unpaidKeepsTheBalanceAndPaidCreditsThePackage() {
        Activity main = Ui.login("13800000053");
        Activity recharge = Ui.click(main, R.id.layout_recharge);
        // The wait covers both the package grid and the VIP text, so the first payment runs on
        // loaded data.
        Ui.waitFor(() -> ((AdapterView<?>) recharge.findViewById(R.id.gv_recharge)).getAdapter() != null
                && Ui.text(recharge, R.id.tv_now_vip).equals("您当前为非VIP"));
        // 支付宝（默认第一项）、银联：替身不付款
        pay(recharge, 0);
        Ui.waitFor(() -> "用户取消了支付".equals(Ui.lastToast()));
        pay(recharge, 1);
        Ui.waitFor(() -> "用户取消了支付".equals(Ui.lastToast()));
        assertEquals("0", Ui.text(recharge, R.id.tv_now_token));
        String orders = TestServer.call("dump", "orders");
        // An unpaid payment still leaves an order behind, one per method, each with status 0.
        assertTrue(orders.contains("\"pay_type\":\"alipay\",\"status\":\"0\"") && orders.contains("\"pay_type\":\"unionpay\",\"status\":\"0\""));
        // 测试让支付宝答已付：6 元 60 金币，到 VIP1
        PayTask.setAnswerForTest("9000");
        pay(recharge, 0);
        // 60 tokens come from the first package; 390 later is these 60 plus the second package's
        // 330.
        Ui.waitFor(() -> Ui.text(recharge, R.id.tv_now_token).equals("60"));
        assertEquals("支付成功！", Ui.lastToast());
        assertEquals("恭喜您成为VIP1级的用户", Ui.text(recharge, R.id.tv_now_vip));
        // 银联答已付：选第二个充值项（330 金币）
        UPPayAssistEx.setAnswerForTest("success");
        // The second package is picked before paying so that UnionPay is charged for it and not
        // for the default first item.
        click((AdapterView<?>) recharge.findViewById(R.id.gv_recharge), 1);
        pay(recharge, 1);
        Ui.waitFor(() -> Ui.text(recharge, R.id.tv_now_token).equals("390"));
        // 首次充值送的 10 张球票只送一次
        assertEquals(10, TeamUi.row("players", "phone_number", "13800000053").getIntValue("now_ticket"));
    }

    /** 立即充值，在支付方式对话框里选一项并确定 */
    private static void pay(Activity recharge, int type) {
        // The toast is cleared first, so lastToast can only hold this payment's answer.
        ShadowToast.reset();
        Ui.click(recharge, R.id.btn_recharge);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click((AdapterView<?>) dialog.findViewById(R.id.select_listview), type);
        Ui.click(dialog.findViewById(R.id.confirm_btn));
    }

    private static void click(AdapterView<?> list, int position) {
        // performItemClick needs the row view, so it is built from the adapter; the position also
        // serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // settle lets the work the click started finish before the caller reads the screen.
        Ui.settle();
    }
}
