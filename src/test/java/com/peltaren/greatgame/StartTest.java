/*
 * Starts the app twice and checks that both runs reach MainActivity. It then taps the four tabs in
 * turn and checks that all four tab fragments exist while only the last one tapped is visible.
 */
package com.peltaren.greatgame;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.peltaren.greatgame.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstAndLaterLaunchesReachTheFourTabs() {
        Activity main = Ui.start();
        assertTrue(main instanceof MainActivity);
        // the first run is remembered, so the next start goes through the loading screen
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("times", false));
        main = Ui.start();
        assertTrue(main instanceof MainActivity);
        int[] tabs = {R.id.rb_match, R.id.rb_news, R.id.rb_team, R.id.rb_my};
        for (int tab : tabs) {
            Ui.click(main, tab);
        }
        int shown = 0;
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            shown += fragment.isVisible() ? 1 : 0;
        }
        // Tabs are kept and hidden rather than replaced: after four taps there are four fragments
        // and one visible.
        assertEquals(4, ((FragmentActivity) main).getSupportFragmentManager().getFragments().size());
        assertEquals(1, shown);
    }
}
