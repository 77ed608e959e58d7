/*
 * Scores each season's calculator by sending touch events through the window root, as a finger
 * would, then checks the totals, each counter's cap, and that Clear Scores resets everything.
 * Every test opens CalculatorActivity with a calculator Document for one game id. It then drives
 * the screen with plus, minus and hold, which first touch a score object so its + and - controls
 * appear, and with press, which sends a down, advances the main looper for the hold time, then
 * ends with an up or a cancel. A popup is taken to be the last window the window manager shadow
 * lists.
 */
package com.solbelix.vexhub.calculators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.solbelix.vexhub.AppHost;
import com.solbelix.vexhub.CalculatorActivity;
import com.solbelix.vexhub.Constants;
import com.solbelix.vexhub.R;
import com.solbelix.vexhub.calculators.viq_2023.SlapshotViewModel;
import com.solbelix.vexhub.calculators.common.ImageCycler;
import com.solbelix.vexhub.data.Document;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/**
 * J14-J21: each season's calculator, opened as the shelf opens it, scored by touching its
 * controls through the window, then its limits and the menu's "Clear Scores".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")   // a common phone: every calculator fits on it
public class CalculatorsTest {
    private Application app;
    /**
     * The activity opened most recently; every view helper reads from it, so open must run before
     * any of them.
     */
    private CalculatorActivity calc;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.start(app);
    }

    @Test
    public void bankshot2016() {
        open("2016_viq");
        tap(R.id.calc_ramp_ball_1);
        tap(R.id.calc_ramp_ball_2);
        tap(R.id.calc_ramp_ball_3);
        tap(R.id.calc_ramp_ball_2);              // filled again
        tap(R.id.calc_robot_1);
        assertEquals("12", text(R.id.calc_score_text));   // 2 cutouts + one robot parked 10
        tap(R.id.calc_robot_2);
        assertEquals("27", text(R.id.calc_score_text));   // both parked 25

        // The goal opens a popup window, so its controls are found through topWindow, not through
        // calc.
        tap(R.id.calc_goal);
        View popup = topWindow();
        tap(popup.findViewById(R.id.calc_goal_balls_up));
        tap(popup.findViewById(R.id.calc_goal_balls_up));
        tap(popup.findViewById(R.id.calc_goal_balls_up));
        tap(popup.findViewById(R.id.calc_scoringzone_balls_up));
        tap(popup.findViewById(R.id.calc_scoringzone_balls_up));
        assertEquals("3", text(popup, R.id.calc_goal_balls));
        assertEquals("38", text(R.id.calc_score_text));   // 27 + 3 goal x 3 + 2 zone
        assertEquals("3", text(R.id.calc_goal_balls_count));
        assertEquals("2", text(R.id.calc_scoring_zone_balls_count));

        // Held, the goal counts up faster until all 44 balls are scored, and says so once.
        press(popup.findViewById(R.id.calc_goal_balls_up), 5000);
        assertEquals("42", text(popup, R.id.calc_goal_balls));
        assertEquals("155", text(R.id.calc_score_text));  // 2 + 25 + 126 + 2
        assertEquals("All 44 balls are already scored.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // Three down taps from 2 end at 0, because counts don't go below zero.
        tap(popup.findViewById(R.id.calc_scoringzone_balls_down));
        tap(popup.findViewById(R.id.calc_scoringzone_balls_down));
        tap(popup.findViewById(R.id.calc_scoringzone_balls_down));
        assertEquals("0", text(popup, R.id.calc_scoringzone_balls));

        // Clear Scores also returns the ramp ball and robot images to their first drawables.
        clearScores();
        assertEquals("0", text(R.id.calc_score_text));
        assertEquals("0", text(R.id.calc_goal_balls_count));
        assertEquals(R.drawable.bs_calc_ball, imageOf(R.id.calc_ramp_ball_1));
        assertEquals(R.drawable.bs_calc_robot_outline, imageOf(R.id.calc_robot_2));
    }

    @Test
    public void crossover2017() {
        open("2017_viq");
        plus(R.id.blue_scoring_zone_ball, 2);
        plus(R.id.blue_low_goal_ball, 1);
        plus(R.id.orange_elevated_goal_ball, 1);
        tap(R.id.bridge);
        tap(R.id.bridge);                        // two parked
        assertEquals("25", text(R.id.score));    // 2 + 3 + 5 + 15

        // A low goal holds 8; a colour has 14 balls; counts stop at 0.
        hold(R.id.orange_low_goal_ball, R.id.plus, 3000);
        assertEquals("8", count(R.id.orange_low_goal_ball));
        hold(R.id.blue_scoring_zone_ball, R.id.plus, 3000);
        assertEquals("13", count(R.id.blue_scoring_zone_ball));
        plus(R.id.blue_low_goal_ball, 1);
        assertEquals("1", count(R.id.blue_low_goal_ball));
        // Two minus taps from 1 stop at 0.
        minus(R.id.orange_elevated_goal_ball, 2);
        assertEquals("0", count(R.id.orange_elevated_goal_ball));
        assertEquals("55", text(R.id.score));    // 13 + 3 + 24 + 15

        clearScores();
        assertEquals("0", text(R.id.score));
        assertEquals("0", count(R.id.blue_scoring_zone_ball));
        assertEquals(R.drawable.co_bridge_1, imageOf(R.id.bridge));
    }

    @Test
    public void ringmaster2018() {
        open("2018_viq");
        plus(R.id.floorRings, 3);
        plus(R.id.nonUniformRings, 1);
        plus(R.id.uniformRings, 2);
        tap(R.id.startPostBlue);
        tap(R.id.bonusTray);
        assertEquals("53", text(R.id.score));    // 3 + 5 + 20 + post 5 + tray 20

        // 60 rings in all; no count below 0.
        hold(R.id.floorRings, R.id.plus, 10000);
        assertEquals("57", count(R.id.floorRings));
        minus(R.id.uniformRings, 3);
        assertEquals("0", count(R.id.uniformRings));
        assertEquals("87", text(R.id.score));

        clearScores();
        assertEquals("0", text(R.id.score));
        assertEquals("0", count(R.id.floorRings));
        // Both ImageCyclers return to index 0, their first image.
        assertEquals(0, cycler(R.id.startPostBlue).getCurrentImageIndex());
        assertEquals(0, cycler(R.id.bonusTray).getCurrentImageIndex());
    }

    @Test
    public void nextLevel2019() {
        open("2019_viq");
        plus(R.id.orangeHubLow, 3);
        plus(R.id.orangeHubHigh, 2);
        plus(R.id.yellowHubHigh, 1);
        tap(R.id.leftRobot);                     // parked
        tap(R.id.rightRobot);
        tap(R.id.rightRobot);
        tap(R.id.rightRobot);                    // high hang
        assertEquals("16", text(R.id.score));    // 3 + 4 + 4 + 1 + 4
        tap(R.id.leftHubTouchTarget);
        assertEquals("17", text(R.id.score));    // one bonus hub removed

        // Two bonus hubs; 8 in the low goal; no count below 0.
        plus(R.id.yellowHubLow, 2);
        assertEquals("1", count(R.id.yellowHubLow));
        hold(R.id.orangeHubLow, R.id.plus, 3000);
        assertEquals("7", count(R.id.orangeHubLow));
        minus(R.id.orangeHubHigh, 3);
        assertEquals("0", count(R.id.orangeHubHigh));
        assertEquals("19", text(R.id.score));    // 7 + 2 + 4 + 1 + 1 + 4

        clearScores();
        assertEquals("0", text(R.id.score));
        assertEquals("0", count(R.id.orangeHubLow));
        assertEquals(0, cycler(R.id.rightRobot).getCurrentImageIndex());
        assertEquals(0, cycler(R.id.leftHub).getCurrentImageIndex());
    }

    @Test
    public void squaredAway2020() {
        open("2020_viq");
        plus(R.id.redScoredFloor, 2);
        plus(R.id.blueScoredFloor, 1);
        plus(R.id.greenScoredPlatform, 3);
        plus(R.id.ballsInCube, 10);
        plus(R.id.ballsOnCube, 5);
        assertEquals("110", text(R.id.total_score));   // 30 + 60 + 10 + 10

        // 2 red, 3 green, 35 balls in and on cubes; no count below 0.
        plus(R.id.redScoredFloor, 1);
        plus(R.id.greenScoredPlatform, 1);
        hold(R.id.ballsOnCube, R.id.plus, 5000);
        assertEquals("25", count(R.id.ballsOnCube));
        minus(R.id.blueScoredFloor, 2);
        assertEquals("0", count(R.id.blueScoredFloor));
        assertEquals("2", count(R.id.redScoredFloor));
        assertEquals("3", count(R.id.greenScoredPlatform));
        assertEquals("140", text(R.id.total_score));   // 20 + 60 + 10 + 50

        clearScores();
        assertEquals("0", text(R.id.total_score));
        assertEquals("0", count(R.id.ballsOnCube));
    }

    @Test
    public void riseUp2021() {
        open("2021_viq");
        plus(R.id.orangeGoals, 1);
        plus(R.id.tealGoals, 2);
        plus(R.id.purpleGoals, 5);
        assertEquals("41", text(R.id.total_score));    // stack 30 + rows 6 + risers 5

        // 27 risers, 9 stacks; no count below 0.
        hold(R.id.purpleGoals, R.id.plus, 5000);
        assertEquals("27", count(R.id.purpleGoals));
        hold(R.id.orangeGoals, R.id.plus, 3000);
        assertEquals("9", count(R.id.orangeGoals));
        minus(R.id.tealGoals, 3);
        assertEquals("0", count(R.id.tealGoals));
        assertEquals("297", text(R.id.total_score));   // 270 + 27

        clearScores();
        assertEquals("0", text(R.id.total_score));
        assertEquals("0", count(R.id.purpleGoals));
    }

    @Test
    public void pitchingIn2022() {
        open("2022_viq");
        tap(R.id.top_corral_touch_target);
        assertFalse(calc.findViewById(R.id.top_corral_game_object_1).isShown());
        plus(R.id.low_goal_game_object, 3);
        plus(R.id.high_goal_game_object, 2);
        tap(R.id.leftRobotHangCycler);           // low hang
        tap(R.id.rightRobotHangCycler);
        tap(R.id.rightRobotHangCycler);          // high hang
        assertEquals("3", text(R.id.lowGoalScore));
        assertEquals("39", text(R.id.totalScore));     // 5 + 6 + 12 + 6 + 10

        // 22 balls in the goals together.
        hold(R.id.low_goal_game_object, R.id.plus, 5000);
        assertEquals("19", text(R.id.lowGoalScore));   // the next step of 2 would pass 22
        // Single taps step by one. The first takes 19 to 20, and the second is refused because 20
        // in the low goal plus 2 in the high goal already make 22.
        plus(R.id.low_goal_game_object, 2);
        assertEquals("20", text(R.id.lowGoalScore));
        assertEquals("73", text(R.id.totalScore));

        clearScores();
        assertEquals("0", text(R.id.totalScore));
        assertEquals("0", text(R.id.highGoalScore));
        // Clear Scores makes the corral ball visible again.
        assertTrue(calc.findViewById(R.id.top_corral_game_object_1).isShown());
        tap(R.id.leftRobotHangCycler);           // both robots start again from not hanging
        assertEquals("6", text(R.id.totalScore));
    }

    @Test
    public void slapshot2023() {
        open("2023_viq");
        zonePlus(R.id.yellowDispenser, 2);
        zonePlus(R.id.blueDispenser, 3);
        zonePlus(R.id.blueZone, 2);
        zonePlus(R.id.greenZone, 1);
        tap(part(R.id.blueZone, R.id.robot1Image));
        assertEquals("17", text(R.id.scoreText));  // 5 removed + blue 2 x (3 + 1 robot) + green 4
        assertFalse(calc.findViewById(R.id.invalid_text).isShown());

        zonePlus(R.id.purpleZone, 3);
        assertTrue(calc.findViewById(R.id.invalid_text).isShown());   // 6 scored, 5 removed
        tap(part(R.id.greenZone, R.id.robot1Image));                    // robot 1 moves to green
        assertEquals("22", text(R.id.scoreText));  // 5 + 6 + green 1 x 5 + purple 6

        // 45 discs on the field; dispensers give at most 9 yellow, 16 purple; no count below 0.
        zonePlus(R.id.yellowZone, 45);
        assertEquals("39", text(part(R.id.yellowZone, R.id.discCount)));
        zonePlus(R.id.yellowDispenser, 10);
        assertEquals("9", text(part(R.id.yellowDispenser, R.id.dispenseCount)));
        zonePlus(R.id.purpleDispenser, 20);
        assertEquals("16", text(part(R.id.purpleDispenser, R.id.dispenseCount)));
        // Three minus taps from 2 leave blue at 0.
        for (int i = 0; i < 3; i++) {
            tap(part(R.id.blueZone, R.id.minusImage));
        }
        assertEquals("0", text(part(R.id.blueZone, R.id.discCount)));
        assertEquals("78", text(R.id.scoreText));  // 28 removed + yellow 39 + green 5 + purple 6

        clearScores();
        assertEquals("0", text(R.id.scoreText));
        assertEquals("0", text(part(R.id.yellowZone, R.id.discCount)));
        assertEquals("0", text(part(R.id.purpleDispenser, R.id.dispenseCount)));
        // Robot 1's cycler in the green zone returns to index 0, and the invalid warning hides
        // again.
        assertEquals(0, ((ImageCycler) part(R.id.greenZone, R.id.robot1Image)).getCurrentImageIndex());
        assertFalse(calc.findViewById(R.id.invalid_text).isShown());
    }

    @Test
    public void aCancelledHoldStopsRepeating() {
        open("2017_viq");
        tap(R.id.blue_low_goal_ball);
        // A press that ends in ACTION_CANCEL after 50 ms, followed by 2 s idle, leaves only the
        // single step the down gave, which shows the repeat stopped.
        cancelledHold(part(R.id.blue_low_goal_ball, R.id.plus));
        assertEquals("1", count(R.id.blue_low_goal_ball));

        open("2016_viq");
        tap(R.id.calc_goal);
        View popup = topWindow();
        cancelledHold(popup.findViewById(R.id.calc_goal_balls_up));
        assertEquals("1", text(popup, R.id.calc_goal_balls));

        open("2023_viq");
        View plus = part(R.id.blueZone, R.id.plusImage);
        cancelledHold(plus);
        // The 2023 plus image must still show its blue_plus drawable after the cancel.
        assertEquals(R.drawable.blue_plus, shadowOf(((ImageView) plus).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRecreatedViewScoresAndAHeldButtonStopsWithTheFragment() {
        open("2016_viq");
        // Detaching and attaching the fragment builds its view again. Tapping ramp ball 1 must
        // still change its image, so the new view is wired up.
        recreateView();
        tap(R.id.calc_ramp_ball_1);
        assertEquals(R.drawable.bs_calc_ball_empty, imageOf(R.id.calc_ramp_ball_1));

        tap(R.id.calc_goal);
        View popup = topWindow();
        View up = popup.findViewById(R.id.calc_goal_balls_up);
        View goalBalls = popup.findViewById(R.id.calc_goal_balls);
        // The down goes straight to the up button rather than through the root, and the fragment
        // is removed while the button is held. The count is still 1 after 2 s, so the repeat ended
        // with the fragment.
        long down = SystemClock.uptimeMillis();
        up.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Fragment fragment = shown();
        calc.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("1", text(goalBalls));

        open("2023_viq");
        Fragment slapshot = shown();
        // The ViewModel is scoped to the fragment. After detach its score has no observers, so a
        // destroyed view isn't left observing; after attach, one blue + tap scores 3.
        SlapshotViewModel model = ViewModelProviders.of(slapshot).get(SlapshotViewModel.class);
        calc.getSupportFragmentManager().beginTransaction().detach(slapshot).commitNow();
        assertFalse(model.getScore().hasObservers());
        calc.getSupportFragmentManager().beginTransaction().attach(slapshot).commitNow();
        zonePlus(R.id.blueZone, 1);
        assertEquals("3", text(R.id.scoreText));
    }

    // ---- the screen, as a person uses it ----

    private void open(String gameId) {
        // Builds and resumes a new CalculatorActivity, as the shelf would, with a calculator
        // Document for gameId. calc is replaced, so later helpers act on the newest activity.
        Intent intent = new Intent(app, CalculatorActivity.class);
        intent.putExtra(Constants.EXTRA_DOCUMENT, new Document("Game", Document.TYPE_CALCULATOR, gameId));
        calc = Robolectric.buildActivity(CalculatorActivity.class, intent).setup().get();
    }

    private void clearScores() {
        // Idles after the menu click so any posted UI updates land before the assertions.
        shadowOf(calc).clickMenuItem(R.id.action_calc_clear_scores);
        AppHost.idle();
    }

    /** Touches the score object (its + and - show), then taps its + times times. */
    private void plus(int object, int times) {
        tap(object);
        for (int i = 0; i < times; i++) {
            tap(part(object, R.id.plus));
        }
    }

    private void minus(int object, int times) {
        tap(object);
        for (int i = 0; i < times; i++) {
            tap(part(object, R.id.minus));
        }
    }

    /**
     * Touches the object first so its controls appear, then holds the chosen button for millis.
     */
    private void hold(int object, int button, long millis) {
        tap(object);
        press(part(object, button), millis);
    }

    /** Taps the + of a 2023 zone or dispenser times times. */
    private void zonePlus(int view, int times) {
        for (int i = 0; i < times; i++) {
            tap(part(view, R.id.plusImage));
        }
    }

    private void tap(int id) {
        tap(calc.findViewById(id));
    }

    /**
     * A tap is a press with no hold: down, then up at once, followed by the settle time in press.
     */
    private static void tap(View view) {
        press(view, 0);
    }

    private static void press(View view, long millis) {
        press(view, millis, MotionEvent.ACTION_UP);
    }

    /** A finger down on the middle of view, through its window, held for millis, then end (up or cancel). */
    private static void press(View view, long millis, int end) {
        // Idles first so controls shown by the last touch are laid out. The touch then aims at the
        // view's centre in window coordinates and goes to the root, so every parent handles it as
        // it would a real touch.
        AppHost.idle();
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Both events share the down time, and the end event carries the time after the hold, so
        // repeat and long-press logic see the real duration.
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper's clock by millis runs any repeat callbacks scheduled during
        // the hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), end, x, y, 0));
        // the + and - of a touched score object show within 300 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
    }

    /** A finger down on view that the system then cancels; 2 s pass. */
    private static void cancelledHold(View view) {
        press(view, 50, MotionEvent.ACTION_CANCEL);
        // The 2 s after the cancel give any repeat that kept running the time to change the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    private Fragment shown() {
        return calc.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The fragment's view is destroyed and made again, as when it comes back from the back stack. */
    private void recreateView() {
        Fragment fragment = shown();
        calc.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        calc.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    /** The window opened last (a popup). */
    private View topWindow() {
        AppHost.idle();
        // The last root in the window manager shadow's list is taken as the newest window.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> roots = windows.getViews();
        return roots.get(roots.size() - 1);
    }

    private View part(int parent, int id) {
        // Searches inside the parent view, because several score objects share child ids such as
        // plus and count.
        return calc.findViewById(parent).findViewById(id);
    }

    private String count(int object) {
        return text(part(object, R.id.count));
    }

    private ImageCycler cycler(int id) {
        return calc.findViewById(id);
    }

    private int imageOf(int id) {
        // Returns the drawable resource id the image was created from, read through Robolectric's
        // drawable shadow.
        return shadowOf(((ImageView) calc.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return text(calc.findViewById(id));
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static String text(View view) {
        // Casts to TextView, so it throws for any other kind of view.
        return ((TextView) view).getText().toString();
    }
}
