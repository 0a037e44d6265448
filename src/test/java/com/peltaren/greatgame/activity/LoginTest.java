package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;
import com.peltaren.greatgame.main.MainActivity;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginChecksPasswordStoresTokenAndTeamAndReturnsToMain() {
        TestServer.start();
        String id = TestServer.call("addAccount", "13800000001", "123456");
        String team = TestServer.call("addTeam", id, "登录队");
        TestServer.call("addMember", team, id, "");
        Activity main = Ui.start();
        Ui.click(main, R.id.rb_my);
        Activity login = Ui.click(main, R.id.layout_myinfo);
        ViewPager banner = (ViewPager) login.findViewById(R.id.header_viewpager);
        Ui.waitFor(() -> banner.getAdapter() != null);
        assertEquals(1, banner.getAdapter().getCount());

        Ui.type(login, R.id.et_login_phoneNum, "13800000001");
        Ui.type(login, R.id.et_login_pwd, "654321");
        Ui.click(login, R.id.btn_login);
        Ui.waitFor(() -> "密码错误".equals(Ui.lastToast()));
        assertFalse(login.isFinishing());

        Ui.type(login, R.id.et_login_pwd, "123456");
        Ui.click(login, R.id.btn_login);
        Ui.waitFor(login::isFinishing);
        assertTrue(Ui.top() instanceof MainActivity);
        assertFalse(PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, "").isEmpty());
        assertEquals(id, PreferenceUtil.loadString(MyApplication.PLAYER_ID, ""));
        assertEquals(team, PreferenceUtil.loadString(MyApplication.CREATE_TEAM_ID, ""));
        assertEquals(team, PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
        Ui.waitFor(() -> Ui.text(main, R.id.tv_user_nick).contains("138****0001"));
    }
}
