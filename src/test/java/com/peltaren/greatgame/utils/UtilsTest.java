/*
 * Covers three helpers: ActivityManagerUtil.finishAll, PreferenceUtil's saves and loads with
 * defaults, and RegexUtils.checkMobile.
 */
package com.peltaren.greatgame.utils;

import android.app.Activity;

import com.peltaren.greatgame.activity.AboutActivity;
import com.peltaren.greatgame.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void finishAllKeepsOnlyTheGivenScreen() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Only main is added here by hand; the test expects about to be finished anyway and main,
        // whose class is the one passed to finishAll, to stay open.
        ActivityManagerUtil.mActivities.add(main);
        ActivityManagerUtil.finishAll(MainActivity.class);
        assertTrue(about.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void preferencesRoundTripWithDefaults() {
        // Before anything is saved, loads return the defaults passed in.
        assertEquals("none", PreferenceUtil.loadString("player_token", "none"));
        assertEquals(-1, PreferenceUtil.loadInt("now_ticket", -1));
        PreferenceUtil.saveString("player_token", "abc");
        PreferenceUtil.saveInt("now_ticket", 7);
        assertEquals("abc", PreferenceUtil.loadString("player_token", ""));
        assertEquals(7, PreferenceUtil.loadInt("now_ticket", 0));
    }

    @Test
    public void mobileNumbersAreElevenDigitsFromOne() {
        // Exactly 11 digits with a leading 1 pass; 10 or 12 digits, a leading 2 or a letter fail.
        assertTrue(RegexUtils.checkMobile("13800138000"));
        assertFalse(RegexUtils.checkMobile("1380013800"));
        assertFalse(RegexUtils.checkMobile("138001380001"));
        assertFalse(RegexUtils.checkMobile("23800138000"));
        assertFalse(RegexUtils.checkMobile("1380013800a"));
    }
}
