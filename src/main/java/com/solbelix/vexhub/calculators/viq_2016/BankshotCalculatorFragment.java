package com.solbelix.vexhub.calculators.viq_2016;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbelix.vexhub.calculators.common.CalculatorFragmentBase;

import java.util.ArrayList;

/**
 * Score calculator for ramp cutouts, goal and scoring-zone balls, and robot parking. The match
 * timer text view exists but is hidden.
 */
public class BankshotCalculatorFragment extends CalculatorFragmentBase {
    private Context mContext;
    private TextView mTimerTextView;
    private TextView mScoreTextView;
    private TextView mGoalBallsTextView;
    private TextView mScoringZoneBallsTextView;
    private ImageView mScoringZoneBallsImageView;
    private ImageView mGoalImageView;
    private ImageView mRobot1ImageView;
    private ImageView mRobot2ImageView;
    private ScoreInputGoals mScoreInputGoals;
    private ArrayList<ImageView> mRampBallImageViews = new ArrayList<>();

    // there are 4x4 cutouts in the ramp
    private static final int NUM_RAMP_CUTOUTS = 4 * 4;

    // total number of balls
    private static final int NUM_BALLS = 4 * 11;

    // each ramp cutout can be either full or emptied
    private enum CutoutState_t {
        FULL,
        EMPTIED
    }

    /**
     * Inner, non-static class. GoalBallsScore reads the fragment's mScore and
     * mMaxBallsWarningShown, so a MatchScore only works inside this fragment.
     */
    public class MatchScore {
        public GoalBallsScore goal = new GoalBallsScore();
        public GoalBallsScore scoringZone = new GoalBallsScore();
        public RampCutoutsScore rampCutouts = new RampCutoutsScore();
        public boolean robot1Parked;
        public boolean robot2Parked;

        public MatchScore() {
            robot1Parked = false;
            robot2Parked = false;
            clearScores();
        }

        // clear all scores, balls collected and robot parked
        public void clearScores() {
            goal.clearBalls();
            scoringZone.clearBalls();
            rampCutouts.reset();
            robot1Parked = false;
            robot2Parked = false;
        }

        /**
         * Goal balls score 3, zone balls 1, emptied cutouts 1 each, and parking 10 for one robot
         * or 25 for both. For example, 3 goal, 2 zone, 4 emptied and one robot parked gives 9 + 2
         * + 4 + 10 = 25.
         */
        public int getTotalScore() {
            return 0 +
                    3 * goal.balls + 1 * scoringZone.balls +
                    1 * rampCutouts.getNumEmptied() +
                    ((robot1Parked && robot2Parked)? 25: ((robot1Parked || robot2Parked)? 10 : 0));
        }

        // the number of scored balls is the balls in goals plus the balls in the scoring zone
        public int getNumScoredBalls() {
            return goal.balls + scoringZone.balls;
        }

        // ramp cutouts score that keeps track of cutouts that have been emptied
        public class RampCutoutsScore {
            /**
             * Index i matches the i-th view in mRampBallImageViews.
             */
            private CutoutState_t[] cutouts = new CutoutState_t[NUM_RAMP_CUTOUTS];

            public RampCutoutsScore() {
                reset();
            }

            // reset
            public void reset() {
                for (int i = 0; i < NUM_RAMP_CUTOUTS; i++) {
                    cutouts[i] = CutoutState_t.FULL;
                }
            }

            // set the cutout i to the state specified
            public void setCutoutState(int i, CutoutState_t state) {
                if (i < 0 || i >= NUM_RAMP_CUTOUTS) {
                    return;
                }

                cutouts[i] = state;
            }

            // toggle the state of cutout i
            public void toggleCutoutState(int i) {
                if (i < 0 || i >= NUM_RAMP_CUTOUTS) {
                    return;
                }

                if (cutouts[i] == CutoutState_t.EMPTIED) {
                    cutouts[i] = CutoutState_t.FULL;
                }
                else {
                    cutouts[i] = CutoutState_t.EMPTIED;
                }
            }

            // get the state of cutout i
            public CutoutState_t getCutoutState(int i) {
                // Out-of-range indexes read as FULL, so callers get a value instead of an
                // exception.
                if (i < 0 || i >= NUM_RAMP_CUTOUTS) {
                    return CutoutState_t.FULL;
                }

                return cutouts[i];
            }

            // get the number of ramp cutouts which are emptied
            public int getNumEmptied() {
                int num = 0;
                for (int i = 0; i < NUM_RAMP_CUTOUTS; i++) {
                    if (cutouts[i] == CutoutState_t.EMPTIED) {
                        num++;
                    }
                }

                return num;
            }
        }

        // balls which are in goals or are in the scoring zone
        public class GoalBallsScore {
            public int balls = 0;

            public void clearBalls() {
                balls = 0;
            }

            // do not allow the total number of scored balls (the goal balls plus the scoring
            // zone balls) to exceed NUM_BALLS
            public void addBalls(int num) {
                // The cap applies to goal plus zone together, not to each counter. With 40 scored,
                // adding 5 only adds 4, reaching 44.
                if (mScore.getNumScoredBalls() < NUM_BALLS) {
                    if (mScore.getNumScoredBalls() + num <= NUM_BALLS) {
                        balls += num;
                    }
                    else {
                        // adding num would exceed NUM_BALLS, so only fill up to NUM_BALLS
                        while(mScore.getNumScoredBalls() < NUM_BALLS) {
                            balls++;
                        }
                    }
                }
                else {
                    // The toast shows only on an add attempted when the total is already at the
                    // cap, and only once until the flag is cleared. The flag clears when the total
                    // drops below the cap, when the popup opens, or on clear.
                    if (!mMaxBallsWarningShown) {
                        mMaxBallsWarningShown = true;
                        Toast.makeText(mContext, getText(R.string.bs_scoreCalcAllBallsScored),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // do not let balls be less than 0
            public void removeBalls(int num) {
                // Removing more than is held clamps to 0. For example, 3 balls minus 5 gives 0.
                if (balls > num) {
                    balls -= num;
                }
                else {
                    balls = 0;
                }
            }
        }
    }

    // certain things have already been warned/toasted to the user (e.g. all balls scored) and do
    // not need to be shown repeatedly
    private boolean mMaxBallsWarningShown = false;

    public static BankshotCalculatorFragment newInstance() {
        return new BankshotCalculatorFragment();
    }

    private Handler mHandler = new Handler();

    // auto repeat listener for balls
    public class RepeatListener implements View.OnTouchListener, Runnable {
        /**
         * Both values are milliseconds passed to postDelayed.
         */
        private static final int INITIAL_PAUSE = 500;
        private static final int PERIOD = 100;

        private int mViewId = 0;
        private int downDuration;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // A press acts once straight away, then starts repeating after INITIAL_PAUSE.
                downDuration = 0;
                mViewId = view.getId();
                processButton(view.getId(), 1);
                // Dropping any pending run first keeps a single repeat chain per press.
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, INITIAL_PAUSE);
            }
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mViewId = 0;
                mHandler.removeCallbacks(this);
            }

            // Not consuming the event lets the button still handle its own touch feedback.
            return false;
        }

        @Override
        public void run() {
            // This counts only time spent repeating, after the initial pause. Steps are 1 for the
            // first 9 repeats (100 to 900 ms), 2 for the next 20 (1000 to 2900 ms), then 5.
            downDuration += PERIOD;

            // increase the step size the longer the button is held
            int num = 1;
            if (downDuration < 1000) {
                num = 1;
            }
            else if (downDuration < 3000) {
                num = 2;
            }
            else {
                num = 5;
            }

            // Uses the id saved at ACTION_DOWN, since run() has no view of its own.
            processButton(mViewId, num);
            mHandler.postDelayed(this, PERIOD);
        }
    }

    private View.OnClickListener mGoalOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Opening the popup re-arms the all-balls-scored toast.
            mMaxBallsWarningShown = false;

            // display the ball counts popup window
            mScoreInputGoals.show(view, mScore);
        }
    };

    /**
     * Both robot images share this listener and are told apart by view id.
     */
    private View.OnClickListener mRobotOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // invert the parked state of a robot
            if (view.getId() == R.id.calc_robot_1) {
                mScore.robot1Parked = !mScore.robot1Parked;
            }
            else if (view.getId() == R.id.calc_robot_2) {
                mScore.robot2Parked = !mScore.robot2Parked;
            }

            // update the scores and images as necessary
            updateScores();
        }
    };

    private View.OnClickListener mRampBallOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // find the ball view which was clicked and toggle score if found
            for (int i = 0; i < mRampBallImageViews.size(); i++) {
                // The list position is the cutout index, so the add order in onCreateView must
                // stay ball_1 to ball_16.
                if (mRampBallImageViews.get(i).getId() == view.getId()) {
                    mScore.rampCutouts.toggleCutoutState(i);
                    break;
                }
            }

            // update the scores and images as necessary
            updateScores();
        }
    };

    private MatchScore mScore = new MatchScore();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.calculator, container, false);
        // A freshly created view starts with the warning re-armed.
        mMaxBallsWarningShown = false;

        // find views
        mTimerTextView = view.findViewById(R.id.calc_match_timer);
        mTimerTextView.setVisibility(View.GONE);
        mScoreTextView = view.findViewById(R.id.calc_score_text);
        mGoalBallsTextView = view.findViewById(R.id.calc_goal_balls_count);
        mScoringZoneBallsTextView = view.findViewById(R.id.calc_scoring_zone_balls_count);

        mGoalImageView = view.findViewById(R.id.calc_goal);
        mScoringZoneBallsImageView = view.findViewById(R.id.calc_scoring_zone_balls);

        mRobot1ImageView = view.findViewById(R.id.calc_robot_1);
        mRobot2ImageView = view.findViewById(R.id.calc_robot_2);

        // set up listeners
        mGoalImageView.setOnClickListener(mGoalOnClickListener);
        // Tapping either the goal or the zone image opens the same popup with both counters.
        mScoringZoneBallsImageView.setOnClickListener(mGoalOnClickListener);
        mRobot1ImageView.setOnClickListener(mRobotOnClickListener);
        mRobot2ImageView.setOnClickListener(mRobotOnClickListener);

        // add ball image views to array and set up listeners for each; a recreated view replaces
        // the views of the one before
        mRampBallImageViews.clear();
        mRampBallImageViews.add(view.findViewById(R.id.calc_ramp_ball_1));
        mRampBallImageViews.add(view.findViewById(R.id.calc_ramp_ball_2));
        mRampBallImageViews.add(view.findViewById(R.id.calc_ramp_ball_3));
        mRampBallImageViews.add(view.findViewById(R.id.calc_ramp_ball_4));
        mRampBallImageViews.add(view.findViewById(R.id.calc_ramp_ball_5));
        mRampBallImageViews.add(view.findViewById(R.id.calc_ramp_ball_6));
        mRampBallImageViews.add(view.findViewById(R.id.calc_ramp_ball_7));
        mRampBallImageViews.add(view.findViewById(R.id.calc_ramp_ball_8));
        mRampBallImageViews.add(view.findViewById(R.id.calc_ramp_ball_9));
        mRampBallImageViews.add(view.findViewById(R.id.calc_ramp_ball_10));
        mRampBallImageViews.add(view.findViewById(R.id.calc_ramp_ball_11));
        mRampBallImageViews.add(view.findViewById(R.id.calc_ramp_ball_12));
        mRampBallImageViews.add(view.findViewById(R.id.calc_ramp_ball_13));
        mRampBallImageViews.add(view.findViewById(R.id.calc_ramp_ball_14));
        mRampBallImageViews.add(view.findViewById(R.id.calc_ramp_ball_15));
        mRampBallImageViews.add(view.findViewById(R.id.calc_ramp_ball_16));
        for (ImageView iv: mRampBallImageViews) {
            iv.setOnClickListener(mRampBallOnClickListener);
        }

        // update scores based on initial state
        updateScores();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        // One listener serves all four popup buttons. processButton tells them apart by the id
        // stored on touch down.
        RepeatListener repeatListener = new RepeatListener();

        // The popup is built in onAttach, which runs before onCreateView. It therefore exists
        // before any goal click can call show().
        mScoreInputGoals = new ScoreInputGoals(mContext, repeatListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A button still held repeats no more once the fragment has left.
        mHandler.removeCallbacksAndMessages(null);
        mContext = null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing on pause also stops the popup from outliving the fragment's window.
        if(mScoreInputGoals != null) {
            mScoreInputGoals.dismiss();
        }
    }

    // figure out which button was pressed and if we should add or remove the quantity specified
    // from the number of balls scored in goals or in scoring zones
    public void processButton(int id, int num) {

        // An unrecognised id changes no count, but both displays are still refreshed.
        if (id == R.id.calc_scoringzone_balls_up) {
            mScore.scoringZone.addBalls(num);
        }
        else if (id == R.id.calc_scoringzone_balls_down) {
            mScore.scoringZone.removeBalls(num);
        }
        else if (id == R.id.calc_goal_balls_up) {
            mScore.goal.addBalls(num);
        }
        else if (id == R.id.calc_goal_balls_down) {
            mScore.goal.removeBalls(num);
        }

        // The popup's own counters must be refreshed too, because it keeps separate text views.
        mScoreInputGoals.updateCounts(mScore);

        updateScores();
    }

    private void updateScores() {

        // update the text fields
        mScoreTextView.setText(String.valueOf(mScore.getTotalScore()));
        mGoalBallsTextView.setText(String.valueOf(mScore.goal.balls));
        mScoringZoneBallsTextView.setText(String.valueOf(mScore.scoringZone.balls));

        // for the ramp cutouts determine if they are full, emptied and fill in the images
        // appropriately
        for (int i = 0; i < mRampBallImageViews.size(); i++) {
            int id = (mScore.rampCutouts.getCutoutState(i) == CutoutState_t.EMPTIED)?
                    R.drawable.bs_calc_ball_empty: R.drawable.bs_calc_ball;
            mRampBallImageViews.get(i).setImageResource(id);
        }

        // update parked state for robots
        mRobot1ImageView.setImageResource(
            (mScore.robot1Parked)? R.drawable.bs_calc_robot_solid: R.drawable.bs_calc_robot_outline);
        mRobot2ImageView.setImageResource(
            (mScore.robot2Parked)? R.drawable.bs_calc_robot_solid: R.drawable.bs_calc_robot_outline);

        // check if we have less than the max number of balls scored and allow the warning to be
        // shown again if so
        if (mScore.getNumScoredBalls() < NUM_BALLS) {
            mMaxBallsWarningShown = false;
        }

    }

    public void onClearScores() {

        // clear all scores, counts, empties, statuses back to their defaults
        mScore.clearScores();
        // clearScores leaves the total at 0, and this also re-arms the warning directly.
        mMaxBallsWarningShown = false;
        updateScores();
    }

    @Override
    protected TextView getTimerTextView() {
        return mTimerTextView;
    }
}
