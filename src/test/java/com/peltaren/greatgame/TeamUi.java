/*
 * Shared steps for team tests, built on the test server's calls and on Ui. They create an account
 * with preset player fields and open the team tab, waiting through its delayed load. They also
 * find list rows by text through fresh adapter views, type a search, fake an album picture through
 * Robolectric's content resolver and read one server row back.
 */
package com.peltaren.greatgame;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Steps the team jobs share: an account with some fields set, the team tab, list rows, server rows. */
public final class TeamUi {

    /** Makes an account with the fields (JSON) set on the server; gives its player_id. */
    public static String account(String phone, String fields) {
        TestServer.start();
        // Uses the same password that Ui.login types.
        String id = TestServer.call("addAccount", phone, "123456");
        // The returned id keys the players row that the fields are written into.
        TestServer.call("upsert", "players", "player_id", id, fields);
        return id;
    }

    /** Opens the team tab and lets the team page's delayed first load run. */
    public static void teamTab(Activity main) {
        Ui.click(main, R.id.rb_team);
        // Without this, the team page's delayed first load has not run when the caller looks.
        later();
    }

    /** Opens the screen from its row on the user's team page, which the team tab shows. */
    public static Activity fromTeamPage(Activity main, int row) {
        teamTab(main);
        // A non-empty team name means the team page has loaded and the row can be tapped.
        Ui.waitFor(() -> Ui.text(main, R.id.tv_team_name).length() > 0);
        return Ui.click(main, row);
    }

    /** Runs what the main looper has due within the next 300 ms (delayed loads). */
    public static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The position in the list of the row (as its adapter makes it) whose text holds the text, or -1. */
    public static int position(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        // Views come from the adapter, not the screen, so rows scrolled out of sight are found
        // too. The list's adapter includes header and footer slots. Slots added with null data
        // give null items and are skipped, but the returned index still counts them.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null && Ui.screenText(adapter.getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    public static View row(ListView list, String text) {
        int position = position(list, text);
        // Returns a view made afresh for that position, not the one on screen.
        return position < 0 ? null : list.getAdapter().getView(position, null, list);
    }

    /** Types the text into the search box under the root view and presses search. */
    public static void search(View root, String text) {
        TextView input = (TextView) root.findViewById(R.id.etInput);
        input.setText(text);
        // Fires the box's editor action listener, as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The picture as newer systems' albums give it: a content uri whose cursor has no file path column. */
    public static Uri albumPicture(Activity screen, File image) throws Exception {
        // The image's file name becomes the document id.
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + image.getName());
        ShadowContentResolver resolver = shadowOf(screen.getContentResolver());
        resolver.setCursor(uri, new BaseCursor() {
            @Override
            public int getColumnIndex(String column) {
                // Every column reports as missing, so the app cannot read a file path and must
                // open the uri's stream.
                return -1;
            }

            @Override
            public void close() {
            }
        });
        resolver.registerInputStream(uri, new FileInputStream(image));
        return uri;
    }

    /** The server's row of the table whose field equals the value. */
    public static JSONObject row(String table, String field, String value) {
        // Returns the first row whose field's string equals the value, or null. A row without the
        // field never matches.
        for (Object row : JSON.parseArray(TestServer.call("dump", table))) {
            if (value.equals(((JSONObject) row).getString(field))) {
                return (JSONObject) row;
            }
        }
        return null;
    }
}
