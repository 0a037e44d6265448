package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.TestServer;
import com.peltaren.greatgame.Ui;
import com.peltaren.greatgame.bean.TeamInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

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
        Activity manager = open(ManagerTeamActivity.class, teamId);
        assertEquals("猛龙队", Ui.text(manager, R.id.et_team_name));
        Ui.type(manager, R.id.et_team_name, "飞虎队");
        Ui.click(manager, R.id.iv_default_header);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(manager).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
        Intent crop = shadowOf(manager).getNextStartedActivityForResult().intent;
        shadowOf(manager).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        Ui.click(head(manager, R.id.tv_head_right));
        Ui.waitFor(manager::isFinishing);
        assertEquals("修改成功", Ui.lastToast());
        String team = TestServer.call("dump", "teams");
        assertTrue(team, team.contains("\"team_name\":\"飞虎队\"") && team.contains("\"logo\":\"/uploads/"));
    }

    // ---- helpers ----

    /** A player who created a team (made on the server), logged in through the app; gives the team_id. */
    private static String captain(String phone, String teamName) {
        TestServer.start();
        String playerId = TestServer.call("addAccount", phone, "123456");
        String teamId = "9" + playerId;
        TestServer.call("addRow", "teams", "{\"team_id\":\"" + teamId + "\",\"team_name\":\"" + teamName
                + "\",\"logo\":\"\",\"captain\":\"" + playerId + "\",\"fans\":0,\"bbs\":\"\"}");
        member(teamId, playerId);
        loginAs(phone);
        return teamId;
    }

    private static void member(String teamId, String playerId) {
        TestServer.call("addRow", "members", "{\"team_id\":\"" + teamId + "\",\"player_id\":\"" + playerId
                + "\",\"type\":\"1\",\"pst_id\":\"\",\"remark\":\"\",\"team_code\":\"\"}");
    }

    /** Logs in through the My tab as a player the server has (Ui.login would make him again). */
    private static Activity loginAs(String phone) {
        Activity main = Ui.start();
        Ui.click(main, R.id.rb_my);
        Activity login = Ui.click(main, R.id.layout_myinfo);
        Ui.type(login, R.id.et_login_phoneNum, phone);
        Ui.type(login, R.id.et_login_pwd, "123456");
        Ui.click(login, R.id.btn_login);
        Ui.waitFor(login::isFinishing);
        return Ui.top();
    }

    /** Opens a management screen as the team page's "功能" tab does, with the team's row as its team_info. */
    private static Activity open(Class<? extends Activity> screen, String teamId) {
        String teams = TestServer.call("dump", "teams");
        TeamInfoBean.DataEntity info = null;
        for (TeamInfoBean.DataEntity team : JSON.parseArray(teams, TeamInfoBean.DataEntity.class)) {
            info = teamId.equals(team.getTeam_id()) ? team : info;
        }
        Activity screenActivity = Ui.open(new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("team_info", info).putExtra("team_id", teamId));
        return screenActivity;
    }

    /** A header view of a screen (BaseActivity finds only its content views). */
    private static View head(Activity screen, int id) {
        return screen.getWindow().getDecorView().findViewById(id);
    }

    /** A picture file as the album or camera leaves it. */
    private static File image() throws Exception {
        File file = File.createTempFile("album", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
