/*
 * Exercises the team lists and team creation against TestServer: following a team from a searched
 * list, applying to join and cancelling, being refused without a profile, and creating a team with
 * a hometown and a logo. Each test makes its own account through TeamUi.account, whose JSON sets
 * the profile fields the screens check, then logs in and opens the team tab before choosing a
 * list. Stored rows are read back through TeamUi.row, and teams counts only real team rows, so
 * waits can compare against the page size of 10.
 */
package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TeamUi;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;
import com.peltaren.greatgame.main.MainActivity;
import com.peltaren.greatgame.utils.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamListTest {

    @Test
    public void followSearchesPagesAndShowsTheTeamsPage() {
        String id = TeamUi.account("13800060001", "{}");
        Activity main = Ui.login("13800060001");
        TeamUi.teamTab(main);
        Activity list = Ui.click(main, R.id.layout_att_team);
        ListView rows = (ListView) list.findViewById(R.id.base_listview);
        // The first page holds 10 teams, so a count above 10 later means page 2 was appended.
        Ui.waitFor(() -> teams(rows) == 10);
        // a second page that fails is told and comes on the next try
        TestServer.call("failNext", "/team/list");
        // failNext with no body makes the next /team/list request fail outright, shown as 网络不给力;
        // the second failNext answers stat -1, and its msg becomes the toast.
        Ui.click(rows.findViewById(R.id.xlistview_footer_content));
        Ui.waitFor(() -> "网络不给力".equals(Ui.lastToast()));
        TestServer.call("failNext", "/team/list", "{\"stat\":-1,\"msg\":\"稍后再试\"}");
        Ui.click(rows.findViewById(R.id.xlistview_footer_content));
        Ui.waitFor(() -> "稍后再试".equals(Ui.lastToast()));
        // No failure is queued for the third footer tap, so page 2 arrives and the count passes
        // 10.
        Ui.click(rows.findViewById(R.id.xlistview_footer_content));
        Ui.waitFor(() -> teams(rows) > 10);
        // typing and clearing the search shows the first page again, not page 2 appended
        // (the clear button would load it twice, and the second answer could land after the search's)
        Ui.type(list, R.id.etInput, "飞");
        // Clearing the text must reset the list to page 1, so the wait expects exactly 10 and not
        // 10 plus page 2.
        Ui.type(list, R.id.etInput, "");
        Ui.waitFor(() -> teams(rows) == 10);
        TeamUi.search(list.getWindow().getDecorView(), "飞鹰");
        Ui.waitFor(() -> teams(rows) == 1);
        // fans is read before following so that the check below can expect exactly one more.
        int fans = TeamUi.row("teams", "team_id", "3").getIntValue("fans");
        Ui.click(TeamUi.row(rows, "暨大飞鹰").findViewById(R.id.btn_commit));
        // Following finishes the list screen and returns to MainActivity.
        Ui.waitFor(list::isFinishing);
        assertTrue(Ui.top() instanceof MainActivity);
        // TeamUi.later is called before waiting for main to show the followed team's name.
        TeamUi.later();
        Ui.waitFor(() -> Ui.text(main, R.id.tv_team_name).equals("暨大飞鹰"));
        assertEquals(fans + 1, TeamUi.row("teams", "team_id", "3").getIntValue("fans"));
        // The follows row ties this account to team 3, the team the search found.
        assertEquals("3", TeamUi.row("follows", "player_id", id).getString("team_id"));
    }

    @Test
    public void applyIsPinnedOnTopAndCancelWithdrawsIt() {
        // isEdit 1 gives the profile that applying requires; applyNeedsACompletedProfile shows the
        // refusal with {}.
        String id = TeamUi.account("13800060002", "{\"isEdit\": \"1\"}");
        Activity main = Ui.login("13800060002");
        TeamUi.teamTab(main);
        Activity list = Ui.click(main, R.id.layout_join_team);
        ListView rows = (ListView) list.findViewById(R.id.base_listview);
        Ui.waitFor(() -> teams(rows) == 10);
        // Page 2 is loaded first, so the rebuild after applying must bring the list back down to
        // 10.
        Ui.click(rows.findViewById(R.id.xlistview_footer_content));
        Ui.waitFor(() -> teams(rows) > 10);
        Ui.click(TeamUi.row(rows, "华工猛虎").findViewById(R.id.btn_commit));
        Dialog message = ShadowDialog.getLatestDialog();
        ((EditText) message.findViewById(R.id.et_message)).setText("我是前锋");
        // The message typed in the dialog goes with the application and is checked on the stored
        // row below.
        Ui.click(message.findViewById(R.id.confirm_btn));
        Ui.waitFor(() -> "申请加入成功".equals(Ui.lastToast()));
        // the list is rebuilt from page 1 with the application pinned on top and the others greyed
        Ui.waitFor(() -> teams(rows) == 10 && Ui.screenText(TeamUi.row(rows, "")).contains("华工猛虎"));
        assertTrue(Ui.screenText(TeamUi.row(rows, "华工猛虎")).contains("取消加入"));
        // While an application is open, the other teams' buttons have no click listener, so no
        // second application can start from them.
        assertFalse(TeamUi.row(rows, "中大雄狮").findViewById(R.id.btn_commit).hasOnClickListeners());
        JSONObject application = TeamUi.row("applications", "player_id", id);
        assertEquals("2", application.getString("team_id"));
        assertEquals("我是前锋", application.getString("message"));

        // The same button now cancels, and its confirm dialog must be accepted before the request
        // goes out.
        Ui.click(TeamUi.row(rows, "华工猛虎").findViewById(R.id.btn_commit));
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        Ui.waitFor(() -> "取消加入成功".equals(Ui.lastToast()));
        Ui.waitFor(() -> !Ui.screenText(TeamUi.row(rows, "华工猛虎")).contains("取消加入"));
        // Cancelling deletes the application row, so TeamUi.row finds none.
        assertNull(TeamUi.row("applications", "player_id", id));
    }

    @Test
    public void applyNeedsACompletedProfile() {
        String id = TeamUi.account("13800060003", "{}");
        Activity main = Ui.login("13800060003");
        TeamUi.teamTab(main);
        Activity list = Ui.click(main, R.id.layout_join_team);
        ListView rows = (ListView) list.findViewById(R.id.base_listview);
        Ui.waitFor(() -> teams(rows) == 10);
        Ui.click(TeamUi.row(rows, "华工猛虎").findViewById(R.id.btn_commit));
        // The refusal toast is checked right after the click, and the missing applications row
        // shows nothing was stored.
        assertEquals("需先修改个人信息后才有本权限！", Ui.lastToast());
        assertNull(TeamUi.row("applications", "player_id", id));
    }

    @Test
    public void createMakesTheCaptainsTeamWithItsLogo() throws Exception {
        // The profile's university is set so that the create screen can fill tv_school from it.
        String id = TeamUi.account("13800060004", "{\"univ_id\": \"3001\", \"university\": \"中山大学\"}");
        Activity main = Ui.login("13800060004");
        TeamUi.teamTab(main);
        CreateTeamActivity create = (CreateTeamActivity) Ui.click(main, R.id.layout_create_team);
        assertEquals("中山大学", Ui.text(create, R.id.tv_school));
        // hometown: 广东省, then 广州市
        Ui.click(create, R.id.layout_hometown);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView provinces = (ListView) pop.findViewById(R.id.classify_mainlist);
        // performItemClick is given no view, so the lists pick by position only: province 2, then
        // city 0.
        provinces.performItemClick(null, 2, 2);
        ((ListView) pop.findViewById(R.id.classify_morelist)).performItemClick(null, 0, 0);
        assertEquals("广东省广州市", Ui.text(create, R.id.tv_hometown));
        // picked again from the province shown first (北京市), the province follows
        Ui.click(create, R.id.layout_hometown);
        // The popup is fetched again because each open makes a new one; this time only the city
        // list is clicked.
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) pop.findViewById(R.id.classify_morelist)).performItemClick(null, 0, 0);
        // from the album, a picture with no file path goes to the crop by its uri
        Ui.click(create, R.id.iv_default_header);
        // Item 0 of the picture dialog is the album, and its result comes back to the activity as
        // a uri.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Uri picked = TeamUi.albumPicture(create, File.createTempFile("album", ".jpg"));
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The crop is started with that same uri, because the picture has no file path.
        assertEquals(picked, shadowOf(create).getNextStartedActivityForResult().intent.getData());
        // logo: the camera writes the photo, the crop gives it back as a Bitmap
        Ui.click(create, R.id.iv_default_header);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The photo is written where the activity reads the camera's file, before the results are
        // delivered.
        photo.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(PathUtil.getImageCachePath() + "teamHeader.jpg"));
        // The two results come in order: first with no data, then the crop's Bitmap under the data
        // extra.
        create.onActivityResult(17, Activity.RESULT_OK, null);
        create.onActivityResult(19, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // a refused create keeps the logo for the next one
        Ui.click(create, R.id.btn_commit);
        // Committing without a name is refused, yet the logo set above is kept, so the next commit
        // still sends it.
        Ui.waitFor(() -> "请输入球队名称".equals(Ui.lastToast()));
        Ui.type(create, R.id.et_team_name, "逸仙新锐");
        Ui.click(create, R.id.btn_commit);
        Ui.waitFor(create::isFinishing);
        Ui.top();
        TeamUi.later();
        Ui.waitFor(() -> Ui.text(main, R.id.tv_team_name).equals("逸仙新锐"));
        JSONObject team = TeamUi.row("teams", "team_name", "逸仙新锐");
        assertEquals(id, team.getString("captain"));
        // province and city come from the second pick, which kept the province shown first.
        assertEquals("1", team.getString("province"));
        assertEquals("35", team.getString("city"));
        assertEquals("中山大学", team.getString("university"));
        // The stored logo path begins /uploads/, which shows the picture went up with the create
        // request.
        assertTrue(team.getString("logo").startsWith("/uploads/"));
        // Creating a team also makes the captain a member of it.
        assertEquals(team.getString("team_id"), TeamUi.row("members", "player_id", id).getString("team_id"));
        // a captain cannot leave his team
        Ui.click(main, R.id.btn_commit);
        assertEquals("当前版本队长不能退出球队!", Ui.lastToast());
    }

    /** The team rows the list shows (header and footer aside). */
    private static int teams(ListView rows) {
        int count = 0;
        // The adapter is checked on every pass and may be null before the first load; the result
        // is then 0, so waits keep polling, and only non-null items are counted.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            count += rows.getAdapter().getItem(i) != null ? 1 : 0;
        }
        return count;
    }
}
