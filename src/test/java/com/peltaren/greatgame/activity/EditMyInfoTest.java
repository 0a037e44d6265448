package com.peltaren.greatgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.PopupWindow;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditMyInfoTest {

    /** The last screen of another app (camera, crop) that the activity started for a result. */
    private static Intent asked(Activity activity, String action) {
        Intent asked = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            asked = action.equals(next.intent.getAction()) ? next.intent : asked;
        }
        return asked;
    }

    @Test
    public void avatarNicknameSexAndHometownAreSavedAndShownOnTheMyTab() throws Exception {
        Activity main = Ui.login("13500000001");
        Ui.waitFor(() -> Ui.text(main, R.id.tv_user_nick).length() > 0);
        Activity edit = Ui.click(main, R.id.layout_myinfo);
        assertTrue(edit instanceof EditMyInfoActivity);

        // avatar: the camera writes the photo where it was asked to, then the crop answers a bitmap
        Ui.click(edit, R.id.iv_default_header);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent camera = asked(edit, MediaStore.ACTION_IMAGE_CAPTURE);
        try (FileOutputStream photo = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.write(new byte[]{1, 2, 3});
        }
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        shadowOf(edit).receiveResult(asked(edit, "com.android.camera.action.CROP"), Activity.RESULT_OK, cropped);

        Ui.type(edit, R.id.et_usernick, "小明");
        Ui.click(edit, R.id.layout_sex);
        ListView sexes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_listview);
        sexes.performItemClick(null, 1, 1);
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        assertEquals("女", Ui.text(edit, R.id.tv_sex));
        Ui.click(edit, R.id.layout_hometown);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.classify_mainlist)).performItemClick(null, 2, 2);
        ((ListView) popup.getContentView().findViewById(R.id.classify_morelist)).performItemClick(null, 1, 1);
        assertEquals("广东省-深圳市", Ui.text(edit, R.id.tv_hometown));

        Ui.click(edit.getWindow().getDecorView().findViewById(R.id.tv_head_right));
        Ui.waitFor(edit::isFinishing);
        assertTrue(Ui.top() instanceof MainActivity);
        Ui.waitFor(() -> Ui.text(main, R.id.tv_user_nick).equals("小明"));
        String players = TestServer.call("dump", "players");
        assertTrue(players, players.matches(".*\"nickname\":\"小明\",\"logo\":\"/uploads/\\d+_logo.png\".*"));
        assertTrue(players, players.contains("\"sex\":\"2\",\"province\":\"3\",\"city\":\"302\""));
        // the side menu's avatar reads the stored logo
        assertTrue(PreferenceUtil.loadString(MyApplication.LOGO, "").startsWith("/uploads/"));
    }
}
