/*
 * Simulates a user's session by keeping its own stack of Robolectric activity controllers. open
 * pauses and stops the screen being covered, then builds and fully starts the new one. settle
 * opens every activity the app asked to start. top pops finished screens, hands any result down
 * and brings the newest live one back to resumed. Clicks, typing and login all go through these,
 * so each step ends on an idle main looper. waitFor waits for answers from other threads by
 * polling in real time.
 */
package com.peltaren.greatgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peltaren.greatgame.activity.FirstLauncher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app the way a user does, against the stand-in server: starts it at its launcher,
 * follows each screen it opens, clicks and types, waits for answers, then idles the main looper.
 */
public final class Ui {

    /** The screens opened so far, oldest first; finished ones are dropped when the next opens. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** Screens covered by a newer one: paused and stopped until they come back on top. */
    private static final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();

    /** Starts the app as a phone does (FirstLauncher) and follows it to the screen it settles on. */
    public static Activity start() {
        TestServer.start();
        // Each start forgets the previous session's screens, so a second start in one test begins
        // again from the launcher.
        screens.clear();
        stopped.clear();
        open(new Intent(RuntimeEnvironment.getApplication(), FirstLauncher.class));
        // MyApplication toasts the network type one second after start: let it pass before the test reads toasts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return settle();
    }

    /**
     * Makes the account on the server unless it has it, then starts the app and logs in through
     * the My tab's login screen, as a user does; gives MainActivity.
     */
    public static Activity login(String phone) {
        TestServer.start();
        // Logs in below with the same phone and password.
        TestServer.call("addAccount", phone, "123456");
        Activity main = start();
        click(main, R.id.rb_my);
        // layout_myinfo opens the login screen only while logged out.
        Activity login = click(main, R.id.layout_myinfo);
        type(login, R.id.et_login_phoneNum, phone);
        type(login, R.id.et_login_pwd, "123456");
        click(login, R.id.btn_login);
        // The login screen finishes only after the server answers on another thread, hence the
        // polling. top() then drops it and resumes the screen below.
        waitFor(login::isFinishing);
        return top();
    }

    /** Opens the screen the intent names. */
    public static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Only a screen not already stopped is paused and stopped, so a covered screen never
            // gets these calls twice.
            if (!screens.isEmpty() && !stopped.contains(screens.get(screens.size() - 1))) {
                ActivityController<? extends Activity> covered = screens.get(screens.size() - 1);
                covered.pause().stop();
                stopped.add(covered);
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            screens.add(controller);
            // setup runs create, start and resume and makes the screen visible, so it is on top
            // before its posted work runs in idle.
            controller.setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens every screen the app has started since, and resumes the one left on top. */
    public static Activity settle() {
        idle();
        // An opened screen may start more screens, and the loop keeps taking them until the queue
        // is empty, so chains of launches are followed. Intents without a component are skipped.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                open(next);
            }
        }
        return top();
    }

    /** The newest screen that is not finished; it is resumed if it was left paused. */
    public static Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = screens.get(i);
            // Pops finished screens from the newest down until a live one is found, and returns
            // null if none remain.
            if (controller.get().isFinishing()) {
                Activity done = controller.get();
                if (i > 0 && shadowOf(done).getResultIntent() != null) {
                    // the result it set goes to the screen below, which started it for one
                    shadowOf(screens.get(i - 1).get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                // remove returns false when the screen was still resumed, and only then does it
                // need pausing and stopping before it is destroyed.
                if (!stopped.remove(controller)) {
                    controller.pause().stop();
                }
                controller.destroy();
                screens.remove(i);
                continue;
            }
            if (stopped.remove(controller)) {
                // A screen that comes back on top goes through restart and resume, as it would
                // when the screen above it closes.
                controller.restart().resume();
            }
            idle();
            return controller.get();
        }
        return null;
    }

    public static void idle() {
        // Runs only tasks already due at the current paused time; delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and follows the screens the click opens. */
    public static Activity click(View view) {
        view.performClick();
        return settle();
    }

    public static Activity click(Activity activity, int id) {
        return click(activity.findViewById(id));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** All text shown on the screen, in layout order. */
    public static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        // An invisible or gone view hides its children too, so nothing under it is read.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Buttons and edit boxes are TextViews, so their text is included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(screenText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Idles the main looper until the condition holds (answers arrive on other threads first). */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is 15 s of real time. The 20 ms sleep between checks lets network threads
        // deliver before the next idle.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Idles the main looper for the time given, letting answers that show nothing come. */
    public static void waitMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        // For example, waitMillis(500) idles about 25 times and never advances the looper's clock.
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
