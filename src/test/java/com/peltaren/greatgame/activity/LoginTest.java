/*
 * Drives the login, registration and password-reset screens end to end under Robolectric, with
 * accounts, teams and SMS or captcha codes seeded and read back through TestServer calls. Each
 * test starts from the main screen and reaches the login screen through openLogin. It fills fields
 * with the small helpers below. Results are checked in three places: the last toast, the values
 * stored through PreferenceUtil, and the server's dumped tables. The login and reset tests call
 * TestServer.start and add their accounts before any screen opens.
 */
package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;
import com.peltaren.greatgame.main.MainActivity;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register and reset the password, from the My tab's login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The login screen is reached from a cold start by switching to the My tab (rb_my) and then
     * pressing its user info row; callers type into the activity returned here as the login
     * screen.
     */
    private static Activity openLogin() {
        Activity main = Ui.start();
        Ui.click(main, R.id.rb_my);
        return Ui.click(main, R.id.layout_myinfo);
    }

    /**
     * The condition is that the settled front screen is an instance of type, so the caller gets
     * the screen a flow lands on rather than one that is still closing.
     */
    private static Activity screen(Class<?> type) {
        Ui.waitFor(() -> type.isInstance(Ui.settle()));
        return Ui.top();
    }

    /**
     * Both fields are typed before login is pressed, so each call overwrites the previous attempt;
     * the tests use it for a wrong password first and then the right one on the same screen.
     */
    private static void logIn(Activity login, String phone, String password) {
        Ui.type(login, R.id.et_login_phoneNum, phone);
        Ui.type(login, R.id.et_login_pwd, password);
        Ui.click(login, R.id.btn_login);
    }

    /**
     * All four registration fields are set on every call; empty strings clear whatever a previous
     * loop pass left, which the validation loops rely on.
     */
    private static void fill(Activity register, String phone, String code, String password, String again) {
        Ui.type(register, R.id.et_register_phoneNum, phone);
        Ui.type(register, R.id.et_register_yanzhengma, code);
        Ui.type(register, R.id.et_register_password, password);
        Ui.type(register, R.id.et_register_repwd, again);
    }

    @Test
    public void loginChecksPasswordStoresTokenAndTeamAndReturnsToMain() {
        TestServer.start();
        // The id returned by addAccount is what PLAYER_ID must hold after login, and the team
        // created for this id must end up as both the created and the joined team.
        String id = TestServer.call("addAccount", "13800000001", "123456");
        String team = TestServer.call("addTeam", id, "登录队");
        Activity login = openLogin();
        ViewPager banner = (ViewPager) login.findViewById(R.id.header_viewpager);
        // No login attempt is sent until the header banner has been filled with exactly one page.
        Ui.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 1);
        // A wrong password must leave the login screen open with the 密码错误 toast, so the same
        // activity is reused for the right password.
        logIn(login, "13800000001", "654321");
        Ui.waitFor(() -> "密码错误".equals(Ui.lastToast()));
        logIn(login, "13800000001", "123456");
        Activity main = screen(MainActivity.class);
        // A successful login finishes the login screen instead of leaving it under the main
        // screen.
        assertTrue(login.isFinishing());
        // The token's value comes from the server, so only its presence is checked; the ids are
        // compared exactly.
        assertFalse(PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, "").isEmpty());
        assertEquals(id, PreferenceUtil.loadString(MyApplication.PLAYER_ID, ""));
        assertEquals(team, PreferenceUtil.loadString(MyApplication.CREATE_TEAM_ID, ""));
        assertEquals(team, PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
        // The nickname on the main screen is the phone with its middle four digits masked:
        // 13800000001 shows as 138****0001.
        Ui.waitFor(() -> Ui.text(main, R.id.tv_user_nick).equals("138****0001"));
    }

    @Test
    public void registerMakesAnAccountAndOpensLoginWithThePhone() {
        Activity register = Ui.click(openLogin(), R.id.tv_login_userRgs);
        // The code is left empty so the first register press exercises the missing-code check.
        fill(register, "13900000001", "", "abc123", "abc123");
        Ui.click(register, R.id.tv_get_yanzhengma);
        Ui.waitFor(() -> "获取验证码成功，请查询短信".equals(Ui.lastToast()));
        Ui.click(register, R.id.btn_rgs);
        // The missing-code toast is asserted without waiting, so this check must happen on the
        // spot, before any request.
        assertEquals("请输入验证码！", Ui.lastToast());
        String code = TestServer.call("smsCode", "13900000001");
        // A six-digit value sure to differ from the real code is typed: 000000, or 111111 when the
        // real code happens to be 000000, so the wrong-code answer is always reached.
        Ui.type(register, R.id.et_register_yanzhengma, code.equals("000000") ? "111111" : "000000");
        Ui.click(register, R.id.btn_rgs);
        Ui.waitFor(() -> "验证码错误".equals(Ui.lastToast()));
        Ui.type(register, R.id.et_register_yanzhengma, code);
        Ui.click(register, R.id.btn_rgs);
        // Registration ends on a different activity, a login screen prefilled with the registered
        // phone.
        Ui.waitFor(() -> Ui.settle() != register && Ui.top() instanceof LoginActivity);
        assertEquals("13900000001", Ui.text(Ui.top(), R.id.et_login_phoneNum));
        assertTrue(TestServer.call("dump", "players").contains("\"phone_number\":\"13900000001\""));
        // Pressing register again on the first screen sends the same phone, which the server now
        // rejects as already registered.
        Ui.click(register, R.id.btn_rgs);
        Ui.waitFor(() -> "该手机号已注册".equals(Ui.lastToast()));
    }

    @Test
    public void phoneAndPasswordAreCheckedBeforeSending() {
        Activity register = Ui.click(openLogin(), R.id.tv_login_userRgs);
        // Each pair is an input phone and the toast the code button must give: empty, seven digits
        // for the wrong length, and eleven digits starting with 12 for a number that is not
        // accepted.
        String[][] phones = {{"", "请输入手机号！"}, {"1390000", "手机号长度不正确！"}, {"12900000002", "请输入有效的手机号！"}};
        for (String[] phone : phones) {
            fill(register, phone[0], "", "", "");
            Ui.click(register, R.id.tv_get_yanzhengma);
            assertEquals(phone[1], Ui.lastToast());
        }
        // No SMS code exists for the rejected number, which shows these checks stop the request
        // before it is sent.
        assertNull(TestServer.call("smsCode", "12900000002"));
        // A code of 123456 is filled so the code check passes; five characters then trigger the
        // minimum-length toast, and differing repeats trigger the mismatch toast.
        String[][] passwords = {{"abc12", "abc12", "请输入至少6位的密码！"}, {"abc123", "abc124", "两次输入密码不相同！"}};
        for (String[] password : passwords) {
            fill(register, "13900000002", "123456", password[0], password[1]);
            Ui.click(register, R.id.btn_rgs);
            assertEquals(password[2], Ui.lastToast());
        }
    }

    @Test
    public void codeButtonCountsDownSixtySeconds() {
        Activity register = Ui.click(openLogin(), R.id.tv_login_userRgs);
        TextView button = (TextView) register.findViewById(R.id.tv_get_yanzhengma);
        fill(register, "13900000003", "", "", "");
        Ui.click(button);
        // The countdown starts at once on the click: the label reads 60 and the button stops
        // taking clicks.
        assertEquals("60秒后重新发送", button.getText().toString());
        assertFalse(button.isClickable());
        // Robolectric's main looper is advanced by simulated time; after 30 of the 60 seconds the
        // label shows 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒后重新发送", button.getText().toString());
        // Another 31 seconds, 61 in total, passes the end of the countdown, so the original label
        // and clickability return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void captchaAndSmsCodeResetThePassword() throws Exception {
        TestServer.start();
        TestServer.call("addAccount", "13700000001", "oldpass");
        Activity login = openLogin();
        Ui.type(login, R.id.et_login_phoneNum, "13700000001");
        Activity forget = Ui.click(login, R.id.tv_login_password);
        // The phone typed on the login screen is carried into the forgot-password screen.
        assertEquals("13700000001", Ui.text(forget, R.id.et_phoneNum));
        // The captcha key is held in the private field key of ForgetPwdActivity and read by
        // reflection; the server looks up the captcha text by this key.
        Field key = ForgetPwdActivity.class.getDeclaredField("key");
        key.setAccessible(true);
        // The key is read only once the captcha image has a drawable, that is after the captcha
        // request has answered.
        Ui.waitFor(() -> ((ImageView) forget.findViewById(R.id.iv_imgcode)).getDrawable() != null);
        String captcha = TestServer.call("captchaCode", (String) key.get(forget));
        // A four-digit value sure to differ from the real captcha: 0000, or 1111 when the captcha
        // is 0000.
        Ui.type(forget, R.id.et_code, captcha.equals("0000") ? "1111" : "0000");
        Ui.click(forget, R.id.btn_next);
        Ui.waitFor(() -> "图形验证码错误".equals(Ui.lastToast()));
        // A wrong captcha must not trigger an SMS, so the server still holds no code for the
        // phone.
        assertNull(TestServer.call("smsCode", "13700000001"));
        Ui.type(forget, R.id.et_code, captcha);
        Ui.click(forget, R.id.btn_next);
        Activity reset = screen(ResetActivity.class);
        Ui.type(reset, R.id.et_eme_code, TestServer.call("smsCode", "13700000001"));
        Ui.click(reset, R.id.btn_next);
        // The new-password fields sit in layout_reset, which shows only after the SMS code has
        // been accepted.
        Ui.waitFor(() -> reset.findViewById(R.id.layout_reset).getVisibility() == View.VISIBLE);
        Ui.type(reset, R.id.et_reset_password, "newpass");
        Ui.type(reset, R.id.et_repeat_password, "newpass");
        Ui.click(reset, R.id.btn_besure_reset);
        Activity again = screen(LoginActivity.class);
        // The reset ends on a new login screen, not the one the flow started from, prefilled with
        // the phone.
        assertTrue(again != login);
        assertEquals("13700000001", Ui.text(again, R.id.et_login_phoneNum));
        // The old password must now be refused before the new one is tried.
        logIn(again, "13700000001", "oldpass");
        Ui.waitFor(() -> "密码错误".equals(Ui.lastToast()));
        logIn(again, "13700000001", "newpass");
        Activity main = screen(MainActivity.class);
        Ui.waitFor(() -> Ui.text(main, R.id.tv_user_nick).equals("137****0001"));
    }
}
