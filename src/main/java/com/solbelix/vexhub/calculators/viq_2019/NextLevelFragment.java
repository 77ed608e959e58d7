/*
 * Tallies a match score on screen and keeps MatchScore as the single model the display is redrawn
 * from. Tapping a hub touch target or a robot advances its ImageCycler. The derived counts (bonus
 * hubs removed, parked, low- and high-hanging robots) are then recomputed from the current image
 * indexes of both cyclers rather than incremented. The four plus/minus score objects report
 * presses through processScoreObjectButton, which applies the change, checks every limit and
 * undoes it if any fails. Each path ends in updateScores, which writes the total and the four hub
 * counts back to the views.
 */
package com.solbelix.vexhub.calculators.viq_2019;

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

/**
 * Set as the owner of each score object, so their button presses and touches come back through
 * processScoreObjectButton and onScoreObjectTouch.
 */
public class NextLevelFragment extends CalculatorFragmentBase implements PlusMinusScoreObject.PlusMinusScoreObjectOwner {

    private final static String TAG = "NextLevelFragment";

    private ImageCycler mLeftRobot;
    private ImageCycler mRightRobot;
    private ImageCycler mLeftHub;
    private ImageCycler mRightHub;
    private TextView mTimerTextView;
    private TextView mTotalScoreText;
    private View mLeftHubTouchTarget;
    private View mRightHubTouchTarget;

    private PlusMinusScoreObject mOrangeHubLow;
    private PlusMinusScoreObject mOrangeHubHigh;
    private PlusMinusScoreObject mYellowHubLow;
    private PlusMinusScoreObject mYellowHubHigh;

    /**
     * Created with the fragment rather than the view, so if the view is rebuilt, onCreateView
     * redraws from the existing counts instead of resetting them.
     */
    private MatchScore mScore = new MatchScore();

    /**
     * Built in onActivityCreated, which runs after onCreateView, because it needs the display size
     * and the four score objects found there.
     */
    private AnimationSequencer mAnimationSequencer;

    public static NextLevelFragment newInstance() {
        return new NextLevelFragment();
    }

    public NextLevelFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.fragment_next_level, container, false);

        mTotalScoreText = mainView.findViewById(R.id.score);

        mainView.findViewById(R.id.background).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN hides buttons; returning false lets the view's own touch
                // handling run as well.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    mAnimationSequencer.hideButtons((int) event.getRawX(), (int) event.getRawY());
                return false;
            }
        });

        mLeftHub = mainView.findViewById(R.id.leftHub);
        mRightHub = mainView.findViewById(R.id.rightHub);

        mLeftHubTouchTarget = mainView.findViewById(R.id.leftHubTouchTarget);
        mRightHubTouchTarget = mainView.findViewById(R.id.rightHubTouchTarget);

        // Each tap steps the hub's image, and setBonusHubsRemoved then recounts both hubs from
        // their indexes, so the count is 0, 1 or 2 whatever the tap order.
        mLeftHubTouchTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLeftHub.goToNextImage();
                setBonusHubsRemoved();
                updateScores();
            }
        });

        mRightHubTouchTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRightHub.goToNextImage();
                setBonusHubsRemoved();
                updateScores();
            }
        });

        mLeftRobot = mainView.findViewById(R.id.leftRobot);
        // A robot's image index encodes one state: 1 parked, 2 low hang, 3 high hang, any other
        // index none. Both setters rescan both robots, so a robot leaving a state drops out of
        // that count.
        mLeftRobot.setOnClickListener(new ImageCycler.ImageCyclerClickListener() {
            @Override
            public void onImageCyclerClick() {
                mLeftRobot.goToNextImage();
                setParkedRobots();
                setHangingRobots();
                updateScores();
            }
        });

        mRightRobot = mainView.findViewById(R.id.rightRobot);
        mRightRobot.setOnClickListener(new ImageCycler.ImageCyclerClickListener() {
            @Override
            public void onImageCyclerClick() {
                mRightRobot.goToNextImage();
                setParkedRobots();
                setHangingRobots();
                updateScores();
            }
        });

        mTimerTextView = mainView.findViewById(R.id.match_timer);
        // Hidden on this screen, but getTimerTextView still hands this view to the base class.
        mTimerTextView.setVisibility(View.GONE);

        mOrangeHubLow = mainView.findViewById(R.id.orangeHubLow);
        mOrangeHubLow.setOwner(this);

        mOrangeHubHigh = mainView.findViewById(R.id.orangeHubHigh);
        mOrangeHubHigh.setOwner(this);

        mYellowHubLow = mainView.findViewById(R.id.yellowHubLow);
        mYellowHubLow.setOwner(this);

        mYellowHubHigh = mainView.findViewById(R.id.yellowHubHigh);
        mYellowHubHigh.setOwner(this);

        mOrangeHubLow.hideButtons(false);
        mOrangeHubHigh.hideButtons(false);
        mYellowHubLow.hideButtons(false);
        mYellowHubHigh.hideButtons(false);

        // Draws whatever mScore holds, which is all zeros for a fresh fragment.
        updateScores();

        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The default display's width and height go to the sequencer, and all four score objects
        // are registered with it.
        mAnimationSequencer = new AnimationSequencer(size.x, size.y);
        mAnimationSequencer.addScoringObject(mOrangeHubLow);
        mAnimationSequencer.addScoringObject(mOrangeHubHigh);
        mAnimationSequencer.addScoringObject(mYellowHubLow);
        mAnimationSequencer.addScoringObject(mYellowHubHigh);
    }

    @Override
    public void onClearScores() {
        // resetUi only resets the cyclers and never writes to mScore, so the derived counts zeroed
        // by clearScores stay zero without calling the setters again.
        mScore.clearScores();
        resetUi();
        updateScores();
    }

    private void resetUi() {
        mLeftRobot.reset();
        mRightRobot.reset();
        mLeftHub.reset();
        mRightHub.reset();
    }

    @Override
    protected TextView getTimerTextView() {
        return mTimerTextView;
    }

    @Override
    public void processScoreObjectButton(int resId, int value) {

        // The change goes into mScore first, validateAllObjects checks the whole state, and on
        // failure the matching cancel call undoes exactly that value, so an invalid press leaves
        // the counts unchanged. A resId matching none of the four ids changes nothing but still
        // redraws.
        if (resId == R.id.orangeHubLow) {
            mScore.adjustLowHubs(value);

            if (!validateAllObjects()) {
                mScore.cancelAdjustLowHubs(value);
            }
        } else if (resId == R.id.orangeHubHigh) {
            mScore.adjustHighHubs(value);

            if (!validateAllObjects()) {
                mScore.cancelAdjustHighHubs(value);
            }
        } else if (resId == R.id.yellowHubLow) {
            mScore.adjustLowBonusHubs(value);

            if (!validateAllObjects()) {
                mScore.cancelAdjustLowBonusHubs(value);
            }
        } else if (resId == R.id.yellowHubHigh) {
            mScore.adjustHighBonusHubs(value);

            if (!validateAllObjects()) {
                mScore.cancelAdjustHighBonusHubs(value);
            }
        }

        updateScores();
    }

    /**
     * Limits cover combined counts, so one button can be refused because of another's count.
     * Example: with 8 low hubs, yellow low +1 gives lowHubs + lowBonusHubs = 9 > 8 and is
     * cancelled. With 1 low bonus and 1 high bonus, either yellow increase makes the sum 3 > 2 and
     * is refused. A decrease below zero fails the non-negative checks and is undone.
     */
    protected boolean validateAllObjects() {
        int lowHubs = mScore.getLowHubs();
        int highHubs = mScore.getHighHubs();
        int lowBonusHubs = mScore.getLowBonusHubs();
        int highBonusHubs = mScore.getHighBonusHubs();

        return lowHubs >= 0 && highHubs >= 0 && lowBonusHubs >= 0 && highBonusHubs >= 0 &&
               lowHubs <= 8 && lowBonusHubs <= 2 &&
               lowHubs + lowBonusHubs <= 8 &&
               lowHubs + highHubs <= 15 &&
               lowBonusHubs + highBonusHubs <= 2;
    }

    @Override
    public void onScoreObjectTouch(int resId, int touchX, int touchY) {
        mAnimationSequencer.showButtons(touchX, touchY);
    }

    private void setBonusHubsRemoved() {
        mScore.setBonusHubsRemoved((mLeftHub.getCurrentImageIndex() == 1 ? 1 : 0) + (mRightHub.getCurrentImageIndex() == 1 ? 1 : 0));
    }

    private void setParkedRobots() {
        mScore.setParkedRobots((mLeftRobot.getCurrentImageIndex() == 1 ? 1 : 0) + (mRightRobot.getCurrentImageIndex() == 1 ? 1 : 0));
    }

    private void setHangingRobots() {
        // Each robot has one index, so it is counted at most once across parked, low hang and high
        // hang; with the left robot at 2 and the right at 3, low = 1 and high = 1.
        mScore.setLowHangingRobots((mLeftRobot.getCurrentImageIndex() == 2 ? 1 : 0) + (mRightRobot.getCurrentImageIndex() == 2 ? 1 : 0));
        mScore.setHighHangingRobots((mLeftRobot.getCurrentImageIndex() == 3 ? 1 : 0) + (mRightRobot.getCurrentImageIndex() == 3 ? 1 : 0));
    }

    private void updateScores() {

        // Counts are pushed back into the score objects after every change, including refused
        // ones, so their shown values match the model.
        mTotalScoreText.setText(String.valueOf(mScore.getTotalScore()));
        mOrangeHubLow.setCount(mScore.getLowHubs());
        mOrangeHubHigh.setCount(mScore.getHighHubs());
        mYellowHubLow.setCount(mScore.getLowBonusHubs());
        mYellowHubHigh.setCount(mScore.getHighBonusHubs());
    }

    /**
     * Holds raw counts only; the fragment enforces the limits and derives the robot and
     * removed-hub counts, so these setters and add/remove methods accept any value.
     */
    public class MatchScore {

        public int mLowHubs;
        public int mHighHubs;
        public int mLowBonusHubs;
        public int mHighBonusHubs;
        public int mBonusHubsRemoved;
        public int mParkedRobots;
        public int mLowHangRobots;
        public int mHighHangRobots;

        public void clearScores() {
            mLowHubs = 0;
            mHighHubs = 0;
            mLowBonusHubs = 0;
            mHighBonusHubs = 0;
            mBonusHubsRemoved = 0;
            mParkedRobots = 0;
            mLowHangRobots = 0;
            mHighHangRobots = 0;
        }

        /**
         * Weighted sum of all eight counts. Example: 3 low hubs, 2 high, 1 low bonus, 1 high
         * bonus, 1 removed, 1 parked and 1 high hang give 3 + 4 + 2 + 4 + 1 + 1 + 4 = 19.
         */
        public int getTotalScore() {

            int score = 0;

            score += 0;
            score += getLowHubs() * 1;                          // 1 point each
            score += getHighHubs() * 2;                         // 2 point each
            score += getLowBonusHubs() * 2;                     // 2 points each
            score += getHighBonusHubs() * 4;                    // 4 points each
            score += getBonusHubsRemoved() * 1;                 // 1 point each
            score += getParkedRobots() * 1;                     // 1 point each
            score += getLowHangRobots() * 2;                    // 2 points each
            score += getHighHangRobots() * 4;                   // 4 points each

            return score;
        }

        public void addLowHubs(int count) {
            mLowHubs += count;
        }

        public void addHighHubs(int count) {
            mHighHubs += count;
        }

        public void addLowBonusHubs(int count) {
            mLowBonusHubs += count;
        }

        public void addHighBonusHubs(int count) {
            mHighBonusHubs += count;
        }

        public void removeLowHubs(int count) {
            mLowHubs -= count;
        }

        public void removeHighHubs(int count) {
            mHighHubs -= count;
        }

        public void removeLowBonusHubs(int count) {
            mLowBonusHubs -= count;
        }

        public void removeHighBonusHubs(int count) {
            mHighBonusHubs -= count;
        }

        /**
         * A positive value adds; zero or a negative value removes its magnitude, so 0 changes
         * nothing and -2 subtracts 2. The other adjust methods follow the same rule.
         */
        public void adjustLowHubs(int value) {
            if (value > 0)
                addLowHubs(value);
            else
                removeLowHubs(-value);
        }

        /**
         * Exact inverse of adjustLowHubs for the same value, so calling adjust and then cancel
         * restores the earlier count. The other cancel* methods pair with their adjust* methods in
         * the same way.
         */
        public void cancelAdjustLowHubs(int value) {
            if (value > 0)
                removeLowHubs(value);
            else
                addLowHubs(-value);
        }

        public void adjustHighHubs(int value) {
            if (value > 0)
                addHighHubs(value);
            else
                removeHighHubs(-value);
        }

        public void cancelAdjustHighHubs(int value) {
            if (value > 0)
                removeHighHubs(value);
            else
                addHighHubs(-value);
        }

        public void adjustLowBonusHubs(int value) {
            if (value > 0)
                addLowBonusHubs(value);
            else
                removeLowBonusHubs(-value);
        }

        public void cancelAdjustLowBonusHubs(int value) {
            if (value > 0)
                removeLowBonusHubs(value);
            else
                addLowBonusHubs(-value);
        }

        public void adjustHighBonusHubs(int value) {
            if (value > 0)
                addHighBonusHubs(value);
            else
                removeHighBonusHubs(-value);
        }

        public void cancelAdjustHighBonusHubs(int value) {
            if (value > 0)
                removeHighBonusHubs(value);
            else
                addHighBonusHubs(-value);
        }

        /**
         * Private to MatchScore, yet the enclosing fragment can still call these getters under
         * Java's nested-class access rules, and it reads them for validation and display.
         */
        private int getHighHangRobots() {
            return mHighHangRobots;
        }

        private int getLowHangRobots() {
            return mLowHangRobots;
        }

        private int getParkedRobots() {
            return mParkedRobots;
        }

        private int getBonusHubsRemoved() {
            return mBonusHubsRemoved;
        }

        private int getHighBonusHubs() {
            return mHighBonusHubs;
        }

        private int getLowBonusHubs() {
            return mLowBonusHubs;
        }

        private int getHighHubs() {
            return mHighHubs;
        }

        private int getLowHubs() {
            return mLowHubs;
        }

        public void setBonusHubsRemoved(int bonusHubsRemoved) {
            this.mBonusHubsRemoved = bonusHubsRemoved;
        }

        public void setParkedRobots(int parkedRobots) {
            this.mParkedRobots = parkedRobots;
        }

        public void setLowHangingRobots(int lowHangRobots) {
            this.mLowHangRobots = lowHangRobots;
        }

        public void setHighHangingRobots(int highHangRobots) {
            this.mHighHangRobots = highHangRobots;
        }
    }
}
