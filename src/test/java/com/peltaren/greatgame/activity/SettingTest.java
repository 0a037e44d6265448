package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;
import com.peltaren.greatgame.main.MainActivity;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /** Opens the row's screen and checks it is the one named. */
    private static Activity visit(Activity setting, int row, Class<?> type) {
        Activity screen = Ui.click(setting, row);
        assertTrue(type.isInstance(screen));
        return screen;
    }

    private static void back(Activity screen) {
        Ui.click(screen.getWindow().getDecorView().findViewById(R.id.ib_head_left));
    }

    @Test
    public void settingsRowsFeedbackClearCacheAndLogOut() throws Exception {
        Activity main = Ui.login("13300000001");
        Activity setting = Ui.click(main, R.id.ib_head_right);
        back(visit(setting, R.id.layout_about, AboutActivity.class));
        back(visit(setting, R.id.layout_faq, FAQActivity.class));

        Activity agreement = visit(setting, R.id.layout_agreement, AgreementActivity.class);
        String url = shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl();
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
        }
        back(agreement);

        Activity advice = visit(setting, R.id.layout_advice, AdviceActivity.class);
        Ui.click(advice, R.id.btn_commit);
        assertEquals("请输入反馈内容", Ui.lastToast());
        Ui.type(advice, R.id.et_advice, "希望增加夜间模式");
        Ui.type(advice, R.id.et_sms, "13300000001");
        Ui.click(advice, R.id.btn_commit);
        Ui.waitFor(advice::isFinishing);
        assertEquals("已发送", Ui.lastToast());
        assertTrue(TestServer.call("dump", "suggests").contains("\"content\":\"希望增加夜间模式\",\"contact_way\":\"13300000001\""));

        assertTrue(Ui.top() == setting);
        Ui.click(setting, R.id.layout_clear_cache);
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        assertEquals("0.0KB", Ui.text(setting, R.id.tv_cache_size));

        Ui.click(setting, R.id.btn_logout);
        assertTrue(Ui.top() instanceof MainActivity);
        assertEquals("", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_login).getVisibility());
    }
}
