/*
 * Drives MatchTimerService directly and checks, through the local broadcasts it sends, how each
 * call moves its match state machine. It also covers which warning sounds each match type plays,
 * that the chosen match type is read back by a new service, and how CustomCountDownTimer pauses
 * and restarts. A receiver records each non-tick broadcast as a line of action, optional time and
 * optional sound or mode number; tick times are kept apart as numbers. Many steps call methods the
 * current state should ignore, then check that no broadcast followed and that the state held.
 */
package com.solbelix.vexhub;

import static com.solbelix.vexhub.MatchTimerService.MatchState_t.AUTONOMOUS_PAUSED;
import static com.solbelix.vexhub.MatchTimerService.MatchState_t.AUTONOMOUS_RUNNING;
import static com.solbelix.vexhub.MatchTimerService.MatchState_t.BREAK;
import static com.solbelix.vexhub.MatchTimerService.MatchState_t.DRIVER_CONTROL_PAUSED;
import static com.solbelix.vexhub.MatchTimerService.MatchState_t.DRIVER_CONTROL_RUNNING;
import static com.solbelix.vexhub.MatchTimerService.MatchState_t.STOPPED;
import static com.solbelix.vexhub.MatchTimerTest.advance;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solbelix.vexhub.MatchTimerService.MatchType_t;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The state machine's branches, the warnings per match type, the stored match type, the countdown. */
@RunWith(RobolectricTestRunner.class)
public class MatchTimerServiceTest {
    /**
     * Holds the non-tick broadcasts in arrival order; each events check clears the list.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds the time left of every tick, kept for the whole test.
     */
    private final List<Long> ticks = new ArrayList<>();
    private MatchTimerService service;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A value of -1 marks a broadcast without a time, and such a line then leaves the time
            // out.
            long time = intent.getLongExtra(MatchTimerService.EXTRA_TIMER_VALUE_IN_MILLIS, -1);
            if (intent.getAction().equals(MatchTimerService.ACTION_MATCH_TIMER_TICK)) {
                ticks.add(time);
                return;
            }
            // A sound number takes precedence over a mode number, and a broadcast with neither
            // stays bare, as MatchStopped does.
            int extra = intent.getIntExtra(MatchTimerService.EXTRA_TIMER_SOUND_TYPE,
                    intent.getIntExtra(MatchTimerService.EXTRA_TIMER_MODE, -1));
            events.add(intent.getAction() + (time >= 0 ? " " + time : "")
                    + (extra >= 0 ? " " + extra : ""));
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        // Listens for every action the service names, so an unexpected broadcast also shows up in
        // the events lists.
        for (String action : MatchTimerService.ALL_ACTIONS) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        service = newService();
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
    }

    /**
     * Builds and creates a fresh service; matchTypeIsStoredForTheNextService relies on each new
     * one reading the stored match type.
     */
    private static MatchTimerService newService() {
        return Robolectric.buildService(MatchTimerService.class).create().get();
    }

    /** The broadcasts (not ticks) since the last call, after the queue has run. */
    private List<String> events(String... expected) {
        // Advancing by zero runs what is already queued before the list is compared.
        advance(0);
        assertEquals(Arrays.asList(expected), events);
        events.clear();
        return events;
    }

    private void state(MatchTimerService.MatchState_t expected) {
        assertEquals(expected, service.getState());
    }

    @Test
    public void vrcMatchRunsBothPeriodsAndIgnoresOtherActions() {
        service.setMatchType(MatchType_t.VRC);
        assertEquals(15000, service.getInitialTimerValue());
        service.startTimer();
        // In these lines, mode 1 comes with an autonomous start, mode 2 with a break or stop, and
        // mode 3 with a driver-control start.
        events("PlayTimerSound 1", "SetTimerMode 1", "MatchStarted 15000");
        state(AUTONOMOUS_RUNNING);
        // While autonomous runs, start, resume and reset are all ignored.
        service.startTimer();
        service.resumeTimer();
        service.resetTimer();
        advance(5000);
        // Autonomous ticks are all below 30 s, and there is no warning in autonomous.
        events();
        // Ticks come every 250 ms from 15000 down to 10000: (15000 - 10000) / 250 + 1 = 21,
        // counting the first tick at the start itself.
        assertEquals(21, ticks.size());
        assertEquals(Long.valueOf(10000), ticks.get(20));

        service.abortTimer();
        // Aborting autonomous pauses it and keeps the 10000 ms left.
        events("PlayTimerSound 4", "MatchAborted 10000");
        state(AUTONOMOUS_PAUSED);
        service.startTimer();
        service.abortTimer();
        service.endEarly();
        advance(3000);
        // While paused, start, abort and endEarly change nothing, and the time left stays frozen
        // over the 3 s.
        events();
        assertEquals(10000, service.getTimeLeft());

        service.resumeTimer();
        events("PlayTimerSound 1", "MatchResumed 10000");
        state(AUTONOMOUS_RUNNING);
        advance(4000);
        service.endEarly();
        // Ending autonomous early moves to the break, and the broadcast carries no time.
        events("PlayTimerSound 2", "SetTimerMode 2", "AutonomousEndedEarly");
        state(BREAK);
        service.startTimer();
        service.endEarly();
        advance(20000);
        // The VRC break does not end by itself: 20 s pass with no broadcast.
        events();

        service.resumeTimer();
        // Resuming from the break starts driver control at 105 s.
        events("PlayTimerSound 1", "SetTimerMode 3", "MatchStarted 105000");
        state(DRIVER_CONTROL_RUNNING);
        service.startTimer();
        service.resumeTimer();
        service.resetTimer();
        advance(75000);
        // 105000 - 75000 leaves 30000, and a tick at exactly 30 s is not below it, so no warning
        // has played yet.
        events();
        advance(250); // the first tick below 30 s: 29750
        events("PlayTimerSound 5");
        advance(10000);
        // The warning plays only once; the next 10 s of ticks add nothing.
        events();

        service.endEarly();
        events("PlayTimerSound 3", "SetTimerMode 2", "DriverControlEndedEarly");
        state(STOPPED);
        service.abortTimer();
        service.resumeTimer();
        service.endEarly();
        advance(30000);
        // Once STOPPED, abort, resume and endEarly are ignored, and no countdown runs on.
        events();
        service.resetTimer();
        // Reset goes back to mode 1 and to the full 15 s autonomous length.
        events("SetTimerMode 1", "MatchTimerReset 15000");
    }

    @Test
    public void periodsEndOnTheirOwnAndResetFromEachStoppedState() {
        service.setMatchType(MatchType_t.VEXU);
        service.startTimer();
        advance(45000);
        // After 45 s the VEXU autonomous period ends on its own, and the break is announced as
        // MatchPaused.
        events("PlayTimerSound 1", "SetTimerMode 1", "MatchStarted 45000",
                "PlayTimerSound 2", "SetTimerMode 2", "MatchPaused");
        state(BREAK);
        service.abortTimer();
        // Aborting during the break stops the match, and the broadcast carries no time.
        events("PlayTimerSound 4", "MatchStopped");
        state(STOPPED);

        service.startTimer();
        advance(1000);
        service.abortTimer();
        service.resetTimer();
        // An abort after 1 s keeps 45000 - 1000 = 44000; reset from that paused state returns to
        // 45000.
        events("PlayTimerSound 1", "SetTimerMode 1", "MatchStarted 45000",
                "PlayTimerSound 4", "MatchAborted 44000", "SetTimerMode 1", "MatchTimerReset 45000");
        state(STOPPED);
        advance(50000);
        // No broadcast comes in the 50 s after the reset, so the aborted countdown does not run
        // on.
        events();

        service.startTimer();
        service.endEarly();
        service.resetTimer();
        state(STOPPED);
        service.startTimer();
        service.endEarly();
        service.resumeTimer();
        advance(2000);
        service.abortTimer();
        // This list covers two runs. The first ends autonomous early and is reset from the break
        // with no sound. The second resumes into 75 s of driver control and is aborted 2 s in, at
        // 73000.
        events("PlayTimerSound 1", "SetTimerMode 1", "MatchStarted 45000",
                "PlayTimerSound 2", "SetTimerMode 2", "AutonomousEndedEarly",
                "SetTimerMode 1", "MatchTimerReset 45000",
                "PlayTimerSound 1", "SetTimerMode 1", "MatchStarted 45000",
                "PlayTimerSound 2", "SetTimerMode 2", "AutonomousEndedEarly",
                "PlayTimerSound 1", "SetTimerMode 3", "MatchStarted 75000",
                "PlayTimerSound 4", "MatchAborted 73000");
        state(DRIVER_CONTROL_PAUSED);
        service.startTimer();
        service.abortTimer();
        service.endEarly();
        advance(80000);
        // While driver control is paused, start, abort and endEarly are ignored through 80 s.
        events();
        service.resumeTimer();
        // Resuming keeps the period's mode, so only the sound and the resumed time are sent.
        events("PlayTimerSound 1", "MatchResumed 73000");
        advance(1000);
        service.abortTimer();
        service.resetTimer();
        // The abort keeps 73000 - 1000 = 72000, and reset goes back to the 45000 autonomous
        // length.
        events("PlayTimerSound 4", "MatchAborted 72000", "SetTimerMode 1", "MatchTimerReset 45000");
        advance(80000);
        events();
    }

    @Test
    public void warningsFollowTheMatchType() {
        // Default VIQ teamwork: warnings on the first ticks below 35 s and 25 s, then the end.
        assertEquals(MatchType_t.VIQ_TEAMWORK, service.getMatchType());
        service.startTimer();
        // The default type has no autonomous period, so the match starts in mode 3 at 60 s.
        events("PlayTimerSound 1", "SetTimerMode 3", "MatchStarted 60000");
        advance(25000);
        // 60000 - 25000 leaves 35000, which is not below 35 s; the next tick, at 34750, brings the
        // warning.
        events();
        advance(250);
        events("PlayTimerSound 5");
        advance(9750);
        // At 25000 left there is still nothing; the second warning comes at 24750, and the match
        // ends 25 s after that.
        events();
        advance(25000);
        events("PlayTimerSound 5", "PlayTimerSound 3", "SetTimerMode 2", "MatchStopped");
        state(STOPPED);
        // One tick every 250 ms from 60000 down to 250 gives 60000 / 250 = 240 ticks; reaching 0
        // finishes the match instead of ticking.
        assertEquals(240, ticks.size());
        assertEquals(Long.valueOf(250), ticks.get(239));

        // Skills: one warning below 30 s; the flags are cleared by the next start.
        service.setMatchType(MatchType_t.SKILLS);
        for (int match = 0; match < 2; match++) {
            service.startTimer();
            advance(30000);
            // With exactly 30000 left, no warning has played yet.
            events("PlayTimerSound 1", "SetTimerMode 3", "MatchStarted 60000");
            advance(30000);
            events("PlayTimerSound 5", "PlayTimerSound 3", "SetTimerMode 2", "MatchStopped");
        }

        service.setMatchType(MatchType_t.VIQ_SKILLS);
        service.startTimer();
        advance(60000);
        // VIQ skills plays two warnings within its 60 s before the end sounds.
        events("PlayTimerSound 1", "SetTimerMode 3", "MatchStarted 60000", "PlayTimerSound 5",
                "PlayTimerSound 5", "PlayTimerSound 3", "SetTimerMode 2", "MatchStopped");
    }

    @Test
    public void matchTypeIsStoredForTheNextService() {
        assertEquals(60000, service.getInitialTimerValue());
        service.setMatchType(MatchType_t.VIQ_SKILLS);
        // A service created after setMatchType reads back the stored type.
        assertEquals(MatchType_t.VIQ_SKILLS, newService().getMatchType());
        service.setMatchType(MatchType_t.VEXU);
        MatchTimerService next = newService();
        assertEquals(MatchType_t.VEXU, next.getMatchType());
        // The stored type also sets the new service's 45 s start value.
        assertEquals(45000, next.getInitialTimerValue());
    }

    @Test
    public void countdownPausesAndRestartsFromTheTimeLeft() {
        List<Long> left = new ArrayList<>();
        int[] finished = {0};
        // Counts down 1000 ms with a tick every 250 ms, and records each tick and each finish.
        CustomCountDownTimer timer = new CustomCountDownTimer(1000, 250) {
            @Override
            public void onTick(long millisLeft) {
                left.add(millisLeft);
            }

            @Override
            public void onFinish() {
                finished[0]++;
            }
        };
        // Before start, the timer is neither running nor paused, so both calls do nothing.
        timer.pause();
        timer.restart();
        advance(2000);
        assertEquals(1000, timer.getTimeLeft());
        assertEquals(0, timer.getPauseTime());
        assertEquals(Arrays.asList(), left);

        timer.start();
        advance(600);
        // Ticks come at 0, 250 and 500 ms; at 600 ms, 1000 - 600 = 400 remains.
        assertEquals(Arrays.asList(1000L, 750L, 500L), left);
        assertEquals(400, timer.getTimeLeft());
        timer.pause();
        // The second pause finds the timer already paused, so the kept 400 stands.
        timer.pause();
        advance(5000);
        assertEquals(400, timer.getPauseTime());
        assertEquals(400, timer.getTimeLeft());
        assertEquals(3, left.size());

        timer.restart();
        // The second restart finds the timer running again and does nothing.
        timer.restart();
        // The restart ticks 400 at once. 400 is not below the 250 interval, so the next tick comes
        // 250 later, at 150. 150 is below it, so the timer wakes 150 later, at 400 ms, one
        // millisecond past this advance.
        advance(399);
        // Ticks restart at once from the paused time; the short last stretch ends at zero.
        assertEquals(Arrays.asList(1000L, 750L, 500L, 400L, 150L), left);
        assertEquals(0, finished[0]);
        advance(1);
        // At 400 ms the time left reaches 0, and onFinish runs once.
        assertEquals(1, finished[0]);
        assertEquals(0, timer.getTimeLeft());

        timer.start();
        // start clears the kept pause time.
        assertEquals(0, timer.getPauseTime());
        advance(100);
        timer.stop();
        advance(2000);
        assertEquals(0, timer.getTimeLeft());
        assertEquals(1, finished[0]);
        // The new start added one immediate tick of 1000, making 5 + 1 = 6, and stop ended the
        // countdown without onFinish.
        assertEquals(6, left.size());
    }
}
