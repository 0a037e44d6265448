package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;
import com.peltaren.greatgame.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {

    private static final String PHONE = "13700000001";

    private static Activity screen(Class<?> type) {
        Ui.waitFor(() -> type.isInstance(Ui.settle()));
        return Ui.top();
    }

    private static void logIn(Activity login, String password) {
        Ui.type(login, R.id.et_login_pwd, password);
        Ui.click(login, R.id.btn_login);
    }

    @Test
    public void captchaAndSmsCodeResetThePassword() throws Exception {
        TestServer.start();
        TestServer.call("addAccount", PHONE, "oldpass");
        Activity main = Ui.start();
        Ui.click(main, R.id.rb_my);
        Activity login = Ui.click(main, R.id.layout_myinfo);
        Ui.type(login, R.id.et_login_phoneNum, PHONE);
        Activity forget = Ui.click(login, R.id.tv_login_password);
        assertEquals(PHONE, Ui.text(forget, R.id.et_phoneNum));
        Field field = ForgetPwdActivity.class.getDeclaredField("key");
        field.setAccessible(true);
        String key = (String) field.get(forget);
        Ui.waitFor(() -> ((ImageView) forget.findViewById(R.id.iv_imgcode)).getDrawable() != null);
        String captcha = TestServer.call("captchaCode", key);

        Ui.type(forget, R.id.et_code, captcha.equals("0000") ? "1111" : "0000");
        Ui.click(forget, R.id.btn_next);
        Ui.waitFor(() -> "图形验证码错误".equals(Ui.lastToast()));
        assertNull(TestServer.call("smsCode", PHONE));
        Ui.type(forget, R.id.et_code, captcha);
        Ui.click(forget, R.id.btn_next);
        Activity reset = screen(ResetActivity.class);
        String sms = TestServer.call("smsCode", PHONE);
        Ui.type(reset, R.id.et_eme_code, sms);
        Ui.click(reset, R.id.btn_next);
        Ui.waitFor(() -> reset.findViewById(R.id.layout_reset).getVisibility() == View.VISIBLE);
        Ui.type(reset, R.id.et_reset_password, "newpass");
        Ui.type(reset, R.id.et_repeat_password, "newpass");
        Ui.click(reset, R.id.btn_besure_reset);

        Activity again = screen(LoginActivity.class);
        assertTrue(again != login);
        assertEquals(PHONE, Ui.text(again, R.id.et_login_phoneNum));
        logIn(again, "oldpass");
        Ui.waitFor(() -> "密码错误".equals(Ui.lastToast()));
        logIn(again, "newpass");
        assertTrue(screen(MainActivity.class) == main);
        Ui.waitFor(() -> Ui.text(main, R.id.tv_user_nick).equals("137****0001"));
    }
}
