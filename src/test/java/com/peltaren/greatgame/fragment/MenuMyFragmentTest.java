/*
 * Drives the My tab and the screens it opens (my info, detail info, jersey number, settings)
 * against TestServer, checking both what the screens show and the rows the server stores. Small
 * helpers send touches, drain the intents the activity started for a result, pick rows in dialogs
 * and popups, set dates, and open the detail screen only once the stored user info holds a given
 * text. The waits matter because the My tab loads the user's info after login and saves run over
 * the network. Each test logs in its own phone number, so seeded rows do not clash.
 */
package com.peltaren.greatgame.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TeamUi;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;
import com.peltaren.greatgame.activity.AboutActivity;
import com.peltaren.greatgame.activity.FAQActivity;
import com.peltaren.greatgame.main.MainActivity;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab and the screens it opens: my info, detail info, jersey number, settings. */
@RunWith(RobolectricTestRunner.class)
public class MenuMyFragmentTest {

    /** Drags the view down well past the pull threshold and lets go. */
    private static void pullDown(View view) {
        // The same uptime is both the down time and the event time of every event in the gesture.
        long now = SystemClock.uptimeMillis();
        // The y values go from 10 to 600 while x stays at 100, so the drag is far past any pull
        // threshold before the finger goes up.
        float[] ys = {10, 300, 600, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], 100, ys[i], 0));
        }
    }

    /** The last screen of another app (camera, crop) that the activity started for a result. */
    private static Intent asked(Activity activity, String action) {
        Intent asked = null;
        // Takes every queued intent started for a result, so the queue is empty afterwards and a
        // later call only sees newer ones.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            // Keeps the last intent whose action matches, and null if none matched.
            asked = action.equals(next.intent.getAction()) ? next.intent : asked;
        }
        return asked;
    }

    /** Picks the row of the list dialog (SelectDialog) and confirms. */
    private static void choose(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.select_listview)).performItemClick(null, index, index);
        Ui.click(dialog.findViewById(R.id.confirm_btn));
    }

    private static ListView popupList(int id) {
        // Popups are not in the activity's views, so they are found through the application's
        // latest popup window.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static void pickDate(Activity activity, int row, int year, int month, int day) {
        Ui.click(activity, row);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 4 is shown as 05 in the text.
        dialog.updateDate(year, month, day);
        Ui.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** My tab -> my info -> detail info, once the My tab holds the user's info (the login's own is not it). */
    private static Activity openDetail(Activity main, String shown) {
        // Both conditions are needed: the stored USER_INFO must hold the awaited text, and the
        // nickname must have been drawn before the next screen is opened.
        Ui.waitFor(() -> PreferenceUtil.loadString(MyApplication.USER_INFO, "").contains(shown) && Ui.text(main, R.id.tv_user_nick).length() > 0);
        // The my-info screen's commit button opens the detail screen.
        return Ui.click(Ui.click(main, R.id.layout_myinfo), R.id.btn_commit);
    }

    private static void commit(Activity detail) {
        Ui.click(detail, R.id.btn_commit);
        // A successful save finishes the detail screen and returns to MainActivity.
        Ui.waitFor(detail::isFinishing);
        assertTrue(Ui.top() instanceof MainActivity);
    }

    private static void head(Activity activity, int id) {
        // Header buttons are found from the window's decor view.
        Ui.click(activity.getWindow().getDecorView().findViewById(id));
    }

    @Test
    public void myTabShowsTheLoginPromptThenTheUsersInfoAndReloadsOnPull() {
        Activity main = Ui.start();
        Ui.click(main, R.id.rb_my);
        // Before login the tab only shows the login prompt.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_login).getVisibility());
        // TeamUi.account returns the new player's id, which the server calls below use.
        String id = TeamUi.account("13600000001", "{\"now_ticket\": 12}");
        Activity my = Ui.login("13600000001");
        // The nickname defaults to the masked phone number.
        Ui.waitFor(() -> Ui.text(my, R.id.tv_user_nick).equals("136****0001"));
        assertEquals(View.GONE, my.findViewById(R.id.tv_no_login).getVisibility());
        // With no recharge, the VIP grade is hidden and the first-recharge hint shows.
        assertEquals(View.GONE, my.findViewById(R.id.tv_vip_grade).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.iv_is_signin).getVisibility());
        assertEquals("首次充值可获得10张球票", Ui.text(my, R.id.tv_charge_weidu));
        assertEquals("12张", Ui.text(my, R.id.tv_ticket_weidu));
        assertEquals("你当前没有加入或关注任何球队", Ui.text(my, R.id.tv_att_team));
        // meanwhile he gets a team, spends his tickets and recharges: pulling the page down shows it
        TestServer.call("addTeam", id, "拉取队");
        // Changed on the server only, so only a pull-to-refresh can bring these values to the
        // screen.
        TestServer.call("upsert", "players", "player_id", id, "{\"now_ticket\": 0, \"is_recharge\": true}");
        pullDown(my.findViewById(R.id.refresh_content_my));
        Ui.waitFor(() -> Ui.text(my, R.id.tv_att_team).equals("球队：拉取队"));
        // With no tickets and a recharge done, both hint labels are emptied.
        assertEquals("", Ui.text(my, R.id.tv_ticket_weidu) + Ui.text(my, R.id.tv_charge_weidu));
    }

    @Test
    public void avatarNicknameSexAndHometownAreSavedAndShownOnTheMyTab() throws Exception {
        Activity main = Ui.login("13500000001");
        Ui.waitFor(() -> Ui.text(main, R.id.tv_user_nick).length() > 0);
        Activity edit = Ui.click(main, R.id.layout_myinfo);
        // avatar: the camera writes the photo where it was asked to, then the crop answers a bitmap
        Ui.click(edit, R.id.iv_default_header);
        // List item 1 of the avatar dialog chooses the camera.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent camera = asked(edit, MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera answer has no data, so the photo must already exist at the EXTRA_OUTPUT path
        // the activity gave.
        try (FileOutputStream photo = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.write(new byte[]{1, 2, 3});
        }
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // The crop's answer carries the 200 by 200 bitmap under "data", which becomes the avatar
        // that is uploaded.
        shadowOf(edit).receiveResult(asked(edit, "com.android.camera.action.CROP"), Activity.RESULT_OK, cropped);

        // a refused save keeps the picked avatar for the next one
        Ui.type(edit, R.id.et_usernick, " ");
        head(edit, R.id.tv_head_right);
        Ui.waitFor(() -> "昵称不能为空".equals(Ui.lastToast()));
        // and so does one that fails on the network (it shows nothing: give its answer time to come)
        TestServer.call("failNext", "/player/edita");
        head(edit, R.id.tv_head_right);
        // No toast comes for the network failure, so a fixed wait gives the answer time to arrive
        // before editing goes on.
        Ui.waitMillis(500);
        Ui.type(edit, R.id.et_usernick, "小明");
        Ui.click(edit, R.id.layout_sex);
        choose(1);
        assertEquals("女", Ui.text(edit, R.id.tv_sex));
        Ui.click(edit, R.id.layout_hometown);
        // Row 2 of the province list and row 1 of its city list are stored as province 3 and city
        // 302.
        popupList(R.id.classify_mainlist).performItemClick(null, 2, 2);
        popupList(R.id.classify_morelist).performItemClick(null, 1, 1);
        assertEquals("广东省-深圳市", Ui.text(edit, R.id.tv_hometown));
        head(edit, R.id.tv_head_right);
        // The saved screen closes, and settle waits until main is back on top.
        Ui.waitFor(() -> Ui.settle() == main);
        Ui.waitFor(() -> Ui.text(main, R.id.tv_user_nick).equals("小明"));
        String players = TestServer.call("dump", "players");
        // The avatar was uploaded by the final save and stored as an uploads path ending in
        // _logo.png.
        assertTrue(players, players.matches(".*\"nickname\":\"小明\",\"logo\":\"/uploads/\\d+_logo.png\".*"));
        assertTrue(players, players.contains("\"sex\":\"2\",\"province\":\"3\",\"city\":\"302\""));
        // the side menu's avatar reads the stored logo
        assertTrue(PreferenceUtil.loadString(MyApplication.LOGO, "").startsWith("/uploads/"));
    }

    @Test
    public void detailsAreSavedAndReadBackWithTheirDates() {
        // The entrance time is a timestamp in seconds, and the detail screen shows it by year and
        // month only.
        TeamUi.account("13400000001", "{\"entrance_time\": \"1473868800\"}");
        Activity main = Ui.login("13400000001");
        // The masked phone in the stored info marks the My tab's own load as done.
        Activity detail = openDetail(main, "134****0001");
        // an entrance date without a birthday is shown
        assertEquals("2016-09", Ui.text(detail, R.id.tv_admission_time));
        // The jersey number row is hidden for a player with no team.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_bianhao).getVisibility());
        Ui.type(detail, R.id.et_user_name, "张三");
        Ui.type(detail, R.id.et_major, "软件工程");
        Ui.type(detail, R.id.et_contact_way, "qq 12345");
        Ui.click(detail, R.id.layout_weizhi);
        // Row 2 of the position dialog is what is read back later as 后卫.
        choose(2);
        // school: province -> city -> university
        Activity school = Ui.click(detail, R.id.layout_school);
        ListView provinces = (ListView) school.findViewById(R.id.classify_mainlist);
        Ui.waitFor(() -> provinces.getAdapter() != null);
        // The province is picked in the school screen, the city in the popup it opens, and the
        // universities load after that.
        provinces.performItemClick(provinces, 0, 0);
        popupList(R.id.classify_mainlist).performItemClick(null, 0, 0);
        Ui.waitFor(() -> popupList(R.id.classify_morelist).getAdapter() != null);
        // The chosen city has two universities; row 1 is stored as univ_id 2 and shown as 清华大学.
        assertEquals(2, popupList(R.id.classify_morelist).getAdapter().getCount());
        popupList(R.id.classify_morelist).performItemClick(null, 1, 1);
        assertTrue(Ui.settle() == detail);
        assertEquals("清华大学", Ui.text(detail, R.id.tv_school));
        pickDate(detail, R.id.layout_birthday, 1998, 4, 20);
        pickDate(detail, R.id.layout_admission_time, 2016, 8, 1);
        assertEquals("1998-05-20", Ui.text(detail, R.id.tv_birthday));
        commit(detail);
        String players = TestServer.call("dump", "players");
        assertTrue(players, players.contains("\"position\":\"6\",\"real_name\":\"张三\",\"univ_id\":\"2\""));
        // A successful detail save sets the ISEDIT preference to "1".
        assertEquals("1", PreferenceUtil.loadString(MyApplication.ISEDIT, ""));
        // read back by /player/info: birthday as a day, entrance as a month
        Activity again = openDetail(main, "张三");
        assertEquals("1998-05-20", Ui.text(again, R.id.tv_birthday));
        assertEquals("2016-09", Ui.text(again, R.id.tv_admission_time));
        assertEquals("清华大学", Ui.text(again, R.id.tv_school));
        assertEquals("后卫", Ui.text(again, R.id.tv_weizhi));
        assertEquals("软件工程", Ui.text(again, R.id.et_major));
    }

    @Test
    public void aFreeJerseyNumberIsSavedATakenOneShowsItsPlayer() {
        TestServer.start();
        String captain = TestServer.call("addAccount", "13400000002", "123456");
        String team = TestServer.call("addTeam", captain, "号码队");
        // The captain holds number 3, so row 3 of the number list shows him as taken.
        TestServer.call("upsert", "members", "player_id", captain, "{\"team_code\": \"3\"}");
        String me = TestServer.call("addAccount", "13400000003", "123456");
        TestServer.call("addMember", team, me, "");
        Activity main = Ui.login("13400000003");
        // The team name in the stored info means the team is loaded, so the jersey row is shown.
        Activity detail = openDetail(main, "号码队");
        Activity numbers = Ui.click(detail, R.id.layout_bianhao);
        ListView list = (ListView) numbers.findViewById(R.id.base_listview);
        Ui.waitFor(() -> list.getAdapter() != null);
        // numbers 1..99 after the list's own header, so number n is row n
        assertEquals(99, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        Activity player = Ui.click(list.getAdapter().getView(3, null, list).findViewById(R.id.xiangqing));
        assertEquals(captain, player.getIntent().getStringExtra("player_id"));
        // Going back from the player screen returns to the number list, so its rows can still be
        // clicked.
        head(player, R.id.ib_head_left);
        Ui.click(list.getAdapter().getView(5, null, list).findViewById(R.id.layout_id));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A free number asks to be confirmed before it is taken.
        assertEquals("您选择【5号】为自己的上场号码吗？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        Ui.click(dialog.findViewById(R.id.confirm_btn));
        // Confirming fills the detail screen's number right away; it is stored only on commit.
        assertEquals("5", Ui.text(detail, R.id.tv_bianhao));
        // saved without an entrance date too
        commit(detail);
        assertEquals("5", TeamUi.row("members", "player_id", me).getString("team_code"));
        // Waits until the reloaded info holds the new number.
        Activity again = openDetail(main, "\"team_code\":\"5\"");
        assertEquals("5", Ui.text(again, R.id.tv_bianhao));
        // his number shows his nickname, as he gave no real name
        ListView taken = (ListView) Ui.click(again, R.id.layout_bianhao).findViewById(R.id.base_listview);
        Ui.waitFor(() -> taken.getAdapter() != null);
        // Row 5 now names the user by his masked nickname.
        assertTrue(Ui.screenText(taken.getAdapter().getView(5, null, taken)).contains("134****0003"));
    }

    @Test
    public void settingsRowsFeedbackClearCacheAndLogOut() throws Exception {
        Activity main = Ui.login("13300000001");
        // The header's right button on the My tab opens settings.
        Activity setting = Ui.click(main, R.id.ib_head_right);
        assertTrue(Ui.click(setting, R.id.layout_about) instanceof AboutActivity);
        head(Ui.top(), R.id.ib_head_left);
        assertTrue(Ui.click(setting, R.id.layout_faq) instanceof FAQActivity);
        head(Ui.top(), R.id.ib_head_left);
        Activity agreement = Ui.click(setting, R.id.layout_agreement);
        // The agreement page is fetched from the URL the WebView loaded, to check its real
        // content.
        String url = shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl();
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
        }
        head(agreement, R.id.ib_head_left);

        Activity advice = Ui.click(setting, R.id.layout_advice);
        // An empty feedback is refused with a toast and nothing is sent.
        Ui.click(advice, R.id.btn_commit);
        assertEquals("请输入反馈内容", Ui.lastToast());
        Ui.type(advice, R.id.et_advice, "希望增加夜间模式");
        Ui.type(advice, R.id.et_sms, "13300000001");
        Ui.click(advice, R.id.btn_commit);
        Ui.waitFor(advice::isFinishing);
        // The feedback and the contact are stored as one row.
        assertTrue(TestServer.call("dump", "suggests").contains("\"content\":\"希望增加夜间模式\",\"contact_way\":\"13300000001\""));

        assertTrue(Ui.top() == setting);
        Ui.click(setting, R.id.layout_clear_cache);
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        // After clearing, the cache size reads 0.0KB.
        assertEquals("0.0KB", Ui.text(setting, R.id.tv_cache_size));
        Ui.click(setting, R.id.btn_logout);
        assertTrue(Ui.top() instanceof MainActivity);
        // Logging out clears the stored player token and brings back the login prompt on the My
        // tab.
        assertEquals("", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_login).getVisibility());
    }
}
