/*
 * Exercises the captain's team-management screens under Robolectric: name and logo, applications,
 * members, positions, photos, medals, roster and notice. Each test seeds the server's tables
 * through TestServer calls, logs a player in and opens a screen from the team page with
 * TeamUi.fromTeamPage. It then acts on that screen and checks the UI together with rows read back
 * through row or a dump. The failNext calls make one request to a path go wrong, so tests can show
 * that a failed load or save keeps its state and can be tried again. The helpers at the end find
 * rows, list children and header views, and feed touches and activity results.
 */
package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TeamUi;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;
import com.peltaren.greatgame.constants.Constants;
import com.peltaren.greatgame.fragment.MenuTeamFragment;
import com.peltaren.greatgame.fragment.TeamFragment;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The captain's screens of team management, run from the app's start against the stand-in server.
 * Until /team/info (issue 6) answers, the screens are opened with the intents the team page's
 * "功能" tab sends, for a team made on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerTeamTest {

    @Test
    public void captainRenamesTeamAndChangesLogoFromAlbum() throws Exception {
        String teamId = captain("13870000001", "猛龙队");
        Activity manager = TeamUi.fromTeamPage(Ui.top(), R.id.layout_team_manager);
        assertEquals("猛龙队", Ui.text(manager, R.id.et_team_name));
        // A single space as the name makes the first save below be refused with the name-required
        // toast, after a logo has already been picked.
        Ui.type(manager, R.id.et_team_name, " ");
        Ui.click(manager, R.id.iv_default_header);
        // Item 0 of the photo dialog is the album choice, whose request must be an ACTION_PICK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked picture's Uri is answered and the screen follows it with a crop request; the
        // crop answer carries a 20 by 20 bitmap in the data extra.
        shadowOf(manager).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TeamUi.albumPicture(manager, image())));
        Intent crop = shadowOf(manager).getNextStartedActivityForResult().intent;
        shadowOf(manager).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        // a refused save keeps the picked logo for the next one
        Ui.click(head(manager, R.id.tv_head_right));
        Ui.waitFor(() -> "请输入球队名称".equals(Ui.lastToast()));
        Ui.type(manager, R.id.et_team_name, "飞虎队");
        // and so does one that fails on the network (it shows nothing: give its answer time to come)
        TestServer.call("failNext", "/team/edit");
        Ui.click(head(manager, R.id.tv_head_right));
        // The first save is made to fail; the 500 ms pause lets that failed answer arrive before
        // the second save, which must then succeed with both name and logo.
        Ui.waitMillis(500);
        Ui.click(head(manager, R.id.tv_head_right));
        Ui.waitFor(manager::isFinishing);
        assertEquals("修改成功", Ui.lastToast());
        String team = TestServer.call("dump", "teams");
        // A logo under /uploads/ shows the picked picture was uploaded along with the new name.
        assertTrue(team, team.contains("\"team_name\":\"飞虎队\"") && team.contains("\"logo\":\"/uploads/"));
        Activity main = Ui.top();
        // The main screen's team page must pick up the new name after the manager closes.
        Ui.waitFor(() -> Ui.text(main, R.id.tv_team_name).equals("飞虎队"));
    }

    @Test
    public void captainAgreesAndRefusesApplicationsAndTheCountGoesBack() {
        String agreed = account("13870000012");
        String refused = account("13870000013");
        String waiting = account("13870000014");
        String teamId = captain("13870000011", "猛龙队");
        for (String applicant : new String[]{agreed, refused, waiting}) {
            // Three pending applications for the team, one per applicant; they are answered in the
            // order the list shows them, always from group 0.
            TestServer.call("addRow", "applications", "{\"team_id\":\"" + teamId + "\",\"player_id\":\"" + applicant
                    + "\",\"message\":\"我想加入\",\"apply_time\":\"1500000000\"}");
        }
        Activity team = Ui.top();
        Activity manager = TeamUi.fromTeamPage(team, R.id.layout_team_manager);
        // a list that fails on the network shows no loading
        TestServer.call("failNext", "/team/applylist");
        // This first opening meets the failed list and is closed; the form opened next loads for
        // real.
        Activity down = Ui.click(manager, R.id.layout_application_form);
        Ui.waitFor(() -> down.findViewById(R.id.loading_linear_layout).getVisibility() == View.GONE);
        down.finish();
        Ui.top();
        Activity form = Ui.click(manager, R.id.layout_application_form);
        ExpandableListView list = (ExpandableListView) form.findViewById(R.id.list);
        // The last argument is how many groups must remain: agreeing with the first leaves 2, then
        // refusing the next leaves 1.
        answer(list, 0, "138****0012", R.id.btn_agree, 2);
        answer(list, 0, "138****0013", R.id.btn_refuse, 1);
        form.onBackPressed();
        // The form's result is handed to the manager, whose unread count must then show the one
        // application left.
        returnTo(manager, form);
        assertEquals("1", Ui.text(manager, R.id.tv_weidu_num));
        // the last one refused, the team page's badge shows no number
        Activity again = Ui.click(manager, R.id.layout_application_form);
        // Refusing the last applicant leaves 0 groups; answer also accepts the list being hidden
        // once it is empty.
        answer((ExpandableListView) again.findViewById(R.id.list), 0, "138****0014", R.id.btn_refuse, 0);
        Ui.waitFor(() -> Ui.text(team, R.id.tv_weidu_num).isEmpty());
        // Agreeing adds a member row, refusing does not.
        assertTrue(row("members", "player_id", agreed) != null && row("members", "player_id", refused) == null);
        // on his own phone, the agreed player's team tab now opens his team's page
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.appname, 0).edit().clear().commit();
        Activity main = Ui.login("13870000012");
        Ui.click(main, R.id.rb_team);
        assertEquals(teamId, PreferenceUtil.loadString(MyApplication.JOIN_TEAM_ID, ""));
        Fragment tab = null;
        // The last MenuTeamFragment among the activity's fragments is kept; its child container
        // must hold a TeamFragment.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            tab = fragment instanceof MenuTeamFragment ? fragment : tab;
        }
        assertTrue(tab.getChildFragmentManager().findFragmentById(R.id.container_team) instanceof TeamFragment);
    }

    @Test
    public void captainSetsEachMembersPositionAndRemarkAndRemovesOne() {
        String first = account("13870000022");
        String secondId = account("13870000023");
        String teamId = captain("13870000021", "猛龙队");
        String captainId = row("teams", "team_id", teamId).getString("captain");
        member(teamId, first);
        member(teamId, secondId);
        Activity manager = TeamUi.fromTeamPage(Ui.top(), R.id.layout_team_manager);
        Activity members = Ui.click(manager, R.id.layout_mem_manager);
        ExpandableListView list = (ExpandableListView) members.findViewById(R.id.base_listview);
        // Three groups: the captain, who is also a member row, and the two members.
        Ui.waitFor(() -> loaded(list) && list.getExpandableListAdapter().getGroupCount() == 3);
        View captainRow = child(list, 0);
        // The captain's row has no remove button.
        assertEquals(View.GONE, captainRow.findViewById(R.id.btn_exit).getVisibility());
        ((EditText) captainRow.findViewById(R.id.et_message)).setText("队长留言");
        Ui.click(captainRow.findViewById(R.id.btn_save));
        Ui.waitFor(() -> "队长留言".equals(row("members", "player_id", captainId).getString("remark")));
        // After a save the list reloads; waiting for group 0 to be collapsed means the next child
        // call works on the new rows.
        Ui.waitFor(() -> loaded(list) && !list.isGroupExpanded(0));
        View secondRow = child(list, 2);
        ((GridView) secondRow.findViewById(R.id.gv_pst)).performItemClick(null, 1, 1);
        ((EditText) secondRow.findViewById(R.id.et_message)).setText("主力");
        Ui.click(secondRow.findViewById(R.id.btn_save));
        Ui.waitFor(() -> "主力".equals(row("members", "player_id", secondId).getString("remark")));
        assertEquals("设置成功！", Ui.lastToast());
        // The member's pst_id must point at a positions row named 经理, so item 1 of the grid is
        // that position.
        assertEquals("经理", row("positions", "pst_id", row("members", "player_id", secondId).getString("pst_id")).getString("position"));
        // The first member's remark stays empty, so the save touched only the edited row.
        assertEquals("", row("members", "player_id", first).getString("remark"));
        // the 经理 now comes before the first member, who is removed
        Ui.waitFor(() -> loaded(list) && !list.isGroupExpanded(2));
        // The phone ending 0023, now 经理, is drawn before the one ending 0022.
        assertTrue(Ui.screenText(list).matches("(?s).*0023.*0022.*"));
        // Group 2 is now the first member, 0022, whose exit button removes him.
        Ui.click(child(list, 2).findViewById(R.id.btn_exit));
        Ui.waitFor(() -> row("members", "player_id", first) == null);
        Ui.waitFor(() -> loaded(list) && list.getExpandableListAdapter().getGroupCount() == 2);
        // The second tab has nothing to show for this team: its empty view appears and the member
        // list is hidden.
        Ui.click(members, R.id.radiobutton_02);
        Ui.waitFor(() -> members.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        // back on the first tab, its members show again
        Ui.click(members, R.id.radiobutton_01);
        Ui.waitFor(() -> members.findViewById(R.id.nodata_layout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void membersOfABigTeamLoadPageByPage() {
        String teamId = captain("13870000101", "猛龙队");
        // Eleven members plus the captain make 12 rows, so a first page of 10 leaves 2 for the
        // second page; the phones run from 13870000110 to 13870000120.
        for (int i = 0; i < 11; i++) {
            member(teamId, account(String.valueOf(13870000110L + i)));
        }
        Activity members = Ui.click(TeamUi.fromTeamPage(Ui.top(), R.id.layout_team_manager), R.id.layout_mem_manager);
        ExpandableListView list = (ExpandableListView) members.findViewById(R.id.base_listview);
        Ui.waitFor(() -> loaded(list) && list.getExpandableListAdapter().getGroupCount() == 10);
        // a next page that fails on the network can be asked for again
        TestServer.call("failNext", "/team/memberlist");
        Ui.click(members, R.id.xlistview_footer_content);
        // After the failed request the footer hint is back at 点击加载更多, ready to be clicked again.
        Ui.waitFor(() -> Ui.text(members, R.id.xlistview_footer_hint_textview).equals("点击加载更多"));
        Ui.click(members, R.id.xlistview_footer_content);
        Ui.waitFor(() -> loaded(list) && list.getExpandableListAdapter().getGroupCount() == 12);
        // the roster's second page, once failed, comes on the next try
        members.finish();
        Ui.top().finish();
        Activity roster = TeamUi.fromTeamPage(Ui.top(), R.id.layout_team_players);
        ListView players = (ListView) roster.findViewById(R.id.base_listview);
        Ui.waitFor(() -> rows(players) == 10);
        TextView more = (TextView) roster.findViewById(R.id.xlistview_footer_hint_textview);
        TestServer.call("failNext", "/team/memberlist");
        Ui.click(roster, R.id.xlistview_footer_content);
        Ui.waitFor(() -> more.getText().toString().equals("点击加载更多"));
        // This failure comes with a body of stat -1 and a message, which must show as a toast; the
        // third click then loads the two remaining rows.
        TestServer.call("failNext", "/team/memberlist", "{\"stat\":-1,\"msg\":\"稍后再试\"}");
        Ui.click(roster, R.id.xlistview_footer_content);
        Ui.waitFor(() -> "稍后再试".equals(Ui.lastToast()));
        Ui.click(roster, R.id.xlistview_footer_content);
        Ui.waitFor(() -> rows(players) == 12);
    }

    @Test
    public void captainCreatesRenamesAndReordersPositions() {
        String teamId = captain("13870000031", "猛龙队");
        Activity manager = TeamUi.fromTeamPage(Ui.top(), R.id.layout_team_manager);
        Activity positions = Ui.click(manager, R.id.btn_edit);
        ListView list = (ListView) positions.findViewById(R.id.lv_posi_edit);
        // A new team starts with three positions.
        Ui.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        Activity create = Ui.click(positions, R.id.btn_create_posi);
        Ui.type(create, R.id.etInput, "守门员");
        Ui.click(head(create, R.id.tv_head_right));
        Ui.waitFor(create::isFinishing);
        // The create screen's result reaches the positions list, which reloads to four rows.
        returnTo(positions, create);
        Ui.waitFor(() -> list.getChildCount() == 4);
        // renaming 经理 keeps its powers
        Activity rename = Ui.click(list.getChildAt(1).findViewById(R.id.iv_edit));
        Ui.type(rename, R.id.etInput, "领队");
        Ui.click(head(rename, R.id.tv_head_right));
        Ui.waitFor(rename::isFinishing);
        assertEquals("编辑成功", Ui.lastToast());
        returnTo(positions, rename);
        // Rows read as sort number and name; 领队 keeps the second place that 经理 held.
        Ui.waitFor(() -> Ui.screenText(list).equals("1\n队长\n2\n领队\n3\n队员\n4\n守门员\n"));
        // Finding the row by its new name also proves the rename reached the server.
        assertEquals("[5,8]", row("positions", "position", "领队").getString("power"));
        // drag 守门员 by its handle onto the second row, then save the order
        View handle = list.getChildAt(3).findViewById(R.id.iv_change);
        // The handle's drawing rect is moved into list coordinates so the down event lands on the
        // handle.
        Rect at = new Rect();
        handle.getDrawingRect(at);
        list.offsetDescendantRectToMyCoords(handle, at);
        View target = list.getChildAt(1);
        touch(list, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY());
        // Releasing at the vertical middle of row 1 drops the dragged row there, between 队长 and
        // 领队.
        touch(list, MotionEvent.ACTION_UP, at.centerX(), (target.getTop() + target.getBottom()) / 2);
        Ui.click(head(positions, R.id.tv_head_right));
        Ui.waitFor(positions::isFinishing);
        assertEquals("保存成功", Ui.lastToast());
        String[] order = new String[4];
        for (JSONObject row : JSON.parseArray(TestServer.call("dump", "positions"), JSONObject.class)) {
            if (teamId.equals(row.getString("team_id"))) {
                // sort is 1-based, so each of this team's positions goes to index sort - 1, giving
                // the saved order.
                order[row.getIntValue("sort") - 1] = row.getString("position");
            }
        }
        assertEquals("队长 守门员 领队 队员", String.join(" ", order));
    }

    @Test
    public void captainPagesUploadsEditsAndDeletesPhotos() throws Exception {
        String teamId = captain("13870000041", "猛龙队");
        photos(teamId, 6);
        Activity photos = TeamUi.fromTeamPage(Ui.top(), R.id.layout_photo_manager);
        ListView list = (ListView) photos.findViewById(R.id.base_listview);
        // Pages hold 5 photos, so six photos give a second page of one.
        Ui.waitFor(() -> rows(list) == 5);
        // a next page of photos that fails on the network can be asked for again
        TestServer.call("failNext", "/team/photolist");
        Ui.click(photos, R.id.xlistview_footer_content);
        Ui.waitFor(() -> Ui.text(photos, R.id.xlistview_footer_hint_textview).equals("点击加载更多"));
        Ui.click(photos, R.id.xlistview_footer_content);
        Ui.waitFor(() -> rows(list) == 6);
        // The list is newest first, so index 5 is the oldest, 照片1.
        assertTrue(Ui.screenText(listRow(list, 5)).contains("照片1"));
        // one from the camera, one from the album
        for (int source = 1; source >= 0; source--) {
            Ui.click(photos, R.id.iv_photo_add);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
            Intent asked = shadowOf(photos).getNextStartedActivityForResult().intent;
            Intent answer = new Intent();
            if (source == 1) {
                // For the camera, the picture is written to the file named in the request's
                // EXTRA_OUTPUT, and the answer intent stays empty.
                Files.copy(image().toPath(), new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                answer.setData(TeamUi.albumPicture(photos, image()));
            }
            // The wrapped adapter is kept before the answer; a different adapter object afterwards
            // means the list reloaded after the upload.
            Object shown = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            shadowOf(photos).receiveResult(asked, Activity.RESULT_OK, answer);
            Ui.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != shown);
            assertEquals("上传成功", Ui.lastToast());
        }
        assertEquals(8, JSON.parseArray(TestServer.call("dump", "photos")).size());
        // after the reload, the next page is the second again
        Ui.click(photos, R.id.xlistview_footer_content);
        // The reload leaves the first page of 5, and one footer click adds the other 3.
        Ui.waitFor(() -> rows(list) == 8);
        // the untitled newest, drawn in the row view of the titled oldest, shows no title and is not being edited
        View redrawn = list.getAdapter().getView(list.getHeaderViewsCount(), listRow(list, 7), list);
        // The empty title and the button label are joined with a newline, giving exactly the line
        // break and 编辑.
        assertEquals("\n编辑", ((EditText) redrawn.findViewById(R.id.et_photo_title)).getText() + "\n" + ((Button) redrawn.findViewById(R.id.btn_edit)).getText());
        View newest = listRow(list, 0);
        // The first press of 编辑 opens the fields for editing and the second saves them.
        Ui.click(newest.findViewById(R.id.btn_edit));
        ((EditText) newest.findViewById(R.id.et_photo_title)).setText("合影");
        ((EditText) newest.findViewById(R.id.et_photo_miaoshu)).setText("赛后留念");
        Ui.click(newest.findViewById(R.id.btn_edit));
        // Saving reloads the list to its first page of 5 rows.
        Ui.waitFor(() -> "保存成功".equals(Ui.lastToast()) && rows(list) == 5);
        // Index 7 of the dump is the last row added, the album upload drawn at list row 0.
        JSONObject edited = JSON.parseArray(TestServer.call("dump", "photos"), JSONObject.class).get(7);
        assertEquals("合影 赛后留念", edited.getString("title") + " " + edited.getString("miaoshu"));
        // Row 4 on the first page is 照片4: the album and camera uploads, 照片6 and 照片5 come before
        // it, so its photo_id is teamId followed by 4.
        Ui.click(listRow(list, 4).findViewById(R.id.btn_delete));
        Ui.waitFor(() -> "删除成功".equals(Ui.lastToast()));
        assertEquals(null, row("photos", "photo_id", teamId + 4));
    }

    @Test
    public void viewerSwipesLikesAndSharesPhotos() {
        String teamId = captain("13870000051", "猛龙队");
        photos(teamId, 6);
        Activity photos = TeamUi.fromTeamPage(Ui.top(), R.id.layout_photo_manager);
        ListView list = (ListView) photos.findViewById(R.id.base_listview);
        Ui.waitFor(() -> rows(list) == 5);
        Ui.click(photos, R.id.xlistview_footer_content);
        Ui.waitFor(() -> rows(list) == 6);
        // Row 0 is the newest, 照片6, shown as the first of six.
        Activity viewer = Ui.click(listRow(list, 0).findViewById(R.id.iv_photo));
        assertEquals("1/6", Ui.text(viewer, R.id.tv_showimage_num));
        ((ViewPager) viewer.findViewById(R.id.viewpager_showimage)).setCurrentItem(1);
        Ui.idle();
        assertEquals("2/6", Ui.text(viewer, R.id.tv_showimage_num));
        // Each entry is the toast and the like count after one tap: like, unlike, like again.
        String[] answers = {"点赞成功 1", "取消点赞 0", "点赞成功 1"};
        for (String answer : answers) {
            Ui.click(viewer, R.id.tv_showimage_zan);
            Ui.waitFor(() -> answer.equals(Ui.lastToast() + " " + Ui.text(viewer, R.id.tv_showimage_zan)));
        }
        // The captain's remaining like points at 照片5, whose photo_id is teamId followed by 5.
        assertEquals(teamId + 5, row("praises", "player_id", row("teams", "team_id", teamId).getString("captain")).getString("photo_id"));
        viewer.findViewById(R.id.iv_showimage_share).performClick();
        // Sharing opens an ACTION_CHOOSER.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(viewer).getNextStartedActivity().getAction());
        viewer.finish();
        assertEquals(photos, Ui.top());
        // the list reloads from its first page
        Ui.waitFor(() -> rows(list) == 5);
    }

    @Test
    public void medalsPageOpenShareAndTheShownOnesAreChosen() {
        String teamId = captain("13870000061", "猛龙队");
        photos(teamId, 1);
        Activity medals = TeamUi.fromTeamPage(Ui.top(), R.id.tv_no_medal);
        PullToRefreshGridView pull = (PullToRefreshGridView) medals.findViewById(R.id.gv_bagde);
        // Child 1 of the pull-to-refresh view is cast to the grid that holds the medals; a page
        // shows 10.
        GridView grid = (GridView) pull.getChildAt(1);
        Ui.waitFor(() -> grid.getCount() == 10);
        // a second page that fails comes on the next pull
        TestServer.call("failNext", "/badge/list");
        pullUp(pull, grid);
        Ui.waitFor(() -> !Ui.screenText(pull).contains("正在加载"));
        pullUp(pull, grid);
        // The second page, after one failed pull, adds the eleventh medal.
        Ui.waitFor(() -> grid.getCount() == 11);
        // Position 10 is the eleventh medal, 点赞狂潮.
        grid.performItemClick(null, 10, 10);
        Activity detail = Ui.settle();
        assertEquals("点赞狂潮", Ui.text(detail, R.id.tv_medal_name));
        // The current and next labels must read 0/5 when joined.
        assertEquals("0/5", Ui.text(detail, R.id.tv_now_num) + Ui.text(detail, R.id.tv_next_num));
        detail.findViewById(R.id.tv_share).performClick();
        // The chooser wraps a share intent that carries the picture in EXTRA_STREAM.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM));
        detail.finish();
        assertEquals(medals, Ui.top());
        // a third page is empty: the grid is ready to pull again
        pullUp(pull, grid);
        // The pull must end its loading state even when the third page brings nothing.
        Ui.waitFor(() -> !Ui.screenText(pull).contains("正在加载"));
        // choose what the team page shows: the earned 创队元老, 影像记录, 第一张合影 are offered
        Activity edit = Ui.click(head(medals, R.id.tv_head_right));
        GridView has = (GridView) edit.findViewById(R.id.gv_medal);
        Ui.waitFor(() -> has.getAdapter() != null && has.getCount() == 3);
        // Picking position 2, then 0, then 2 again: the repeat is refused with 徽章已存在.
        has.performItemClick(null, 2, 2);
        has.performItemClick(null, 0, 0);
        has.performItemClick(null, 2, 2);
        assertEquals("徽章已存在", Ui.lastToast());
        Ui.click(head(edit, R.id.tv_head_right));
        Ui.waitFor(edit::isFinishing);
        // The team's hot column keeps the two chosen medal ids in the order they were picked.
        assertEquals("[10,1]", row("teams", "team_id", teamId).getString("hot"));
        // the team page shows the chosen medals
        RecyclerView shown = (RecyclerView) Ui.top().findViewById(R.id.list_medal);
        Ui.waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 2);
    }

    @Test
    public void rosterOpensAPlayersDetails() {
        String teamId = captain("13870000071", "猛龙队");
        // This player has sex 2 and position 7, shown below as 女 and 门将.
        TestServer.call("addRow", "players", "{\"player_id\":\"713870000072\",\"phone_number\":\"13870000072\",\"password\":\"123456\","
                + "\"nickname\":\"小李\",\"real_name\":\"李四\",\"sex\":\"2\",\"position\":\"7\",\"university\":\"华南理工大学\",\"logo\":\"\"}");
        member(teamId, "713870000072");
        Activity players = TeamUi.fromTeamPage(Ui.top(), R.id.layout_team_players);
        ListView list = (ListView) players.findViewById(R.id.base_listview);
        Ui.waitFor(() -> rows(list) == 2);
        View row = listRow(list, 1);
        // The roster row shows the real name, not the nickname, and 队员 for a member with no
        // pst_id.
        assertEquals("李四\n队员\n", Ui.screenText(row));
        // The item position counts the list's headers before row 1.
        list.performItemClick(row, list.getHeaderViewsCount() + 1, 0);
        // Half a second of main-looper time passes before the details screen is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Activity detail = Ui.settle();
        Ui.waitFor(() -> Ui.text(detail, R.id.tv_user_nick).equals("小李"));
        assertEquals("女 门将 华南理工大学", Ui.text(detail, R.id.tv_user_sex) + " " + Ui.text(detail, R.id.tv_weizhi) + " " + Ui.text(detail, R.id.tv_school));
    }

    @Test
    public void captainEditsTheNotice() {
        String teamId = captain("13870000081", "猛龙队");
        TestServer.call("upsert", "teams", "team_id", teamId, "{\"bbs\": \"周六训练\"}");
        Activity notice = TeamUi.fromTeamPage(Ui.top(), R.id.layout_notice);
        assertEquals("周六训练", Ui.text(notice, R.id.et_notice));
        // The first press of btn_edit opens the notice for editing and relabels the button 保存; the
        // second press saves and closes the screen.
        Ui.click(notice, R.id.btn_edit);
        Ui.type(notice, R.id.et_notice, "周日比赛，九点集合");
        assertEquals("保存", Ui.text(notice, R.id.btn_edit));
        Ui.click(notice, R.id.btn_edit);
        Ui.waitFor(notice::isFinishing);
        assertEquals("保存成功", Ui.lastToast());
        assertEquals("周日比赛，九点集合", row("teams", "team_id", teamId).getString("bbs"));
        Activity main = Ui.top();
        // The notice on the main screen's team page must pick up the saved text.
        Ui.waitFor(() -> Ui.text(main, R.id.tv_bbs).equals("周日比赛，九点集合"));
    }

    @Test
    public void memberWithoutTheNoticePowerOnlyReadsIt() {
        // The team is made with addTeam for an account that never logs in here, so only the member
        // uses the app.
        String teamId = TestServer.call("addTeam", account("13870000091"), "猛龙队");
        TestServer.call("upsert", "teams", "team_id", teamId, "{\"bbs\": \"周六训练\"}");
        member(teamId, account("13870000092"));
        Ui.login("13870000092");
        Activity notice = TeamUi.fromTeamPage(Ui.top(), R.id.layout_notice);
        assertEquals("周六训练", Ui.text(notice, R.id.et_notice));
        // Without the power, the notice shows but its edit button is gone.
        assertEquals(View.GONE, notice.findViewById(R.id.btn_edit).getVisibility());
    }

    // ---- helpers ----

    /** A player who created a team (made on the server), logged in through the app; gives the team_id. */
    private static String captain(String phone, String teamName) {
        // The team_id is 9 followed by the player id. The captain also gets a member row, so he is
        // counted in member lists; the login comes last, once the team already exists on the
        // server.
        String playerId = account(phone);
        String teamId = "9" + playerId;
        TestServer.call("addRow", "teams", "{\"team_id\":\"" + teamId + "\",\"team_name\":\"" + teamName
                + "\",\"logo\":\"\",\"captain\":\"" + playerId + "\",\"fans\":0,\"bbs\":\"\"}");
        member(teamId, playerId);
        Ui.login(phone);
        return teamId;
    }

    private static String account(String phone) {
        // start is called for every new account; all accounts share the password 123456.
        TestServer.start();
        return TestServer.call("addAccount", phone, "123456");
    }

    /** Photos 照片1..n of the team, the last the newest; their photo_id is the team_id and the number. */
    private static void photos(String teamId, int n) {
        // photo_id is teamId followed by the number, so photo 4 of team T has id T4; edit_time is
        // the same for all.
        for (int i = 1; i <= n; i++) {
            TestServer.call("addRow", "photos", "{\"photo_id\":\"" + teamId + i + "\",\"team_id\":\"" + teamId + "\",\"title\":\"照片" + i
                    + "\",\"miaoshu\":\"\",\"thumb\":\"/p/" + i + ".png\",\"image\":\"/p/" + i + ".png\",\"edit_time\":\"1500000000\"}");
        }
    }

    private static void member(String teamId, String playerId) {
        // pst_id is left empty, so a member starts with no position.
        TestServer.call("addRow", "members", "{\"team_id\":\"" + teamId + "\",\"player_id\":\"" + playerId
                + "\",\"type\":\"1\",\"pst_id\":\"\",\"remark\":\"\",\"team_code\":\"\"}");
    }

    /** Opens the group of the applicant and clicks agree or refuse; waits until the list holds the rest. */
    private static void answer(ExpandableListView list, int group, String name, int button, int left) {
        // The applicant's masked phone must be on screen before his group's button is pressed.
        Ui.waitFor(() -> loaded(list));
        assertTrue(Ui.screenText(list).contains(name));
        Ui.click(child(list, group).findViewById(button));
        // Either the list has been hidden or it holds left groups again with every group's details
        // answered.
        Ui.waitFor(() -> list.getVisibility() != View.VISIBLE || list.getExpandableListAdapter().getGroupCount() == left && loaded(list));
    }

    /**
     * An adapter is loaded once every group's children can be counted; a null adapter is not, and
     * an adapter with no groups is.
     */
    private static boolean loaded(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        try {
            for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
                adapter.getChildrenCount(i);
            }
            return adapter != null;
        } catch (NullPointerException detailsNotYetAnswered) {
            return false;
        }
    }

    /** The first child row of the group, opened and laid out. */
    private static View child(ExpandableListView list, int group) {
        // The group is expanded and its first child turned into a flat position, which is scrolled
        // to the top so its view exists.
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        list.setSelectionFromTop(flat, 0);
        Ui.idle();
        // The flat position minus the first visible position is the child's index among the list's
        // current views.
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    /** The last row of the server's table whose field has the value, or null. */
    private static JSONObject row(String table, String field, String value) {
        JSONObject found = null;
        for (JSONObject row : JSON.parseArray(TestServer.call("dump", table), JSONObject.class)) {
            // Each match overwrites the previous one, so the last matching row wins; no match
            // gives null.
            found = value.equals(row.getString(field)) ? row : found;
        }
        return found;
    }

    /** Gives the finished screen's result to the screen that started it, as the phone does on return. */
    private static void returnTo(Activity parent, Activity child) {
        // The child's recorded result code and intent are passed to the parent's receiveResult,
        // keyed by the intent that started the child.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        assertEquals(parent, Ui.top());
    }

    private static void touch(View view, int action, int x, int y) {
        // Down time and event time are both 0 and meta state 0; the event is recycled after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        Ui.idle();
    }

    /** The rows a list shows, without its headers and footers. */
    private static int rows(ListView list) {
        // A list of 5 photos with one header and one footer counts 7, and this gives 5.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A row of the list (after its headers), scrolled into view. */
    private static View listRow(ListView list, int index) {
        // Headers come first, so index 0 is the position after them; the row is selected so that
        // its view exists.
        int position = list.getHeaderViewsCount() + index;
        list.setSelection(position);
        Ui.idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Scrolls the grid to its end, pulls it up and lets go (loads the next page). */
    private static void pullUp(View pull, GridView grid) {
        // The grid is first moved to its last item so the pull reaches the end of the list.
        grid.setSelection(grid.getCount() - 1);
        Ui.idle();
        int x = pull.getWidth() / 2;
        int y = pull.getHeight() / 2;
        touch(pull, MotionEvent.ACTION_DOWN, x, y);
        // Two moves of 200 px each drag the touch 400 px up from the centre before it is released
        // there.
        touch(pull, MotionEvent.ACTION_MOVE, x, y - 200);
        touch(pull, MotionEvent.ACTION_MOVE, x, y - 400);
        touch(pull, MotionEvent.ACTION_UP, x, y - 400);
    }

    /** A header view of a screen (BaseActivity finds only its content views). */
    private static View head(Activity screen, int id) {
        // The search starts at the window's decor view, so it reaches views above the activity's
        // content, such as the title bar's right button.
        return screen.getWindow().getDecorView().findViewById(id);
    }

    /** A picture file as the album or camera leaves it. */
    private static File image() throws Exception {
        File file = File.createTempFile("album", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 bitmap saved as a JPEG at quality 90 into a new temp file, used as the
            // album or camera picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
