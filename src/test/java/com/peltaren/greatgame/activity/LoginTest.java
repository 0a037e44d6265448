package com.peltaren.greatgame.activity;

import android.app.Activity;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.Ui;
import com.peltaren.greatgame.main.MainActivity;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginStoresTokenAndReturnsToMain() {
        Activity main = Ui.login("13800000001");
        assertTrue(main instanceof MainActivity);
        assertFalse(PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, "").isEmpty());
        Ui.waitFor(() -> Ui.text(main, R.id.tv_user_nick).contains("138****0001"));
    }
}
