/*
 * Keeps a running score for a two-color ball game with a bridge bonus and shows it on a touch
 * scorecard. Six plus/minus score objects send their button presses to processScoreObjectButton,
 * which maps each view id to one Goal inside the shared MatchScore. Tapping the bridge image
 * cycles its bonus state. After every change, updateScores pushes the total, the six counts and
 * the bridge picture back to the views, so the counts live only in MatchScore. The animation
 * sequencer that shows and hides the plus/minus buttons is built in onActivityCreated, after
 * onCreateView has found the views it registers.
 */
package com.solbelix.vexhub.calculators.viq_2017;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbelix.vexhub.calculators.common.AnimationSequencer;
import com.solbelix.vexhub.calculators.common.CalculatorFragmentBase;
import com.solbelix.vexhub.calculators.common.PlusMinusScoreObject;

public class CrossoverCalculatorFragment extends CalculatorFragmentBase implements PlusMinusScoreObject.PlusMinusScoreObjectOwner
{
    private static final String TAG = "CrossoverCalculatorFragment";

    /**
     * Per-color cap: the balls of one color across its scoring zone, low goal and elevated goal
     * together never exceed this, as enforced in Goal.addBalls. It is also the scoring zone's own
     * capacity.
     */
    private static final int NUM_BALLS_OF_EACH_COLOR = 14;
    /**
     * Capacities of the low goal and the elevated goal; a Goal stops adding at its capacity even
     * when its color still has balls left under the per-color cap.
     */
    private static final int NUM_LOW_GOAL_SLOTS = 8;
    private static final int NUM_HIGH_GOAL_SLOTS = 6;


    private TextView mTotalScoreText;
    private ImageView mBridgeImage;

    private PlusMinusScoreObject mBlueScoringZoneBalls;
    private PlusMinusScoreObject mBlueLowGoalBalls;
    private PlusMinusScoreObject mBlueElevatedGoalBalls;

    private PlusMinusScoreObject mOrangeScoringZoneBalls;
    private PlusMinusScoreObject mOrangeLowGoalBalls;
    private PlusMinusScoreObject mOrangeElevatedGoalBalls;

    private TextView mTimerTextView;
    private AnimationSequencer mAnimationSequencer;

    /**
     * Holds every count and the bridge state; the views only display copies of these values.
     */
    private MatchScore mScore = new MatchScore();

    /**
     * Bridge bonus states in the order a bridge tap cycles through them; their point values are in
     * MatchScore.getTotalScore and their pictures are in getBridgeImageId.
     */
    private enum BridgeState_t
    {
        NO_BONUS,
        ONE_PARKED,
        TWO_PARKED,
        TWO_BALANCED
    }

    public static CrossoverCalculatorFragment newInstance()
    {
        return new CrossoverCalculatorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_crossover, container, false);

        mTotalScoreText = v.findViewById(R.id.score);


        mBlueScoringZoneBalls = v.findViewById(R.id.blue_scoring_zone_ball);
        mBlueLowGoalBalls = v.findViewById(R.id.blue_low_goal_ball);
        mBlueElevatedGoalBalls = v.findViewById(R.id.blue_elevated_goal_ball);

        mOrangeScoringZoneBalls = v.findViewById(R.id.orange_scoring_zone_ball);
        mOrangeLowGoalBalls = v.findViewById(R.id.orange_low_goal_ball);
        mOrangeElevatedGoalBalls = v.findViewById(R.id.orange_elevated_goal_ball);

        mBridgeImage  = v.findViewById(R.id.bridge);

        // A press on the background asks the sequencer to hide the plus/minus buttons, passing the
        // raw screen coordinates of the touch. The sequencer is only created in onActivityCreated,
        // which runs after this method, so the field is read when a touch arrives rather than now.
        // Returning false leaves the event unconsumed.
        v.findViewById(R.id.background).setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mAnimationSequencer.hideButtons((int) event.getRawX(),
                            (int) event.getRawY());
                }
                return false;
            }
        });
        mBridgeImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tap advances one state, wrapping from TWO_BALANCED back to NO_BONUS, and
                // the redraw then updates both the total and the bridge picture.
                mScore.cycleBridgeState();
                updateScores();
            }
        });

        mTimerTextView = v.findViewById(R.id.match_timer);
        // The timer is hidden, but the view is still handed to the base class through
        // getTimerTextView.
        mTimerTextView.setVisibility(View.GONE);


        // Registering this fragment as owner routes each object's button presses to
        // processScoreObjectButton and its touches to onScoreObjectTouch.
        mBlueScoringZoneBalls.setOwner(this);
        mBlueLowGoalBalls.setOwner(this);
        mBlueElevatedGoalBalls.setOwner(this);
        mOrangeScoringZoneBalls.setOwner(this);
        mOrangeLowGoalBalls.setOwner(this);
        mOrangeElevatedGoalBalls.setOwner(this);
        mBlueScoringZoneBalls.hideButtons(false);
        mBlueLowGoalBalls.hideButtons(false);
        mBlueElevatedGoalBalls.hideButtons(false);
        mOrangeScoringZoneBalls.hideButtons(false);
        mOrangeLowGoalBalls.hideButtons(false);
        mOrangeElevatedGoalBalls.hideButtons(false);

        // Initial draw, so the views show a score of 0 and the NO_BONUS bridge before any input.
        updateScores();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // The sequencer is sized to the full display in pixels, which matches the raw screen
        // coordinates the touch handlers pass to it.
        mAnimationSequencer = new AnimationSequencer(point.x, point.y);
        mAnimationSequencer.addScoringObject(mBlueScoringZoneBalls);
        mAnimationSequencer.addScoringObject(mBlueLowGoalBalls);
        mAnimationSequencer.addScoringObject(mBlueElevatedGoalBalls);
        mAnimationSequencer.addScoringObject(mOrangeScoringZoneBalls);
        mAnimationSequencer.addScoringObject(mOrangeLowGoalBalls);
        mAnimationSequencer.addScoringObject(mOrangeElevatedGoalBalls);
    }

    @Override
    public void onClearScores()
    {
        mScore.clearScores();
        updateScores();
    }

    @Override
    protected TextView getTimerTextView()
    {
        return mTimerTextView;
    }

    @Override
    public void processScoreObjectButton(int objectId, int increment)
    {
        if (objectId == R.id.blue_scoring_zone_ball) {
            mScore.blueGoals.scoringZone.adjustBalls(increment);
        } else if (objectId == R.id.blue_low_goal_ball) {
            mScore.blueGoals.lowGoal.adjustBalls(increment);
        } else if (objectId == R.id.blue_elevated_goal_ball) {
            mScore.blueGoals.elevatedGoal.adjustBalls(increment);
        } else if (objectId == R.id.orange_scoring_zone_ball) {
            mScore.orangeGoals.scoringZone.adjustBalls(increment);
        } else if (objectId == R.id.orange_low_goal_ball) {
            mScore.orangeGoals.lowGoal.adjustBalls(increment);
        } else if (objectId == R.id.orange_elevated_goal_ball) {
            mScore.orangeGoals.elevatedGoal.adjustBalls(increment);
        }
        updateScores();
    }

    private int getBridgeImageId(BridgeState_t state)
    {
        switch(state) {
            case NO_BONUS:
                return R.drawable.co_bridge_1;
            case ONE_PARKED:
                return R.drawable.co_bridge_2;
            case TWO_PARKED:
                return R.drawable.co_bridge_3;
            case TWO_BALANCED:
                return R.drawable.co_bridge_4;
        }
        // Not reached for any of the four states, since each case returns.
        return 0;
    }

    @Override
    public void onScoreObjectTouch(int objectId, int x, int y)
    {
        mAnimationSequencer.showButtons(x, y);
    }

    /**
     * Rewrites every view from mScore, so it must run after any change to the model; the views
     * keep no counts of their own.
     */
    private void updateScores()
    {
        mTotalScoreText.setText(String.valueOf(mScore.getTotalScore()));

        mBlueScoringZoneBalls.setCount(mScore.blueGoals.scoringZone.balls);
        mBlueLowGoalBalls.setCount(mScore.blueGoals.lowGoal.balls);
        mBlueElevatedGoalBalls.setCount(mScore.blueGoals.elevatedGoal.balls);

        mOrangeScoringZoneBalls.setCount(mScore.orangeGoals.scoringZone.balls);
        mOrangeLowGoalBalls.setCount(mScore.orangeGoals.lowGoal.balls);
        mOrangeElevatedGoalBalls.setCount(mScore.orangeGoals.elevatedGoal.balls);

        mBridgeImage.setImageResource(getBridgeImageId(mScore.bridgeState));
    }


    /**
     * Lets a Goal ask its color group how many balls of that color are already placed, which is
     * what the per-color cap checks.
     */
    public interface goalOwner
    {
        public int getNumBallsScored();
    }

    /**
     * Ball count for one goal, bounded both by its own capacity and by the color-wide total its
     * owner reports.
     */
    public class Goal
    {
        public int balls = 0;

        private final goalOwner mOwner;
        private final int capacity;

        public void clear()
        {
            balls = 0;
        }

        /**
         * A positive value adds balls, a negative value removes its absolute amount, and zero does
         * nothing.
         */
        public void adjustBalls(int howMany)
        {
            if (howMany > 0) {
                addBalls(howMany);
            } else if (howMany < 0) {
                removeBalls(-howMany);
            }
        }

        public void addBalls(int howMany)
        {
            // Each pass uses up one unit of howMany, but a ball is only added while the owner's
            // color total is under NUM_BALLS_OF_EACH_COLOR, so excess requests are dropped
            // silently. Example: blue has 13 balls placed and the low goal holds 2 of 8; adding 3
            // raises the low goal to 3 and leaves blue at the cap of 14.
            while ((howMany > 0) && (balls < capacity)) {
                if (mOwner.getNumBallsScored() < NUM_BALLS_OF_EACH_COLOR) {
                    balls++;
                }
                howMany--;
            }
        }

        public void removeBalls(int howMany)
        {
            // Removal clamps at zero instead of going negative, so removing 5 from 3 leaves 0.
            if (balls > howMany) {
                balls -= howMany;
            } else {
                balls = 0;
            }
            return;
        }

        public Goal(goalOwner owner, int capacity)
        {
            mOwner = owner;
            this.capacity = capacity;
        }
    }

    /**
     * Holds one color's three goals. As goalOwner it reports their combined count, so all three
     * goals share the color cap.
     */
    public class Goals implements goalOwner
    {
        public Goal scoringZone = new Goal(this,NUM_BALLS_OF_EACH_COLOR);
        public Goal lowGoal = new Goal(this,NUM_LOW_GOAL_SLOTS);
        public Goal elevatedGoal = new Goal(this,NUM_HIGH_GOAL_SLOTS);

        public void clear()
        {
            scoringZone.clear();
            lowGoal.clear();
            elevatedGoal.clear();
        }

        public int getScore()
        {
            // Points per ball are 1 in the scoring zone, 3 in the low goal and 5 in the elevated
            // goal. Example: 2, 3 and 1 balls give 2 + 9 + 5 = 16.
            return 1 * scoringZone.balls +
                    3 * lowGoal.balls +
                    5 * elevatedGoal.balls;
        }

        public int getNumBallsScored()
        {
            return scoringZone.balls + lowGoal.balls + elevatedGoal.balls;
        }

    }
    /**
     * Whole-match model: the goals of both colors plus one shared bridge state.
     */
    public class MatchScore
    {
        public Goals blueGoals = new Goals();
        public Goals orangeGoals = new Goals();
        public BridgeState_t bridgeState = BridgeState_t.NO_BONUS;

        public void clearScores()
        {
            blueGoals.clear();
            orangeGoals.clear();
            bridgeState = BridgeState_t.NO_BONUS;
        }

        /**
         * Adds both colors' goal points to the bridge bonus, which is 5 for one parked, 15 for two
         * parked and 25 for two balanced. Example: blue worth 16, orange worth 0 and TWO_PARKED
         * give 31.
         */
        public int getTotalScore()
        {
            int score = 0;
            score += blueGoals.getScore();
            score += orangeGoals.getScore();

            switch (bridgeState) {
                case ONE_PARKED:
                    score += 5;
                    break;

                case TWO_PARKED:
                    score += 15;
                    break;

                case TWO_BALANCED:
                    score += 25;
                    break;

                default:
                    // No score
                    break;
            }

            return score;
        }

        private BridgeState_t getNextBridgeState(BridgeState_t state)
        {
            switch(state) {
                case NO_BONUS:
                    return BridgeState_t.ONE_PARKED;
                case ONE_PARKED:
                    return BridgeState_t.TWO_PARKED;
                case TWO_PARKED:
                    return BridgeState_t.TWO_BALANCED;
                case TWO_BALANCED:
                    return BridgeState_t.NO_BONUS;
            }
            // Not reached for any of the four states; it gives the method a return value after the
            // switch.
            return BridgeState_t.NO_BONUS;
        }

        public void cycleBridgeState()
        {
            bridgeState = getNextBridgeState(bridgeState);
        }

        public int getNumBlueBallsScored() {
            return blueGoals.getNumBallsScored();
        }

        public int getNumOrangeBallsScored() {
            return orangeGoals.getNumBallsScored();
        }

    }
}
