/*
 * Runs a score calculator in which several controls feed one AllianceScore and every change ends
 * in updateScores, which redraws the total, both ball counters, their score text views and the ten
 * corral ball images. Two plus/minus counters for low and high balls go through
 * processScoreObjectButton, which applies a change and undoes it if the combined ball count leaves
 * its allowed range. Two corral touch targets flip 0/1 flags, and two image cyclers for hanging
 * robots are read by setHangingRobots, where image index 1 counts a low robot and index 2 a high
 * one. onActivityCreated builds the AnimationSequencer used by the background and counter touch
 * handlers.
 */
package com.solbelix.vexhub.calculators.viq_2022;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbelix.vexhub.calculators.common.AnimationSequencer;
import com.solbelix.vexhub.calculators.common.CalculatorFragmentBase;
import com.solbelix.vexhub.calculators.common.ImageCycler;
import com.solbelix.vexhub.calculators.common.PlusMinusScoreObject;

public class PitchingInCalculatorFragment extends CalculatorFragmentBase
                                      implements PlusMinusScoreObject.PlusMinusScoreObjectOwner {
    private static final String TAG = "PitchingInCalculatorFragment";
    private TextView mTotalScoreText;
    private PlusMinusScoreObject mLowBalls;
    private PlusMinusScoreObject mHighBalls;
    private View mTopCorralTarget;
    private View mBottomCorralTarget;

    /**
     * All five are hidden together when the top corral flag is 1 and shown when it is 0.
     */
    private View mTopBall1;
    private View mTopBall2;
    private View mTopBall3;
    private View mTopBall4;
    private View mTopBall5;

    /**
     * Likewise hidden as a group by the bottom corral flag.
     */
    private View mBottomBall1;
    private View mBottomBall2;
    private View mBottomBall3;
    private View mBottomBall4;
    private View mBottomBall5;

    private TextView mLowBallScoreText;
    private TextView mHighBallScoreText;

    private AnimationSequencer mAnimationSequencer;
    private ImageCycler mLeftGoalCycler;
    private ImageCycler mRightGoalCycler;


    /**
     * Created with the fragment, so its counts outlive a redraw of the view.
     */
    private AllianceScore mScore = new AllianceScore();
    private TextView mTimerTextView;

    public static PitchingInCalculatorFragment newInstance() {
        return new PitchingInCalculatorFragment();
    }

    /**
     * Constructor
     */
    public PitchingInCalculatorFragment() {
        // Required empty public constructor
    }

    /**
     * Only the two ball counts are changed through add and remove; corrals and robots have their
     * own setters and toggles.
     */
    public enum GameObject {
        OBJECT_LOW_BALLS,
        OBJECT_HIGH_BALLS
    }

    // Represents a single alliance score.
    public class AllianceScore {
        /**
         * The corral fields hold only 0 or 1, and the robot counts range from 0 to 2 because
         * setHangingRobots derives them from two cyclers.
         */
        int mClearedTopCorral;
        int mClearedBottomCorral;
        int mLowBalls;
        int mHighBalls;
        int mLowRobots;
        int mHighRobots;

        public AllianceScore() {
            mClearedTopCorral = 0;
            mClearedBottomCorral = 0;
            mLowBalls = 0;
            mLowBalls = 0;
            mHighBalls = 0;
            mLowRobots = 0;
            mHighRobots = 0;
        }

        public void clearScores() {
            mClearedTopCorral = 0;
            mClearedBottomCorral = 0;
            mLowBalls = 0;
            mLowBalls = 0;
            mHighBalls = 0;
            mLowRobots = 0;
            mHighRobots = 0;
        }

        public int getTotalScore() {
            // A cleared top or bottom corral adds 5 each, low balls 2, high balls 6, low robots 6
            // and high robots 10; for example, both corrals cleared, 3 low and 2 high balls and
            // one robot of each kind give 5 + 5 + 6 + 12 + 6 + 10 = 44.
            return mClearedTopCorral * 5
                    + mClearedBottomCorral * 0
                    + mClearedBottomCorral * 5
                    + mLowBalls * 2
                    + mHighBalls * 6
                    + mLowRobots * 6
                    + mHighRobots * 10;
        }

        public void addGameObjects(GameObject obj, int count) {
            switch (obj) {
                case OBJECT_LOW_BALLS:
                    mLowBalls += count;
                    break;
                case OBJECT_HIGH_BALLS:
                    mHighBalls += count;
                    break;
            }
        }

        public void removeGameObjects(GameObject obj, int count) {
            switch (obj) {
                case OBJECT_LOW_BALLS:
                    mLowBalls -= count;
                    break;
                case OBJECT_HIGH_BALLS:
                    mHighBalls -= count;
                    break;
            }
        }

        /**
         * A positive adj adds; zero or a negative adj removes its magnitude, so adj -2 removes
         * two.
         */
        public void adjustGameObjects(GameObject obj, int adj) {
            if (adj > 0) {
                addGameObjects(obj, adj);
            } else {
                removeGameObjects(obj, -adj);
            }
        }

        /**
         * Reverses adjustGameObjects for the same adj, used when validation fails after an adjust.
         */
        public void cancelAdjustGameObjects(GameObject obj, int adj) {
            // Call this in the case where an adjust results in invalid data.
            if (adj > 0) {
                removeGameObjects(obj, adj);
            } else {
                addGameObjects(obj, -adj);
            }
        }

        public int getLowBalls() {
            return mLowBalls;
        }

        public void setLowBalls(int mLowBalls) {
            this.mLowBalls = mLowBalls;
        }

        public int getHighBalls() {
            return mHighBalls;
        }

        public void setHighBalls(int mHighBalls) {
            this.mHighBalls = mHighBalls;
        }

        public int getLowRobots() {
            return mLowRobots;
        }

        /**
         * Overwrites rather than adds, because setHangingRobots recounts the robots from both
         * cyclers on every click.
         */
        public void setLowRobots(int count) {
            this.mLowRobots = count;
        }

        public int getHighRobots() {
            return mHighRobots;
        }

        public void setHighRobots(int count) {
            this.mHighRobots = count;
        }

        public void toggleTopCorral() {
            // XOR with 1 flips 0 to 1 and 1 to 0, which works because the flag starts at 0 and is
            // changed only here and by clearScores.
            mClearedTopCorral ^= 1;
        }

        public void toggleBottomCorral() {
            mClearedBottomCorral ^= 1;
        }

        public int getTopCorralClear() {
            return mClearedTopCorral;
        }

        public int getBottomCorralClear() {
            return mClearedBottomCorral;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pitching_in, container, false);

        // These cyclers hold the hanging-robot state; the score reads their current image index.
        mLeftGoalCycler = view. findViewById(R.id.leftRobotHangCycler);
        mRightGoalCycler = view. findViewById(R.id.rightRobotHangCycler);

        mLeftGoalCycler.setOnClickListener(new ImageCycler.ImageCyclerClickListener() {
            @Override
            public void onImageCyclerClick() {
                // The image must advance before setHangingRobots reads the index, or the score
                // would lag one click behind the picture.
                mLeftGoalCycler.goToNextImage();
                setHangingRobots();
                updateScores();
            }
        });

        mRightGoalCycler.setOnClickListener(new ImageCycler.ImageCyclerClickListener() {
            @Override
            public void onImageCyclerClick() {
                mRightGoalCycler.goToNextImage();
                setHangingRobots();
                updateScores();
            }
        });

        mLowBalls = view.findViewById(R.id.low_goal_game_object);
        // Registering as owner routes this counter's presses to processScoreObjectButton.
        mLowBalls.setOwner(this);
        mLowBalls.hideButtons(false);

        mHighBalls = view.findViewById(R.id.high_goal_game_object);
        mHighBalls.setOwner(this);
        mHighBalls.hideButtons(false);

        mTopCorralTarget = view.findViewById(R.id.top_corral_touch_target);
        mTopCorralTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag, so a second tap restores the corral and removes its 5
                // points.
                mScore.toggleTopCorral();
                updateScores();
            }
        });
        mBottomCorralTarget = view.findViewById(R.id.bottom_corral_touch_target);
        mBottomCorralTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mScore.toggleBottomCorral();
                updateScores();
            }
        });

        mTopBall1 = view.findViewById(R.id.top_corral_game_object_1);
        mTopBall2 = view.findViewById(R.id.top_corral_game_object_2);
        mTopBall3 = view.findViewById(R.id.top_corral_game_object_3);
        mTopBall4 = view.findViewById(R.id.top_corral_game_object_4);
        mTopBall5 = view.findViewById(R.id.top_corral_game_object_5);

        mBottomBall1 = view.findViewById(R.id.bottom_corral_game_object_1);
        mBottomBall2 = view.findViewById(R.id.bottom_corral_game_object_2);
        mBottomBall3 = view.findViewById(R.id.bottom_corral_game_object_3);
        mBottomBall4 = view.findViewById(R.id.bottom_corral_game_object_4);
        mBottomBall5 = view.findViewById(R.id.bottom_corral_game_object_5);

        mLowBallScoreText = view.findViewById(R.id.lowGoalScore);
        mHighBallScoreText = view.findViewById(R.id.highGoalScore);

        mTotalScoreText = view.findViewById(R.id.totalScore);
        // The width of three digits plus padding is set as a fixed width, so the field does not
        // resize as the total grows from one digit to three.
        float borderWidth = mTotalScoreText.getPaint().measureText("888");
        mTotalScoreText.setWidth(mTotalScoreText.getPaddingLeft() + mTotalScoreText.getPaddingRight() + (int) borderWidth);

        // Allow touching the background to hide the user interface elements
        view.findViewById(R.id.background).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the initial press hides the buttons; the raw screen coordinates match the
                // screen size given to the sequencer.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mAnimationSequencer.hideButtons((int) motionEvent.getRawX(),
                            (int) motionEvent.getRawY());
                }

                // The event is not consumed, so other handlers still see it.
                return false;
            }
        });

        mTimerTextView = view.findViewById(R.id.match_timer);
        // The match timer is hidden and is returned to the base class through getTimerTextView.
        mTimerTextView.setVisibility(View.GONE);

        // Set the default scores
        updateScores();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // Calculate the physical screen size, the animation system needs to know this for its
        // calculations.
        Display dpy = getActivity().getWindowManager().getDefaultDisplay();
        Point p = new Point();
        dpy.getSize(p);

        // Created after the view exists, so touches that reach the sequencer before this point
        // would find it still null.
        mAnimationSequencer = new AnimationSequencer(p.x, p.y);

        // Tell the animation system where its two animator objects are so that it can perform
        // the animations when prompted.
        mAnimationSequencer.addScoringObject(mLowBalls);
        // Only the two ball counters are animated; the corral targets and cyclers are not given to
        // the sequencer.
        mAnimationSequencer.addScoringObject(mHighBalls);
    }


    @Override
    public void onClearScores() {
        // Clears the corral flags and robot counts as well as the balls, then resets the cyclers
        // so their images match the zeroed robot counts.
        mScore.clearScores();
        resetUi();
        // Redraws the ten corral ball views as visible again because both flags are now 0.
        updateScores();
    }

    @Override
    protected TextView getTimerTextView() {
        return mTimerTextView;
    }


    // PlusMinusScoreObject Owner interface
    @Override
    public void processScoreObjectButton(int id, int change) {
        if (id == R.id.low_goal_game_object) {
            // With 15 low and 7 high balls (22 in all), a high +1 press makes 23, validation fails
            // and the cancel restores 7.
            mScore.adjustGameObjects(GameObject.OBJECT_LOW_BALLS, change);

            if (!validateAllObjects()) {
                // Undo the change
                mScore.cancelAdjustGameObjects(GameObject.OBJECT_LOW_BALLS, change);
            }
        } else if (id == R.id.high_goal_game_object) {
            mScore.adjustGameObjects(GameObject.OBJECT_HIGH_BALLS, change);

            if (!validateAllObjects()) {
                // Undo the change
                mScore.cancelAdjustGameObjects(GameObject.OBJECT_HIGH_BALLS, change);
            }
        }

        // Runs even when the change was undone, so the counters always show the stored counts.
        updateScores();
    }

    @Override
    public void onScoreObjectTouch(int id, int x, int y) {
        mAnimationSequencer.showButtons(x, y);
    }

    // Validate that all the score objects are legal values.  Return true if all objects are legal
    // values, else false.
    private boolean validateAllObjects() {
        int lowBalls = mScore.getLowBalls();
        int highBalls = mScore.getHighBalls();
        // Each count must lie between 0 and 22 inclusive, and their sum may not exceed 22.
        return !(lowBalls < 0 || highBalls < 0) &&
                (lowBalls <= 22 && highBalls <= 22 &&
                        lowBalls + highBalls <= 22) ;
    }

    private void setHangingRobots() {
        // Each cycler contributes one low robot when its index is 1 and one high robot when its
        // index is 2; any other index adds nothing.
        int low = mLeftGoalCycler.getCurrentImageIndex() == 1 ? 1 : 0;
        low += mRightGoalCycler.getCurrentImageIndex() == 1 ? 1 : 0;
        mScore.setLowRobots(low);

        // For example, left at index 1 and right at index 2 give one low and one high robot; both
        // at 2 give two high robots and no low one.
        int high = mLeftGoalCycler.getCurrentImageIndex() == 2 ? 1 : 0;
        high += mRightGoalCycler.getCurrentImageIndex() == 2 ? 1 : 0;
        mScore.setHighRobots(high);
    }

    private void updateScores() {
        mTotalScoreText.setText(String.valueOf(mScore.getTotalScore()));
        mLowBalls.setCount(mScore.getLowBalls());
        mHighBalls.setCount(mScore.getHighBalls());
        // The ball counts are also written as plain numbers to the separate score text views.
        mLowBallScoreText.setText(String.valueOf(mScore.getLowBalls()));
        mHighBallScoreText.setText(String.valueOf(mScore.getHighBalls()));
        int topClear = mScore.getTopCorralClear();
        int bottomClear = mScore.getBottomCorralClear();

        // INVISIBLE rather than GONE keeps each ball's space in the layout, so the surrounding
        // views do not shift when a corral is cleared.
        mTopBall1.setVisibility(topClear == 1 ? View.INVISIBLE : View.VISIBLE);
        mTopBall2.setVisibility(topClear == 1 ? View.INVISIBLE : View.VISIBLE);
        mTopBall3.setVisibility(topClear == 1 ? View.INVISIBLE : View.VISIBLE);
        mTopBall4.setVisibility(topClear == 1 ? View.INVISIBLE : View.VISIBLE);
        mTopBall5.setVisibility(topClear == 1 ? View.INVISIBLE : View.VISIBLE);

        mBottomBall1.setVisibility(bottomClear == 1 ? View.INVISIBLE : View.VISIBLE);
        mBottomBall2.setVisibility(bottomClear == 1 ? View.INVISIBLE : View.VISIBLE);
        mBottomBall3.setVisibility(bottomClear == 1 ? View.INVISIBLE : View.VISIBLE);
        mBottomBall4.setVisibility(bottomClear == 1 ? View.INVISIBLE : View.VISIBLE);
        mBottomBall5.setVisibility(bottomClear == 1 ? View.INVISIBLE : View.VISIBLE);
    }

    private void resetUi() {
        // Called from onClearScores so that the cycler images go back along with the cleared robot
        // counts.
        mLeftGoalCycler.reset();
        mRightGoalCycler.reset();
    }
}
