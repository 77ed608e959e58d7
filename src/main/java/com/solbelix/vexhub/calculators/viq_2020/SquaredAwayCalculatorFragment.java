/*
 * Hosts an alliance score calculator for five counts: red and blue floor cubes, green platform
 * cubes, and balls in or on cubes. Button presses on the PlusMinusScoreObject widgets arrive in
 * processScoreObjectButton. It changes the matching count in the shared AllianceScore, rolls the
 * change back if validateAllObjects rejects the new totals, then redraws every counter and the
 * total through updateScores. Views are bound in onCreateView, but the AnimationSequencer that
 * shows and hides the widgets' buttons is only built in onActivityCreated, so touch handling needs
 * that call to have happened.
 */
package com.solbelix.vexhub.calculators.viq_2020;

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
import com.solbelix.vexhub.calculators.common.PlusMinusScoreObject;

public class SquaredAwayCalculatorFragment extends CalculatorFragmentBase implements PlusMinusScoreObject.PlusMinusScoreObjectOwner {

    private final static String TAG = SquaredAwayCalculatorFragment.class.getSimpleName();

    /**
     * Selects which counter in AllianceScore an adjustment targets; the switches in addGameObjects
     * and removeGameObjects handle all five values.
     */
    public enum GameObject {
        OBJECT_RED_CUBE_FLOOR,
        OBJECT_BLUE_CUBE_FLOOR,
        OBJECT_GREEN_CUBE_PLATFORM,
        OBJECT_BALL_IN_CUBE,
        OBJECT_BALL_ON_CUBE
    }

    /**
     * Holds the raw counts for one alliance without bounding them; range checks live in
     * validateAllObjects, and the setters below bypass them entirely.
     */
    public class AllianceScore {
        int mRedFloorCubes = 0;
        int mBlueFloorCubes = 0;
        int mGreenPlatformCubes = 0;
        int mBallsInCubes = 0;
        int mBallsOnCubes = 0;

        public void clearScores() {
            mRedFloorCubes = 0;
            mBlueFloorCubes = 0;
            mGreenPlatformCubes = 0;
            mBallsInCubes = 0;
            mBallsOnCubes = 0;
        }

        /**
         * Red and blue floor cubes both earn RED_CUBE_POINTS. Example: 2 red, 1 blue, 3 green, 10
         * balls in and 5 on give (2+1)*10 + 3*20 + 10*1 + 5*2 = 110. The largest total
         * validateAllObjects allows is 4 floor cubes (40) plus 3 green (60) plus 35 balls all on
         * cubes (70), which is 170.
         */
        public int getTotalScore() {
            int score = 0;

            final int RED_CUBE_POINTS = 10;
            final int GREEN_CUBE_POINTS = 20;
            final int BALL_IN_CUBE_POINTS = 1;
            final int BALL_ON_CUBE_POINTS = 2;
            final int PYRAMID_POINTS = 0;

            score += PYRAMID_POINTS;
            score += mBallsInCubes * BALL_IN_CUBE_POINTS;
            score += mBallsOnCubes * BALL_ON_CUBE_POINTS;

            score += (mRedFloorCubes + mBlueFloorCubes) * RED_CUBE_POINTS;
            score += mGreenPlatformCubes * GREEN_CUBE_POINTS;

            return score;
        }

        public void addGameObjects(GameObject obj, int cnt) {
            switch (obj) {
                case OBJECT_RED_CUBE_FLOOR:
                    mRedFloorCubes += cnt;
                    break;
                case OBJECT_BLUE_CUBE_FLOOR:
                    mBlueFloorCubes += cnt;
                    break;
                case OBJECT_GREEN_CUBE_PLATFORM:
                    mGreenPlatformCubes += cnt;
                    break;
                case OBJECT_BALL_IN_CUBE:
                    mBallsInCubes += cnt;
                    break;
                case OBJECT_BALL_ON_CUBE:
                    mBallsOnCubes += cnt;
                    break;
            }
        }

        public void removeGameObjects(GameObject obj, int cnt) {
            switch (obj) {
                case OBJECT_RED_CUBE_FLOOR:
                    mRedFloorCubes -= cnt;
                    break;
                case OBJECT_BLUE_CUBE_FLOOR:
                    mBlueFloorCubes -= cnt;
                    break;
                case OBJECT_GREEN_CUBE_PLATFORM:
                    mGreenPlatformCubes -= cnt;
                    break;
                case OBJECT_BALL_IN_CUBE:
                    mBallsInCubes -= cnt;
                    break;
                case OBJECT_BALL_ON_CUBE:
                    mBallsOnCubes -= cnt;
                    break;
            }
        }

        /**
         * Routes a signed delta to add or remove so the count moves by delta either way; a delta
         * of 0 goes to removeGameObjects with 0 and leaves the count unchanged.
         */
        public void adjustGameObjects(GameObject obj, int cnt) {
            if (cnt > 0) {
                addGameObjects(obj, cnt);
            } else {
                removeGameObjects(obj, -cnt);
            }
        }

        /**
         * Exact inverse of adjustGameObjects with the same arguments, used to undo a rejected
         * change: after adjust(obj, -1), a cancel(obj, -1) adds the 1 back.
         */
        public void cancelAdjustGameObjects(GameObject obj, int cnt) {
            if (cnt > 0) {
                removeGameObjects(obj, cnt);
            } else {
                addGameObjects(obj, -cnt);
            }
        }

        /**
         * The setters store any value as given, including negative or over-limit counts, with no
         * validation.
         */
        public int getRedFloorCubes() {
            return mRedFloorCubes;
        }

        public void setRedFloorCubes(int redFloorCubes) {
            mRedFloorCubes = redFloorCubes;
        }

        public int getGreenPlatformCubes() {
            return mGreenPlatformCubes;
        }

        public void setGreenPlatformCubes(int greenPlatformCubes) {
            mGreenPlatformCubes = greenPlatformCubes;
        }

        public int getBlueFloorCubes() {
            return mBlueFloorCubes;
        }

        public void setBlueFloorCubes(int blueFloorCubes) {
            mBlueFloorCubes = blueFloorCubes;
        }

        public int getBallsInCubes() {
            return mBallsInCubes;
        }

        public void setBallsInCubes(int ballsInCubes) {
            mBallsInCubes = ballsInCubes;
        }

        public int getBallsOnCubes() {
            return mBallsOnCubes;
        }

        public void setBallsOnCubes(int ballsOnCubes) {
            mBallsOnCubes = ballsOnCubes;
        }

    }

    private TextView mTimerTextView;
    private TextView mTotalScoreText;
    /**
     * The single score model that every button press changes and updateScores reads; it is created
     * with the fragment, not with its view.
     */
    private AllianceScore mScore = new AllianceScore();

    private SquaredAwayCubeScoreObject mRedScoredFloorObject;
    private SquaredAwayCubeScoreObject mBlueScoredFloorObject;
    private SquaredAwayCubeScoreObject mGreenScoredPlatformObject;
    private SquaredAwayBallsScoreObject mBallsInCubeObject;
    private SquaredAwayBallsScoreObject mBallsOnCubeObject;

    /**
     * Built in onActivityCreated rather than onCreateView, and both the background touch listener
     * and onScoreObjectTouch use it, so it must exist before any touch is handled.
     */
    private AnimationSequencer mAnimationSequencer;

    public static SquaredAwayCalculatorFragment newInstance() {
        return new SquaredAwayCalculatorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_squared_away, container, false);
        mTotalScoreText = view.findViewById(R.id.total_score);

        // If anything but the score objects are touched, hide the current button (if shown)
        View background = view.findViewById(R.id.background);
        // Reacts only to ACTION_DOWN, so one gesture triggers a single hide, and passes raw screen
        // coordinates rather than view-relative ones.
        background.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mAnimationSequencer.hideButtons((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
                }
                // Do not consume this event. Let it fall through to buttons.
                return false;
            }
         });


        // Configure the match timer
        mTimerTextView = view.findViewById(R.id.match_timer);
        // The timer view is hidden here and handed to the base class through getTimerTextView.
        mTimerTextView.setVisibility(View.GONE);

        mRedScoredFloorObject = view.findViewById(R.id.redScoredFloor);
        mBlueScoredFloorObject = view.findViewById(R.id.blueScoredFloor);
        mGreenScoredPlatformObject = view.findViewById(R.id.greenScoredPlatform);
        mBallsInCubeObject = view.findViewById(R.id.ballsInCube);
        mBallsOnCubeObject = view.findViewById(R.id.ballsOnCube);

        // Registers this fragment, as the PlusMinusScoreObjectOwner, with each of the five widgets
        // so they can call back into processScoreObjectButton and onScoreObjectTouch.
        mRedScoredFloorObject.setOwner(this);
        mGreenScoredPlatformObject.setOwner(this);
        mBlueScoredFloorObject.setOwner(this);
        mBallsInCubeObject.setOwner(this);
        mBallsOnCubeObject.setOwner(this);

        mRedScoredFloorObject.hideButtons(false);
        mGreenScoredPlatformObject.hideButtons(false);
        mBlueScoredFloorObject.hideButtons(false);
        mBallsInCubeObject.hideButtons(false);
        mBallsOnCubeObject.hideButtons(false);

        // Pushes the current model into the freshly inflated views so the counters and total match
        // mScore from the start, all zero on first creation.
        updateScores();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The sequencer is sized to the full size reported by the default Display.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        mAnimationSequencer = new AnimationSequencer(screenSize.x, screenSize.y);

        // Registers the same five widgets bound in onCreateView; the lifecycle runs onCreateView
        // first, so these fields are already set.
        mAnimationSequencer.addScoringObject(mRedScoredFloorObject);
        mAnimationSequencer.addScoringObject(mGreenScoredPlatformObject);
        mAnimationSequencer.addScoringObject(mBlueScoredFloorObject);
        mAnimationSequencer.addScoringObject(mBallsInCubeObject);
        mAnimationSequencer.addScoringObject(mBallsOnCubeObject);
    }

    /**
     * Zeros every count and then redraws, so the counters and the total all show 0 afterwards.
     */
    @Override
    public void onClearScores() {
        mScore.clearScores();
        resetUi();
        updateScores();
    }

    @Override
    protected TextView getTimerTextView() {
        return mTimerTextView;
    }

    /**
     * Applies delta first, then validates the whole model and undoes the change if any limit is
     * broken. Example: with red at 2, a delta of +1 gives 3, which exceeds the cap of 2, so
     * cancelAdjustGameObjects brings it back to 2. With 20 balls in and 15 on, a +1 to balls in
     * makes 36 and is undone. An unknown viewId changes nothing, but the display is still
     * refreshed.
     */
    @Override
    public void processScoreObjectButton(int viewId, int delta) {
        if (viewId == R.id.redScoredFloor) {
            mScore.adjustGameObjects(GameObject.OBJECT_RED_CUBE_FLOOR, delta);
            if ( validateAllObjects() == false) {
                mScore.cancelAdjustGameObjects(GameObject.OBJECT_RED_CUBE_FLOOR, delta);
            }
        } else if (viewId == R.id.blueScoredFloor) {
            mScore.adjustGameObjects(GameObject.OBJECT_BLUE_CUBE_FLOOR, delta);
            if ( validateAllObjects() == false) {
                mScore.cancelAdjustGameObjects(GameObject.OBJECT_BLUE_CUBE_FLOOR, delta);
            }
        } else if (viewId == R.id.greenScoredPlatform) {
            mScore.adjustGameObjects(GameObject.OBJECT_GREEN_CUBE_PLATFORM, delta);
            if ( validateAllObjects() == false) {
                mScore.cancelAdjustGameObjects(GameObject.OBJECT_GREEN_CUBE_PLATFORM, delta);
            }
        } else if (viewId == R.id.ballsInCube) {
            mScore.adjustGameObjects(GameObject.OBJECT_BALL_IN_CUBE, delta);
            if ( validateAllObjects() == false) {
                mScore.cancelAdjustGameObjects(GameObject.OBJECT_BALL_IN_CUBE, delta);
            }
        } else if (viewId == R.id.ballsOnCube) {
            mScore.adjustGameObjects(GameObject.OBJECT_BALL_ON_CUBE, delta);
            if ( validateAllObjects() == false) {
                mScore.cancelAdjustGameObjects(GameObject.OBJECT_BALL_ON_CUBE, delta);
            }
        }

        updateScores();
    }

    @Override
    public void onScoreObjectTouch(int viewId, int x, int y) {
        mAnimationSequencer.showButtons(x, y);
    }

    /**
     * Checks every count, not just the one just changed, so while any count is already out of
     * range every adjustment is rejected. Limits: no negatives, at most 2 red and 2 blue floor
     * cubes, at most 3 green platform cubes, and at most 35 balls in and on cubes combined.
     */
    private boolean validateAllObjects() {
        int redFloorCubes = mScore.getRedFloorCubes();
        int blueFloorCubes = mScore.getBlueFloorCubes();
        int greenPlatformCubes = mScore.getGreenPlatformCubes();
        int ballsInCubes = mScore.getBallsInCubes();
        int ballsOnCubes = mScore.getBallsOnCubes();

        // Validate that none of the counts are negative
        if (redFloorCubes < 0 || blueFloorCubes < 0 ||
            greenPlatformCubes < 0 || ballsInCubes < 0 || ballsOnCubes < 0) {
            return false;
        }

        // Validate that we have not exceeded the maximum number of any object
        if (redFloorCubes > 2 || blueFloorCubes > 2 || greenPlatformCubes > 3) {
            return false;
        }

        // We can have up to 35 total balls
        if (ballsInCubes + ballsOnCubes > 35) {
            return false;
        }

        return true;
    }

    /**
     * The only place in this class that writes mScore back to the widgets, so every change to the
     * model must be followed by a call here for the display to match.
     */
    private void updateScores() {
        mTotalScoreText.setText(String.valueOf(mScore.getTotalScore()));
        mRedScoredFloorObject.setCount(mScore.getRedFloorCubes());
        mGreenScoredPlatformObject.setCount(mScore.getGreenPlatformCubes());
        mBlueScoredFloorObject.setCount(mScore.getBlueFloorCubes());
        mBallsInCubeObject.setCount(mScore.getBallsInCubes());
        mBallsOnCubeObject.setCount(mScore.getBallsOnCubes());
    }

    private void resetUi() {
    }


}
