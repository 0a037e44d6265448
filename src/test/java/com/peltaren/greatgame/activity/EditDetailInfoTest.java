package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditDetailInfoTest {

    /** My tab -> my info -> detail info, once the My tab has the user's info. */
    private static Activity openDetail(Activity main, String shown) {
        Ui.waitFor(() -> PreferenceUtil.loadString(MyApplication.USER_INFO, "").contains(shown));
        return Ui.click(Ui.click(main, R.id.layout_myinfo), R.id.btn_commit);
    }

    private static void pickDate(Activity activity, int row, int year, int month, int day) {
        Ui.click(activity, row);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        Ui.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void choose(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.select_listview)).performItemClick(null, index, index);
        Ui.click(dialog.findViewById(R.id.confirm_btn));
    }

    private static void commit(Activity detail) {
        Ui.click(detail, R.id.btn_commit);
        Ui.waitFor(detail::isFinishing);
        assertTrue(Ui.top() instanceof MainActivity);
    }

    @Test
    public void detailsAreSavedAndReadBackWithTheirDates() {
        Activity main = Ui.login("13400000001");
        Activity detail = openDetail(main, "134****0001");
        assertEquals(View.GONE, detail.findViewById(R.id.layout_bianhao).getVisibility());
        Ui.type(detail, R.id.et_user_name, "张三");
        Ui.type(detail, R.id.et_stud_id, "2016001");
        Ui.type(detail, R.id.et_department, "计算机系");
        Ui.type(detail, R.id.et_major, "软件工程");
        Ui.type(detail, R.id.et_delivery_address, "北京市海淀区");
        Ui.type(detail, R.id.et_contact_way, "qq 12345");
        Ui.click(detail, R.id.layout_weizhi);
        choose(2);
        assertEquals("后卫", Ui.text(detail, R.id.tv_weizhi));

        // school: province -> city -> university
        Activity school = Ui.click(detail, R.id.layout_school);
        ListView provinces = (ListView) school.findViewById(R.id.classify_mainlist);
        Ui.waitFor(() -> provinces.getAdapter() != null);
        provinces.performItemClick(provinces, 0, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.classify_mainlist)).performItemClick(null, 0, 0);
        ListView schools = (ListView) popup.getContentView().findViewById(R.id.classify_morelist);
        Ui.waitFor(() -> schools.getAdapter() != null);
        assertEquals(2, schools.getAdapter().getCount());
        schools.performItemClick(null, 1, 1);
        assertTrue(Ui.settle() == detail);
        assertEquals("清华大学", Ui.text(detail, R.id.tv_school));

        pickDate(detail, R.id.layout_birthday, 1998, 4, 20);
        pickDate(detail, R.id.layout_admission_time, 2016, 8, 1);
        assertEquals("1998-05-20", Ui.text(detail, R.id.tv_birthday));
        commit(detail);
        String players = TestServer.call("dump", "players");
        assertTrue(players, players.contains("\"position\":\"6\",\"real_name\":\"张三\",\"univ_id\":\"2\""));
        assertTrue(players, players.contains("\"university\":\"清华大学\""));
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
        TestServer.call("addMember", team, captain, "3");
        TestServer.call("addMember", team, TestServer.call("addAccount", "13400000003", "123456"), "");
        Activity main = Ui.login("13400000003");
        Activity detail = openDetail(main, "号码队");
        Activity numbers = Ui.click(detail, R.id.layout_bianhao);
        ListView list = (ListView) numbers.findViewById(R.id.base_listview);
        Ui.waitFor(() -> list.getAdapter() != null);
        // numbers 1..99 after the list's own header, so number n is row n
        assertEquals(99, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        Activity player = Ui.click(list.getAdapter().getView(3, null, list).findViewById(R.id.xiangqing));
        assertEquals(captain, player.getIntent().getStringExtra("player_id"));
        Ui.click(player.getWindow().getDecorView().findViewById(R.id.ib_head_left));

        Ui.click(list.getAdapter().getView(5, null, list).findViewById(R.id.layout_id));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您选择【5号】为自己的上场号码吗？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        Ui.click(dialog.findViewById(R.id.confirm_btn));
        assertTrue(Ui.top() == detail);
        assertEquals("5", Ui.text(detail, R.id.tv_bianhao));
        // saved without an entrance date too
        commit(detail);
        assertTrue(TestServer.call("dump", "members").contains("\"team_id\":\"" + team + "\",\"player_id\":\"" + TestServer.call("addAccount", "13400000003", "") + "\",\"team_code\":\"5\""));
        // and /player/info reads it back
        Ui.waitFor(() -> PreferenceUtil.loadString(MyApplication.USER_INFO, "").contains("\"team_code\":\"5\""));
    }
}
