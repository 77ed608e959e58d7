/*
 * Checks, under Robolectric, that a calculator screen shows the match timer's countdown and plays
 * its stop sound, and that the timer screen links back to its document. Each test opens a
 * calculator for one document, opens the timer through the calculator's menu and starts the match
 * there. It then returns to a calculator and follows the countdown as time is moved with advance.
 * The shared helpers come from MatchTimerTest, and tearDown closes every screen that was opened.
 */
package com.solbelix.vexhub;

import static com.solbelix.vexhub.MatchTimerTest.FRAME;
import static com.solbelix.vexhub.MatchTimerTest.closeAll;
import static com.solbelix.vexhub.MatchTimerTest.open;
import static com.solbelix.vexhub.MatchTimerTest.advance;
import static com.solbelix.vexhub.MatchTimerTest.toolbarMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.view.Menu;
import android.widget.TextView;

import com.solbelix.vexhub.data.Document;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** J23: the match timer as a calculator screen shows it, and the timer's way back. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTimerTest {
    /**
     * Both screens pass this document along, and the intents built by the timer screen are
     * expected to carry this same value back.
     */
    private final Document document = new Document("Rise Up", Document.TYPE_CALCULATOR, "2021_viq");
    private ActivityController<CalculatorActivity> calculator;
    private TextView timerText;

    @Before
    public void setUp() {
        // Frame callbacks now wait for the clock, so screen updates happen only as the test
        // advances time.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // Sets up the host before any screen opens, so a screen that binds to MatchTimerService
        // gets a real binder.
        AppHost.start(app);
        // As MainActivity opens a calculator tile.
        Intent intent = new Intent(app, CalculatorActivity.class)
                .putExtra(Constants.EXTRA_DOCUMENT, document);
        calculator = open(CalculatorActivity.class, intent);
        timerText = calculator.get().findViewById(R.id.match_timer);
        // Before any match, the calculator keeps its timer text hidden.
        assertFalse(timerText.isShown());
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** The calculator menu's timer entry, as a person opens the timer from a calculator. */
    private ActivityController<MatchTimerActivity> openTimer() {
        // Picks the timer entry as a tap would; the shadow records the started screen instead of
        // launching it.
        toolbarMenu(calculator.get()).performIdentifierAction(R.id.action_match_timer, 0);
        Intent intent = shadowOf(calculator.get()).getNextStartedActivity();
        assertEquals(document, intent.getParcelableExtra(Constants.EXTRA_DOCUMENT));
        // Moves the calculator to the background, as a device does when the timer screen covers
        // it.
        calculator.pause().stop();
        return open(MatchTimerActivity.class, intent);
    }

    /**
     * Reads the calculator's private sound pool so the test can ask which raw resources it played.
     */
    private static ShadowSoundPool sounds(CalculatorActivity activity) {
        SoundPool pool = ReflectionHelpers.getField(activity, "mSoundPool");
        return shadowOf(pool);
    }

    @Test
    public void calculatorShowsTheRunningMatch() {
        ActivityController<MatchTimerActivity> timer = openTimer();
        timer.get().findViewById(R.id.start_button).performClick();
        advance(FRAME);
        // The timer screen is destroyed, so whatever the calculator shows from here on cannot come
        // from that screen.
        timer.pause().stop().destroy(); // back to the calculator
        calculator.restart().resume();
        advance(2000);
        assertTrue(timerText.isShown());
        // About 2 s into a 60 s match, 60 - 2 leaves 58 s, shown as minutes and seconds.
        assertEquals("0:58", timerText.getText().toString());
        advance(30000);
        // 2 + 30 = 32 s have passed, which leaves 28 s.
        assertEquals("0:28", timerText.getText().toString());

        advance(28000);
        // With sounds at their default, the end of the match at about 60 s plays the stop sound.
        assertTrue(sounds(calculator.get()).wasResourcePlayed(R.raw.stop));
        advance(1000);
        // One second after the end, the finished match's time is hidden again.
        assertFalse(timerText.isShown());
    }

    @Test
    public void timerLinksBackToTheDocumentAndSoundsFollowTheSetting() {
        ActivityController<MatchTimerActivity> timer = openTimer();
        Menu menu = toolbarMenu(timer.get());
        // When the timer is opened from a calculator with a document, it offers both ways back.
        assertTrue(menu.findItem(R.id.action_go_to_manual).isVisible());
        assertTrue(menu.findItem(R.id.action_go_to_calculator).isVisible());
        menu.performIdentifierAction(R.id.action_go_to_manual, 0);
        Intent intent = shadowOf(timer.get()).getNextStartedActivity();
        assertEquals(ManualActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(document, intent.getParcelableExtra(Constants.EXTRA_DOCUMENT));

        // Toggles the sound setting. The first test hears the stop sound with the default setting;
        // here the end of the match is expected to play none.
        menu.performIdentifierAction(R.id.action_enable_sounds, 0);
        timer.get().findViewById(R.id.start_button).performClick();
        advance(FRAME);
        menu.performIdentifierAction(R.id.action_go_to_calculator, 0);
        intent = shadowOf(timer.get()).getNextStartedActivity();
        assertEquals(CalculatorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(document, intent.getParcelableExtra(Constants.EXTRA_DOCUMENT));
        timer.pause().stop();
        // A new calculator opened from the timer's intent picks up the match that is already
        // running.
        CalculatorActivity second = open(CalculatorActivity.class, intent).get();
        advance(2000);
        TextView secondTimerText = second.findViewById(R.id.match_timer);
        assertEquals("0:58", secondTimerText.getText().toString());
        assertTrue(secondTimerText.isShown());
        // 2 + 59 = 61 s passes the 60 s length, so the text is hidden, and no stop sound has been
        // played.
        advance(59000);
        assertFalse(secondTimerText.isShown());
        assertTrue(sounds(second).getResourcePlaybacks(R.raw.stop).isEmpty());
    }
}
