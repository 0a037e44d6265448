/*
 * Checks two menu paths. From a fresh, logged-out start, the side menu's header shows the login
 * prompt and tapping it opens LoginActivity. From the My tab, the right header button opens
 * settings, where each of four rows opens its screen and, once that screen is finished, settings
 * is back on top.
 */
package com.peltaren.greatgame;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

import com.peltaren.greatgame.activity.AboutActivity;
import com.peltaren.greatgame.activity.AdviceActivity;
import com.peltaren.greatgame.activity.AgreementActivity;
import com.peltaren.greatgame.activity.FAQActivity;
import com.peltaren.greatgame.activity.LoginActivity;
import com.peltaren.greatgame.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The side menu's header and the settings rows open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void sideMenuHeaderOpensLoginWhenLoggedOut() {
        Activity main = Ui.start();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(main.findViewById(R.id.layout_menu));
        Ui.idle();
        // The header is the menu frame's first child.
        View header = ((FrameLayout) main.findViewById(R.id.layout_menu)).getChildAt(0);
        assertTrue(Ui.screenText(header).contains("点击登录"));
        assertTrue(Ui.click(header) instanceof LoginActivity);
    }

    @Test
    public void settingRowsOpenTheirScreens() {
        Activity main = Ui.start();
        Ui.click(main, R.id.rb_my);
        Activity setting = Ui.click(main, R.id.ib_head_right);
        assertTrue(setting instanceof SettingActivity);
        int[] rows = {R.id.layout_about, R.id.layout_faq, R.id.layout_advice, R.id.layout_agreement};
        Class<?>[] screens = {AboutActivity.class, FAQActivity.class, AdviceActivity.class, AgreementActivity.class};
        // rows and screens pair up by index.
        for (int i = 0; i < rows.length; i++) {
            Activity opened = Ui.click(setting, rows[i]);
            assertEquals(screens[i], opened.getClass());
            // Finishing the screen and then calling Ui.top drops it and resumes settings before
            // the next row is tapped.
            opened.finish();
            assertEquals(setting, Ui.top());
        }
    }
}
