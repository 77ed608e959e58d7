/*
 * Runs a score calculator with three plus/minus counters whose totals live in one AllianceScore
 * held by the fragment. Each counter press comes back through processScoreObjectButton, which
 * applies the change, checks every count against its allowed range and undoes the change if any
 * count falls outside it, then calls updateScores to redraw the total and the counters.
 * onCreateView finds the counter views and registers the fragment as their owner.
 * onActivityCreated must then create the AnimationSequencer from the screen size, because the
 * background and counter touch handlers call into it to hide or show the buttons.
 */
package com.solbelix.vexhub.calculators.viq_2021;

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

public class RiseUpCalculatorFragment extends CalculatorFragmentBase
                                      implements PlusMinusScoreObject.PlusMinusScoreObjectOwner {
    private static final String TAG = "RiseUpCalculatorFragment";

    private TextView mTotalScoreText;
    private RiseUpGoalScoreObject mCompletedStacksObject;
    private RiseUpGoalScoreObject mCompletedRowsObject;
    private RiseUpGoalScoreObject mScoredRisersObject;
    private AnimationSequencer mAnimationSequencer;
    /**
     * Created with the fragment rather than with its view, so the first updateScores in
     * onCreateView shows whatever counts this object already holds.
     */
    private AllianceScore mScore = new AllianceScore();
    private TextView mTimerTextView;

    public static RiseUpCalculatorFragment newInstance() {
        return new RiseUpCalculatorFragment();
    }

    /**
     * Constructor
     */
    public RiseUpCalculatorFragment() {
        // Required empty public constructor
    }

    /**
     * Selects which of the three counters addGameObjects and removeGameObjects change.
     */
    public enum GameObject {
        OBJECT_SCORED_RISER,
        OBJECT_COMPLETED_ROW,
        OBJECT_COMPLETED_STACK
    }

    // Represents a single alliance score.
    public class AllianceScore {
        /**
         * Plain counts with no bounds of their own; the fragment keeps them in range by validating
         * after each change and undoing it on failure.
         */
        int mScoredRisers;
        int mCompletedRows;
        int mCompletedStacks;

        public AllianceScore() {
            mScoredRisers = 0;
            mCompletedRows = 0;
            mCompletedStacks = 0;
        }

        public void clearScores() {
            mScoredRisers = 0;
            mCompletedRows = 0;
            mCompletedStacks = 0;
        }

        public int getTotalScore() {
            // Each riser counts 1, each row 3 and each stack 30; for example 5 risers, 2 rows and
            // 1 stack give 5 + 6 + 30 = 41.
            return mScoredRisers + 0 + mCompletedRows * 3 + mCompletedStacks * 30;
        }

        /**
         * Adds without any upper limit; a caller passing a negative count lowers the value
         * instead.
         */
        public void addGameObjects(GameObject obj, int count) {
            switch (obj) {
                case OBJECT_SCORED_RISER:
                    mScoredRisers += count;
                    break;
                case OBJECT_COMPLETED_ROW:
                    mCompletedRows += count;
                    break;
                case OBJECT_COMPLETED_STACK:
                    mCompletedStacks += count;
                    break;
            }
        }

        /**
         * Can drive a count below zero, which validateAllObjects then rejects.
         */
        public void removeGameObjects(GameObject obj, int count) {
            switch (obj) {
                case OBJECT_SCORED_RISER:
                    mScoredRisers -= count;
                    break;
                case OBJECT_COMPLETED_ROW:
                    mCompletedRows -= count;
                    break;
                case OBJECT_COMPLETED_STACK:
                    mCompletedStacks -= count;
                    break;
            }
        }
        
        /**
         * A positive adj adds, anything else removes its magnitude; adj -1 removes one, and adj 0
         * removes zero and leaves the count as it was.
         */
        public void adjustGameObjects(GameObject obj, int adj) {
            if (adj > 0) {
                addGameObjects(obj, adj);
            } else {
                removeGameObjects(obj, -adj);
            }
        }

        /**
         * Exact inverse of adjustGameObjects for the same adj: adj 2 removes two and adj -1 adds
         * one, returning the count to its value before the adjust.
         */
        public void cancelAdjustGameObjects(GameObject obj, int adj) {
            // Call this in the case where an adjust results in invalid data.
            if (adj > 0) {
                removeGameObjects(obj, adj);
            } else {
                addGameObjects(obj, -adj);
            }
        }

        public int getScoredRisers() {
            return mScoredRisers;
        }

        /**
         * Writes the count directly and skips validation.
         */
        public void setScoredRisers(int mScoredRisers) {
            this.mScoredRisers = mScoredRisers;
        }

        public int getCompletedRows() {
            return mCompletedRows;
        }

        public void setCompletedRows(int mCompletedRows) {
            this.mCompletedRows = mCompletedRows;
        }

        public int getCompletedStacks() {
            return mCompletedStacks;
        }

        public void setCompletedStacks(int mCompletedStacks) {
            this.mCompletedStacks = mCompletedStacks;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rise_up, container, false);

        // Every view lookup must happen before the updateScores call at the end, which writes to
        // these views.
        mTotalScoreText = view.findViewById(R.id.total_score);

        // Allow touching the background to hide the user interface elements
        view.findViewById(R.id.background).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the initial press hides the buttons; later move and up events of the same
                // gesture are ignored.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Raw coordinates are relative to the screen, matching the screen size the
                    // sequencer was built with.
                    mAnimationSequencer.hideButtons((int) motionEvent.getRawX(),
                                                    (int) motionEvent.getRawY());
                }

                // Returning false leaves the event unconsumed, so other handlers still receive it.
                return false;
            }
        });

        mTimerTextView = view.findViewById(R.id.match_timer);
        mTimerTextView.setVisibility(View.GONE);

        // Each layout id is tied to one count here, and processScoreObjectButton uses the same ids
        // to decide which count a press changes.
        mCompletedStacksObject = view.findViewById(R.id.orangeGoals);
        mCompletedRowsObject = view.findViewById(R.id.tealGoals);
        mScoredRisersObject = view.findViewById(R.id.purpleGoals);

        // Tell each of the score objects that this fragment is the owner
        mCompletedStacksObject.setOwner(this);
        mCompletedRowsObject.setOwner(this);
        mScoredRisersObject.setOwner(this);

        // Don't show the buttons by default
        mCompletedStacksObject.hideButtons(false);
        mCompletedRowsObject.hideButtons(false);
        mScoredRisersObject.hideButtons(false);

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

        // Built here rather than in onCreateView, so a background touch that arrives before this
        // runs would find the sequencer still null.
        mAnimationSequencer = new AnimationSequencer(p.x, p.y);

        // Tell the animation system where its animator objects are so that it can perform
        // the animations when prompted.
        mAnimationSequencer.addScoringObject(mCompletedStacksObject);
        mAnimationSequencer.addScoringObject(mCompletedRowsObject);
        mAnimationSequencer.addScoringObject(mScoredRisersObject);
    }


    @Override
    public void onClearScores() {
        // Counts are zeroed first so that updateScores redraws the counters at zero.
        mScore.clearScores();
        resetUi();
        updateScores();
    }

    @Override
    protected TextView getTimerTextView() {
        return mTimerTextView;
    }


    // PlusMinusScoreObject Owner interface
    @Override
    public void processScoreObjectButton(int id, int change) {
        // For example, with risers at 27 a +1 press makes 28, validation fails and the cancel
        // restores 27; a press from an unknown id changes nothing but still refreshes the display.
        if (id == R.id.purpleGoals) {
            mScore.adjustGameObjects(GameObject.OBJECT_SCORED_RISER, change);

            if (!validateAllObjects()) {
                // Undo the change
                mScore.cancelAdjustGameObjects(GameObject.OBJECT_SCORED_RISER, change);
            }
        } else if (id == R.id.tealGoals) {
            mScore.adjustGameObjects(GameObject.OBJECT_COMPLETED_ROW, change);

            if (!validateAllObjects()) {
                // Undo the change
                mScore.cancelAdjustGameObjects(GameObject.OBJECT_COMPLETED_ROW, change);
            }
        } else if (id == R.id.orangeGoals) {
            mScore.adjustGameObjects(GameObject.OBJECT_COMPLETED_STACK, change);

            if (!validateAllObjects()) {
                // Undo the change
                mScore.cancelAdjustGameObjects(GameObject.OBJECT_COMPLETED_STACK, change);
            }
        }

        // Runs on every press, including an undone one, so the counter always shows the stored
        // value.
        updateScores();
    }

    @Override
    public void onScoreObjectTouch(int id, int x, int y) {
        // The touch position is passed on so the sequencer can show the buttons starting from
        // there.
        mAnimationSequencer.showButtons(x, y);
    }

    // Validate that all the score objects are legal values.  Return true if all objects are legal
    // values, else false.
    private boolean validateAllObjects() {
        int scoredRisers = mScore.getScoredRisers();
        int completedRows = mScore.getCompletedRows();
        int completedStacks = mScore.getCompletedStacks();
        // Allowed ranges are inclusive: risers 0 to 27, rows 0 to 8, stacks 0 to 9; all three are
        // checked even though only one changed.
        return !(scoredRisers < 0 || completedRows < 0 || completedStacks < 0) &&
                (scoredRisers <= 27 && completedRows <= 8 && completedStacks <= 9);
    }

    private void updateScores() {
        // The total is recomputed from the current counts each time rather than kept as a running
        // sum.
        mTotalScoreText.setText(String.valueOf(mScore.getTotalScore()));
        mScoredRisersObject.setCount(mScore.getScoredRisers());
        mCompletedRowsObject.setCount(mScore.getCompletedRows());
        mCompletedStacksObject.setCount(mScore.getCompletedStacks());
    }

    private void resetUi() {
    }
}
