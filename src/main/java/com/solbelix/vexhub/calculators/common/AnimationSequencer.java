/*
 * Staggers the showing and hiding of plus/minus buttons across a set of score objects, so the
 * change ripples outward from a touch point. Objects are registered through addScoringObject.
 * hideButtons and showButtons then read each object's screen position and compute a delay that
 * grows with its distance from the touch, relative to the screen diagonal. After that delay, each
 * object's own animated hide or show runs on a Handler. The diagonal is fixed when the sequencer
 * is constructed.
 */
package com.solbelix.vexhub.calculators.common;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AnimationSequencer {
    private static final String TAG = AnimationSequencer.class.getSimpleName();

    /**
     * Screen diagonal in pixels, truncated to int, used as the denominator in getDelay; for 1080
     * by 1920 it is sqrt(1166400 + 3686400), about 2202.
     */
    private final int mScreenDiagonal;
    /**
     * Kept in the order added; duplicates are not filtered, so an object added twice gets two
     * posted callbacks.
     */
    private List<PlusMinusScoreObject> mScoreObjects = new ArrayList<PlusMinusScoreObject>();

    public AnimationSequencer(int screenWidth, int screenHeight) {
        mScreenDiagonal = (int) Math.sqrt(
                Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
    }

    public void addScoringObject(PlusMinusScoreObject scoreObject) {
        mScoreObjects.add(scoreObject);
    }

    public void addScoringObject(List<PlusMinusScoreObject> scoreObjects) {
        mScoreObjects.addAll(scoreObjects);
    }

    /**
     * Scales maxDelay by the straight-line distance between the points as a fraction of the
     * diagonal. For example, a distance of 1101 on a 2202 diagonal gives diff 0.5, so maxDelay 300
     * yields 150 ms; points farther apart than the diagonal get more than maxDelay.
     */
    private int getDelay(int x1, int y1, int x2, int y2, int maxDelay) {
        // Calculate distance of origin to destination
        int distance = (int)Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
        // Calculate what percentage of screen diagonal this represents
        float diff = (float)distance / (float)mScreenDiagonal;
        // Calculate delay based on spec and percentage of diagonal
        int delay = (int)((float)maxDelay * diff);
        Log.d(TAG, "getDelay (" + x1 + "," + y1 + ")  (" + x2 + "," + y2 + ") " + maxDelay + "  " + distance + "  " + diff + "  " + delay);
        return delay;
    }

    public void hideButtons(final int clickX, final int clickY) {
        Log.d(TAG, "show");
        for (final PlusMinusScoreObject scoreObject : mScoreObjects) {
            int[] loc = new int[2];
            scoreObject.getLocationOnScreen(loc);
            // The object's top-left corner on screen is measured, not its centre.
            final int delay = getDelay(clickX, clickY, loc[0], loc[1], 300);
            // Each Handler binds to the calling thread's Looper, so the delayed hide runs on that
            // same thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run(){
                    scoreObject.hideButtons(true);
                }
            }, delay);
        }

    }

    public void showButtons(final int clickX, final int clickY) {
        Log.d(TAG, "hide");
        for (final PlusMinusScoreObject scoreObject : mScoreObjects) {
            int[] loc = new int[2];
            scoreObject.getLocationOnScreen(loc);
            int delay = getDelay(clickX, clickY, loc[0], loc[1], 300);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run(){
                    scoreObject.showButtons(true);
                }
            }, delay);
        }
    }
}
