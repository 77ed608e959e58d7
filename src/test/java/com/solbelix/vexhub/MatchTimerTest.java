/*
 * Robolectric tests that open the match timer screen from the main activity's menu and drive it
 * through the service returned by AppHost.start, checking the circle's text, button labels,
 * enabled states and played sounds. Each activity goes through open, which records its controller
 * so tearDown can close it. Each passage of time goes through advance, which moves the main looper
 * in frame-sized steps. setUp pauses the Choreographer before the host starts, so no frame runs
 * ahead of the looper clock. Private view fields are read by reflection, and played sounds are
 * read from the sound pool's shadow.
 */
package com.solbelix.vexhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J22: the match timer screen, opened from the main menu, driving the real service. */
@RunWith(RobolectricTestRunner.class)
public class MatchTimerTest {
    private Application app;
    /**
     * The running service, queried directly to confirm the match type the screen chose.
     */
    private MatchTimerService service;

    /**
     * Static so the static closeAll can reach it; open adds to it and closeAll empties it, so it
     * only ever holds the current test's controllers.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Starts an activity as the host does, and lets its first frame and bindings run. */
    static <T extends Activity> ActivityController<T> open(Class<T> activity, Intent intent) {
        // setup() drives the activity through create, start, resume and visible before the first
        // frame is advanced.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        OPENED.add(controller);
        advance(FRAME);
        return controller;
    }

    /**
     * Destroys what a test left open: a live screen's receiver on the app-wide
     * LocalBroadcastManager would otherwise answer the next test's broadcasts.
     */
    static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            // reopen destroys its old controller itself but leaves it in this list, so controllers
            // already destroyed are skipped here.
            if (!controller.get().isDestroyed()) {
                controller.close();
            }
        }
        // Without clearing, a later test would walk the same controllers again.
        OPENED.clear();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Before
    public void setUp() {
        // Frames (and the circle's 60 s animation) only move with the looper clock.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        service = AppHost.start(app);
    }

    /** A frame: the views' layout pass holds the queue's messages back until it has run. */
    static final long FRAME = 16;

    /**
     * Lets time pass a frame at a time, as on a device; a single long jump here left the
     * calculator timer's fade-in stuck at alpha 0.
     */
    static void advance(long millis) {
        do {
            // Each pass idles at most one frame: advance(40) idles 16, 16 and then 8 ms. Because
            // of the do-while, advance(0) still idles once for 0 ms, running whatever is already
            // due.
            long step = Math.min(millis, FRAME);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            millis -= step;
        } while (millis > 0);
    }

    static String circleText(MatchTimerActivity timer) {
        // mText is the string the circle draws, such as "1:00", read by reflection.
        return ReflectionHelpers.getField(timer.findViewById(R.id.circleView), "mText");
    }

    static String label(MatchTimerActivity timer, int id) {
        return ((TextView) timer.findViewById(id)).getText().toString();
    }

    static ShadowSoundPool sounds(MatchTimerActivity timer) {
        // The shadow of the activity's mSoundPool records which raw resources were played.
        return shadowOf(timer.mSoundPool);
    }

    /** The toolbar's menu, which the action bar fills on a later frame. */
    static Menu toolbarMenu(Activity activity) {
        advance(FRAME);
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * A frame passes after the click so the screen's response is drawn before the caller asserts.
     */
    private static void click(MatchTimerActivity timer, int id) {
        timer.findViewById(id).performClick();
        advance(FRAME);
    }

    private ActivityController<MatchTimerActivity> openFromMainMenu() {
        MainActivity main = open(MainActivity.class, null).get();
        // Under Robolectric the started intent is only recorded, so the timer is opened here with
        // that same intent after checking its target.
        shadowOf(main).clickMenuItem(R.id.action_match_timer);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchTimerActivity.class.getName(), intent.getComponent().getClassName());
        return open(MatchTimerActivity.class, intent);
    }

    @Test
    public void runsAMatchFromTheMainMenu() {
        MatchTimerActivity timer = openFromMainMenu().get();
        // Regular is the selection a fresh screen shows, with its full 1:00.
        assertTrue(timer.findViewById(R.id.match_time_regular).isSelected());
        assertEquals("1:00", circleText(timer));

        click(timer, R.id.match_time_skills);
        assertTrue(timer.findViewById(R.id.match_time_skills).isSelected());
        assertFalse(timer.findViewById(R.id.match_time_regular).isSelected());
        // The choice is stored as the enum ordinal under "MatchType"; the -1 default would fail
        // the check if nothing had been written.
        assertEquals(MatchTimerService.MatchType_t.VIQ_SKILLS.ordinal(),
                PreferenceManager.getDefaultSharedPreferences(app).getInt("MatchType", -1));
        click(timer, R.id.match_time_regular);
        assertTrue(timer.findViewById(R.id.match_time_regular).isSelected());

        click(timer, R.id.start_button);
        assertTrue(sounds(timer).wasResourcePlayed(R.raw.start));
        // While running, both Start and the match-type buttons are locked.
        assertFalse(timer.findViewById(R.id.start_button).isEnabled());
        assertFalse(timer.findViewById(R.id.match_time_skills).isEnabled());
        advance(10_000);
        assertEquals("0:50", circleText(timer));
        float value = ReflectionHelpers.getField(timer.findViewById(R.id.circleView), "mValue");
        assertEquals(5000f, value, 30f);

        // While the match runs, the reset button aborts; the clock then holds, so 0:50 still shows
        // 5 s later.
        click(timer, R.id.reset_button); // abort
        assertTrue(sounds(timer).wasResourcePlayed(R.raw.abort));
        assertEquals("Resume", label(timer, R.id.start_button_text));
        assertEquals("Reset", label(timer, R.id.reset_button_text));
        advance(5_000);
        assertEquals("0:50", circleText(timer));

        click(timer, R.id.start_button); // resume
        assertEquals("Abort", label(timer, R.id.reset_button_text));
        // 50 s minus 14.9 s leaves 35.1 s, shown as "0:36", so the display rounds up; 250 ms later
        // 34.85 s remain and the warning has played, so it falls as 35 s is crossed.
        advance(14_900);
        assertEquals("0:36", circleText(timer));
        assertFalse(sounds(timer).wasResourcePlayed(R.raw.warning));
        advance(250);
        assertTrue(sounds(timer).wasResourcePlayed(R.raw.warning));

        // Ending early plays the stop sound, turns the reset button's label to Reset and disables
        // End early.
        click(timer, R.id.end_early_button);
        assertTrue(sounds(timer).wasResourcePlayed(R.raw.stop));
        assertEquals("Reset", label(timer, R.id.reset_button_text));
        assertFalse(timer.findViewById(R.id.end_early_button).isEnabled());

        click(timer, R.id.reset_button);
        // Reset returns to the full time of the selected regular match.
        assertEquals("1:00", circleText(timer));
        assertEquals("Start", label(timer, R.id.start_button_text));
        assertTrue(timer.findViewById(R.id.start_button).isEnabled());
    }

    private ActivityController<MatchTimerActivity> reopen(ActivityController<MatchTimerActivity> old) {
        // The new screen is opened with no intent, so everything it shows must come from binding
        // to the same service.
        old.pause().stop().destroy();
        return open(MatchTimerActivity.class, null);
    }

    private static void assertScreen(MatchTimerActivity timer, String time, String start,
                                     boolean startEnabled, String reset) {
        assertEquals(time, circleText(timer));
        assertEquals(start, label(timer, R.id.start_button_text));
        assertEquals(startEnabled, timer.findViewById(R.id.start_button).isEnabled());
        assertEquals(reset, label(timer, R.id.reset_button_text));
    }

    /** Each state the service can be in when the screen binds to it (VEX U has all of them). */
    @Test
    public void reopenedScreenShowsTheServiceState() {
        ActivityController<MatchTimerActivity> controller = openFromMainMenu();
        click(controller.get(), R.id.match_time_vexu);
        assertEquals(MatchTimerService.MatchType_t.VEXU, service.getMatchType());
        assertTrue(controller.get().findViewById(R.id.match_time_vexu).isSelected());
        // VEX U shows 0:45 before the start.
        assertEquals("0:45", circleText(controller.get()));

        click(controller.get(), R.id.start_button);
        advance(10_000);
        controller = reopen(controller); // AUTONOMOUS_RUNNING
        assertScreen(controller.get(), "0:35", "Start", false, "Abort");
        assertTrue(controller.get().findViewById(R.id.match_time_vexu).isSelected());
        assertFalse(controller.get().findViewById(R.id.match_time_vexu).isEnabled());

        click(controller.get(), R.id.reset_button);
        controller = reopen(controller); // AUTONOMOUS_PAUSED
        assertScreen(controller.get(), "0:35", "Resume", true, "Reset");

        click(controller.get(), R.id.start_button);
        // 35 s remained, so 36 s runs autonomous out and into the break at 0:00, shown with Resume
        // and Abort.
        advance(36_000);
        assertScreen(controller.get(), "0:00", "Resume", true, "Abort");
        controller = reopen(controller); // BREAK
        assertScreen(controller.get(), "0:00", "Resume", true, "Abort");

        click(controller.get(), R.id.start_button);
        advance(5_000);
        controller = reopen(controller); // DRIVER_CONTROL_RUNNING
        // Driver control has run 5 s and shows 1:10, which fits a 75 s period; one more second
        // shows 1:09.
        assertScreen(controller.get(), "1:10", "Start", false, "Abort");
        advance(1_000);
        assertEquals("1:09", circleText(controller.get()));

        click(controller.get(), R.id.reset_button);
        controller = reopen(controller); // DRIVER_CONTROL_PAUSED
        assertScreen(controller.get(), "1:09", "Resume", true, "Reset");

        click(controller.get(), R.id.reset_button);
        controller = reopen(controller); // STOPPED
        // Resetting from the paused driver period goes back to the 0:45 start of the VEX U match.
        assertScreen(controller.get(), "0:45", "Start", true, "Reset");
    }

    @Test
    public void soundsToggleIsStoredAndSilencesTheTimer() {
        ActivityController<MatchTimerActivity> controller = openFromMainMenu();
        Menu menu = toolbarMenu(controller.get());
        assertTrue(menu.findItem(R.id.action_enable_sounds).isChecked());
        // Opened from the main menu there is no document to go back to.
        assertFalse(menu.findItem(R.id.action_go_to_manual).isVisible());
        assertFalse(menu.findItem(R.id.action_go_to_calculator).isVisible());

        // Toggling the item stores false under PREF_ENABLE_SOUNDS; the read uses true as its
        // default, so false proves the write.
        menu.performIdentifierAction(R.id.action_enable_sounds, 0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(Constants.PREF_ENABLE_SOUNDS, true));
        click(controller.get(), R.id.start_button);
        // 61 s carries the 60 s regular match past its end, so the reset button reads Reset, yet
        // no start, warning or stop sound was played.
        advance(61_000);
        assertEquals("Reset", label(controller.get(), R.id.reset_button_text));
        assertTrue(sounds(controller.get()).getResourcePlaybacks(R.raw.start).isEmpty());
        assertTrue(sounds(controller.get()).getResourcePlaybacks(R.raw.warning).isEmpty());
        assertTrue(sounds(controller.get()).getResourcePlaybacks(R.raw.stop).isEmpty());

        controller = reopen(controller);
        menu = toolbarMenu(controller.get());
        // The reopened screen reads the stored preference, so the item starts unchecked; toggling
        // back writes true, checked against a false default.
        assertFalse(menu.findItem(R.id.action_enable_sounds).isChecked());
        menu.performIdentifierAction(R.id.action_enable_sounds, 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(Constants.PREF_ENABLE_SOUNDS, false));
    }
}
