/*
 * Keeps a running score for a ring game and shows it on a touch scorecard. Three plus/minus score
 * objects for floor, non-uniform and uniform rings send their presses to processScoreObjectButton.
 * That method updates the shared MatchScore, then rolls back any part of the change that would
 * push the three counts together past TOTAL_RINGS. Four ImageCyclers, for the three starting posts
 * and the bonus tray, act as toggles: a non-zero image index marks that item empty, which earns a
 * bonus. Every change ends in updateScores, which copies the total and the ring counts from
 * MatchScore back into the views.
 */
package com.solbelix.vexhub.calculators.viq_2018;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.solbelix.vexhub.calculators.common.AnimationSequencer;
import com.solbelix.vexhub.calculators.common.CalculatorFragmentBase;
import com.solbelix.vexhub.calculators.common.ImageCycler;
import com.solbelix.vexhub.calculators.common.PlusMinusScoreObject;

public class RingmasterFragment extends CalculatorFragmentBase implements PlusMinusScoreObject.PlusMinusScoreObjectOwner
{
    private static final String TAG = "RingmasterFragment";
    private TextView mTotalScoreText;
    private PlusMinusScoreObject mFloorRings;
    private PlusMinusScoreObject mNonUniformRings;
    private PlusMinusScoreObject mUniformRings;
    /**
     * Limit on the sum of all three ring counts; MatchScore.limitRings also clamps each single
     * count to 0 through this value.
     */
    private static final int TOTAL_RINGS = 60;
    private AppCompatImageView mScoreBg;
    private TextView mTimerTextView;
    private AnimationSequencer mAnimationSequencer;
    /**
     * Holds all ring counts and bonus flags; the views display copies only.
     */
    private MatchScore mScore = new MatchScore();
    private ImageCycler mBlueStartingPost;
    private ImageCycler mGreenStartingPost;
    private ImageCycler mRedStartingPost;
    private ImageCycler mBonusTray;

    public static RingmasterFragment newInstance()
    {
        return new RingmasterFragment();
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
        View v = inflater.inflate(R.layout.fragment_ringmaster, container, false);
        mTotalScoreText = v.findViewById(R.id.score);
        // A press on the background hides the plus/minus buttons at the raw touch point.
        // mAnimationSequencer is assigned in onActivityCreated, after this method, so it is only
        // read when a touch arrives. Returning false leaves the event unconsumed.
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

        // Tint the score background on older API levels
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            // mScoreBg is only looked up and tinted on these API levels, so on newer ones the
            // field stays null.
            mScoreBg = v.findViewById(R.id.score_bg);
            mScoreBg.setColorFilter(ContextCompat.getColor(getContext(), R.color.rm_score_bg));
        }

        mFloorRings = v.findViewById(R.id.floorRings);
        mUniformRings = v.findViewById(R.id.uniformRings);
        mNonUniformRings = v.findViewById(R.id.nonUniformRings);

        // Routes presses to processScoreObjectButton and touches to onScoreObjectTouch; the post
        // and tray cyclers do not go through this path.
        mFloorRings.setOwner(this);
        mUniformRings.setOwner(this);
        mNonUniformRings.setOwner(this);
        mFloorRings.hideButtons(false);
        mUniformRings.hideButtons(false);
        mNonUniformRings.hideButtons(false);

        mTimerTextView = v.findViewById(R.id.match_timer);
        mTimerTextView.setVisibility(View.GONE);
        mBlueStartingPost = v.findViewById(R.id.startPostBlue);
        // Each click advances the cycler's image, then treats any index other than 0 as the post
        // being empty. The score flag is always derived from the cycler, never toggled on its own.
        mBlueStartingPost.setOnClickListener(new ImageCycler.ImageCyclerClickListener()
        {
            @Override
            public void onImageCyclerClick()
            {
                mBlueStartingPost.goToNextImage();
                mScore.setBlueStartingPost(mBlueStartingPost.getCurrentImageIndex() != 0);
                updateScores();
            }

        });
        mGreenStartingPost = v.findViewById(R.id.startPostGreen);
        mGreenStartingPost.setOnClickListener(new ImageCycler.ImageCyclerClickListener()
        {
            @Override
            public void onImageCyclerClick()
            {
                mGreenStartingPost.goToNextImage();
                mScore.setGreenStartingPost(mGreenStartingPost.getCurrentImageIndex() != 0);
                updateScores();
            }
        });
        mRedStartingPost = v.findViewById(R.id.startPostRed);
        mRedStartingPost.setOnClickListener(new ImageCycler.ImageCyclerClickListener()
        {
            @Override
            public void onImageCyclerClick()
            {
                mRedStartingPost.goToNextImage();
                mScore.setRedStartingPost(mRedStartingPost.getCurrentImageIndex() != 0);
                updateScores();
            }
        });
        // Follows the same pattern as the posts; a non-zero index sets the tray bonus, which is
        // worth 20 points.
        mBonusTray = v.findViewById(R.id.bonusTray);
        mBonusTray.setOnClickListener(new ImageCycler.ImageCyclerClickListener()
        {
            @Override
            public void onImageCyclerClick()
            {
                mBonusTray.goToNextImage();
                mScore.setBonusTray(mBonusTray.getCurrentImageIndex() != 0);
                updateScores();
            }
        });
        // Initial draw of the zero score before any input.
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
        // Sized to the full display in pixels, matching the raw coordinates the touch handlers
        // pass in.
        mAnimationSequencer = new AnimationSequencer(point.x, point.y);
        mAnimationSequencer.addScoringObject(mFloorRings);
        mAnimationSequencer.addScoringObject(mNonUniformRings);
        mAnimationSequencer.addScoringObject(mUniformRings);
    }

    @Override
    public void onClearScores()
    {
        mScore.clearScores();
        // The cyclers keep their own image index, separate from the flags cleared above, so
        // resetUi resets them too before the redraw.
        resetUi();
        updateScores();
    }

    private void resetUi()
    {
        mRedStartingPost.reset();
        mBlueStartingPost.reset();
        mGreenStartingPost.reset();
        mBonusTray.reset();
    }

    @Override
    protected TextView getTimerTextView()
    {
        return mTimerTextView;
    }

    @Override
    public void processScoreObjectButton(int objectId, int increment)
    {
        if (objectId == R.id.floorRings) {
            mScore.adjustFloorRings(increment);
            if(!validateRings()){
                mScore.cancelAdjustFloorRings(getNumRingsOverMax());
            }
        } else if (objectId == R.id.uniformRings) {
            mScore.adjustUniformRings(increment);
            if(!validateRings()) {
                mScore.cancelAdjustUniformRings(getNumRingsOverMax());
            }
        } else if(objectId == R.id.nonUniformRings){
            mScore.adjustNonUniformRings(increment);
            if(!validateRings()){
                mScore.cancelAdjustNonUniformRings(getNumRingsOverMax());
            }
        }
        updateScores();
    }

    /**
     * True while floor + non-uniform + uniform is at most TOTAL_RINGS.
     */
    private boolean validateRings(){
        boolean validRings = true;
        if ((mScore.getFloorRings() + mScore.getNonUniformRings() + mScore.getUniformRings()) > TOTAL_RINGS){
            validRings = false;
        }
        return validRings;
    }

    /**
     * Called only after validateRings has failed, so the sum is above TOTAL_RINGS and the result
     * is the sum minus TOTAL_RINGS; for example, a sum of 65 gives 5.
     */
    private int getNumRingsOverMax(){
        int currRings = mScore.getFloorRings() + mScore.getNonUniformRings() + mScore.getUniformRings();
        int numOverMax = currRings;
        if(currRings > 0) {
            int diff = TOTAL_RINGS - currRings;
            if(diff < 0)
                numOverMax = diff * -1;
        }
        return numOverMax;
    }

    @Override
    public void onScoreObjectTouch(int objectId, int x, int y)
    {
        mAnimationSequencer.showButtons(x, y);
    }

    /**
     * Only the total and the ring counts are pushed here; the cyclers already show their own
     * state.
     */
    private void updateScores()
    {
        mTotalScoreText.setText(String.valueOf(mScore.getTotalScore()));
        mFloorRings.setCount(mScore.getFloorRings());
        mUniformRings.setCount(mScore.getUniformRings());
        mNonUniformRings.setCount(mScore.getNonUniformRings());
    }

    /**
     * Holds the ring counts plus four bonus flags; a flag set to true means that starting post or
     * the tray is empty and earns its bonus.
     */
    public class MatchScore
    {
        public int mFloorRings;
        public int mUniformRings;
        public int mNonUniformRings;
        public boolean mBlueStartingPostEmpty = false;
        public boolean mGreenStartingPostEmpty = false;
        public boolean mRedStartingPostEmpty = false;
        public boolean mBonusTrayEmpty = false;


        public void clearScores()
        {
            mFloorRings = 0;
            mUniformRings = 0;
            mNonUniformRings = 0;
            mRedStartingPostEmpty = false;
            mGreenStartingPostEmpty = false;
            mBlueStartingPostEmpty = false;
            mBonusTrayEmpty = false;
        }


        /**
         * Example: 10 floor, 4 non-uniform and 2 uniform rings, with the red post and the tray
         * empty, give 10 + 20 + 20 + 5 + 20 = 75.
         */
        public int getTotalScore()
        {
            // Floor Rings
            int score = 1 * getFloorRings();
            // Non-Uniform Rings
            score += 5 * getNonUniformRings();
            // Uniform Rings
            score += 10 * getUniformRings();
            // Red Starting Post Bonus
            score += 5 * (isRedStartingPostEmpty() ? 1 : 0);
            // Green Starting Post Bonus
            score += 5 * (isGreenStartingPostEmpty() ? 1 : 0);
            // Blue Starting Post Bonus.
            score += 5 * (isBlueStartingPostEmpty() ? 1 : 0);
            // Bonus Tray
            score += 20 * (isBonusTrayEmpty() ? 1 : 0);
            return score;
        }

        /**
         * Clamps one count to 0..TOTAL_RINGS; each caller's int is boxed to Integer for the call
         * and unboxed here.
         */
        protected int limitRings(Integer numRings){
            int rings = numRings.intValue();
            if (rings < 0){
                rings = 0;
            } else if (rings > TOTAL_RINGS){
                rings = TOTAL_RINGS;
            }
            return rings;
        }

        public void adjustFloorRings(int increment)
        {
            // The raw sum may go below 0 or above 60 before limitRings clamps it, so a large
            // decrement stops at 0.
            mFloorRings += increment;
            mFloorRings = limitRings(mFloorRings);
        }

        public void adjustUniformRings(int increment)
        {
            mUniformRings += increment;
            mUniformRings = limitRings(mUniformRings);
        }

        public void adjustNonUniformRings(int increment)
        {
            mNonUniformRings += increment;
            mNonUniformRings = limitRings(mNonUniformRings);
        }

        /**
         * Undo step after an over-limit adjustment: it subtracts the overflow and clamps again.
         */
        public void cancelAdjustFloorRings(int increment)
        {
            mFloorRings -= increment;
            mFloorRings = limitRings(mFloorRings);

        }

        public void cancelAdjustUniformRings(int increment)
        {
            mUniformRings -= increment;
            mUniformRings = limitRings(mUniformRings);
        }

        public void cancelAdjustNonUniformRings(int increment)
        {
            mNonUniformRings -= increment;
            mNonUniformRings = limitRings(mNonUniformRings);
        }

        public int getFloorRings() { return mFloorRings; }

        public int getUniformRings() { return mUniformRings; }

        public int getNonUniformRings() { return mNonUniformRings; }


        /**
         * An argument of true marks the item empty; the cycler listeners pass whether the cycler's
         * index is non-zero.
         */
        public void setBlueStartingPost(boolean clear){ mBlueStartingPostEmpty = clear; }
        public void setGreenStartingPost(boolean clear){ mGreenStartingPostEmpty = clear;}
        public void setRedStartingPost(boolean clear){ mRedStartingPostEmpty = clear; }
        public void setBonusTray(boolean clear){ mBonusTrayEmpty = clear; }
        public boolean isGreenStartingPostEmpty() { return mGreenStartingPostEmpty; }
        public boolean isBlueStartingPostEmpty() { return mBlueStartingPostEmpty; }
        public boolean isRedStartingPostEmpty() { return mRedStartingPostEmpty; }
        public boolean isBonusTrayEmpty() { return mBonusTrayEmpty; }
    }
}
