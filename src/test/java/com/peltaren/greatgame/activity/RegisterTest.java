package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static Activity openRegister() {
        Activity main = Ui.start();
        Ui.click(main, R.id.rb_my);
        Activity login = Ui.click(main, R.id.layout_myinfo);
        return Ui.click(login, R.id.tv_login_userRgs);
    }

    private static void fill(Activity register, String phone, String code, String password, String again) {
        Ui.type(register, R.id.et_register_phoneNum, phone);
        Ui.type(register, R.id.et_register_yanzhengma, code);
        Ui.type(register, R.id.et_register_password, password);
        Ui.type(register, R.id.et_register_repwd, again);
    }

    @Test
    public void registerMakesAnAccountAndOpensLoginWithThePhone() {
        Activity register = openRegister();
        fill(register, "13900000001", "", "abc123", "abc123");
        Ui.click(register, R.id.tv_get_yanzhengma);
        Ui.waitFor(() -> "获取验证码成功，请查询短信".equals(Ui.lastToast()));
        Ui.click(register, R.id.btn_rgs);
        assertEquals("请输入验证码！", Ui.lastToast());

        String code = TestServer.call("smsCode", "13900000001");
        Ui.type(register, R.id.et_register_yanzhengma, code.equals("000000") ? "111111" : "000000");
        Ui.click(register, R.id.btn_rgs);
        Ui.waitFor(() -> "验证码错误".equals(Ui.lastToast()));

        Ui.type(register, R.id.et_register_yanzhengma, code);
        Ui.click(register, R.id.btn_rgs);
        Ui.waitFor(() -> Ui.settle() != register && Ui.top() instanceof LoginActivity);
        assertEquals("13900000001", Ui.text(Ui.top(), R.id.et_login_phoneNum));
        assertTrue(TestServer.call("dump", "players").contains("\"phone_number\":\"13900000001\""));

        // the same phone a second time
        Ui.click(register, R.id.btn_rgs);
        Ui.waitFor(() -> "该手机号已注册".equals(Ui.lastToast()));
    }

    @Test
    public void phoneAndPasswordAreCheckedBeforeSending() {
        Activity register = openRegister();
        String[][] phones = {{"", "请输入手机号！"}, {"1390000", "手机号长度不正确！"}, {"12900000002", "请输入有效的手机号！"}};
        for (String[] phone : phones) {
            fill(register, phone[0], "", "", "");
            Ui.click(register, R.id.tv_get_yanzhengma);
            assertEquals(phone[1], Ui.lastToast());
        }
        assertNull(TestServer.call("smsCode", "12900000002"));
        String[][] passwords = {{"abc12", "abc12", "请输入至少6位的密码！"}, {"abc123", "abc124", "两次输入密码不相同！"}};
        for (String[] password : passwords) {
            fill(register, "13900000002", "123456", password[0], password[1]);
            Ui.click(register, R.id.btn_rgs);
            assertEquals(password[2], Ui.lastToast());
        }
        assertFalse(TestServer.call("dump", "players").contains("13900000002"));
    }

    @Test
    public void codeButtonCountsDownSixtySeconds() {
        Activity register = openRegister();
        TextView button = (TextView) register.findViewById(R.id.tv_get_yanzhengma);
        fill(register, "13900000003", "", "", "");
        Ui.click(button);
        assertEquals("60秒后重新发送", button.getText().toString());
        assertFalse(button.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒后重新发送", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
    }
}
