/*
 * Shows the shop dialog for goods with a price of 30 and checks its quantity field, its buttons
 * and the total it computes, collecting each quantity the confirm button passes to the listener.
 * The quantity never drops below 1, whether the minus button is pressed at 1 or the field is set
 * to 0 or left empty.
 */
package com.peltaren.greatgame.dialog;

import android.widget.EditText;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.ShopInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShopDialogTest {

    @Test
    public void quantityStaysAtLeastOneAndSetsTheTotal() {
        ShopInfoBean.DataEntity.ListEntity goods = new ShopInfoBean.DataEntity.ListEntity();
        // Min and max are both 10, and the dialog shows that amount as ×10.
        goods.setMin(10);
        goods.setMax(10);
        goods.setFinal_token(30);
        goods.setGoods_img("");
        final List<Integer> bought = new ArrayList<>();
        ShopDialog dialog = new ShopDialog(RuntimeEnvironment.getApplication(), R.style.selectdialogstyle_transparent, R.layout.dialog_shop);
        dialog.setDataEntity(goods);
        dialog.setOnCertainButtonClickListener(bought::add);
        dialog.show();
        EditText num = (EditText) dialog.findViewById(R.id.et_num);
        TextView total = (TextView) dialog.findViewById(R.id.tv_totle_price);
        assertEquals("×10", ((TextView) dialog.findViewById(R.id.tv_token_num)).getText().toString());
        dialog.findViewById(R.id.iv_plus).performClick(); // 减：已是 1
        assertEquals("1", num.getText().toString());
        // A quantity of 0 is counted as 1, so the total is 1 × 30 = 30.
        num.setText("0");
        assertEquals("总计：30", total.getText().toString());
        dialog.findViewById(R.id.confirm_btn).performClick();
        // An empty field is also confirmed as 1.
        num.setText("");
        dialog.findViewById(R.id.confirm_btn).performClick();
        num.setText("3");
        // From 3, the add button makes 4, so the total is 4 × 30 = 120.
        dialog.findViewById(R.id.iv_add).performClick();
        assertEquals("总计：120", total.getText().toString());
        dialog.findViewById(R.id.confirm_btn).performClick();
        // The listener got one quantity per confirm: 1 for "0", 1 for "", and 4.
        assertEquals("[1, 1, 4]", bought.toString());
    }
}
