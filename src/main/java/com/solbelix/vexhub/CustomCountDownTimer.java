package com.solbelix.vexhub;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Countdown that can be paused and resumed. Once started it calls onTick every interval with the
 * time left, and onFinish when the time runs out. All callbacks run on the main looper, and the
 * control methods are meant to be called from the main thread.
 */
public abstract class CustomCountDownTimer {

    private enum State {
        NOT_STARTED,
        RUNNING,
        PAUSED,
        ENDED
    }

    private final long mLengthInMillis;
    private final long mIntervalMillis;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private State mState = State.NOT_STARTED;
    /**
     * elapsedRealtime at which the countdown reaches zero while running.
     */
    private long mStopTimeInFuture;
    /**
     * Time left when the countdown was last paused.
     */
    private long mPauseTime = 0;

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mState != State.RUNNING) {
                return;
            }

            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                mState = State.ENDED;
                onFinish();
                return;
            }

            long tickStart = SystemClock.elapsedRealtime();
            onTick(millisLeft);
            // onTick may have stopped, paused or restarted the timer.
            if (mState != State.RUNNING) {
                return;
            }
            long tickDuration = SystemClock.elapsedRealtime() - tickStart;

            long delay;
            if (millisLeft < mIntervalMillis) {
                // The last stretch is shorter than an interval: wake up at zero to finish.
                delay = Math.max(0, millisLeft - tickDuration);
            } else {
                // Keeps the ticks on the interval; a tick that overran skips to the next slot.
                delay = mIntervalMillis - tickDuration;
                while (delay < 0) {
                    delay += mIntervalMillis;
                }
            }
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, delay);
        }
    };

    /**
     * @param lengthInMillis time from start() until onFinish
     * @param intervalMillis time between onTick calls
     */
    public CustomCountDownTimer(long lengthInMillis, long intervalMillis) {
        mLengthInMillis = lengthInMillis;
        mIntervalMillis = intervalMillis;
    }

    /**
     * Starts counting down from the full length; a running countdown starts over. The first tick
     * comes straight away.
     */
    public void start() {
        mHandler.removeCallbacks(mTickRunnable);
        mPauseTime = 0;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mLengthInMillis;
        mState = State.RUNNING;
        mHandler.post(mTickRunnable);
    }

    /**
     * Ends the countdown without calling onFinish. Afterwards the time left is 0.
     */
    public void stop() {
        mHandler.removeCallbacks(mTickRunnable);
        mState = State.ENDED;
    }

    /**
     * Freezes a running countdown and keeps the time left for getPauseTime and restart. Does
     * nothing when the countdown is not running.
     */
    public void pause() {
        if (mState != State.RUNNING) {
            return;
        }
        mHandler.removeCallbacks(mTickRunnable);
        mPauseTime = Math.max(0, mStopTimeInFuture - SystemClock.elapsedRealtime());
        mState = State.PAUSED;
    }

    /**
     * Resumes a paused countdown from the time left when it was paused. The first tick comes
     * straight away. Does nothing when the countdown is not paused.
     */
    public void restart() {
        if (mState != State.PAUSED) {
            return;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mPauseTime;
        mState = State.RUNNING;
        mHandler.post(mTickRunnable);
    }

    /**
     * @return the time left when the countdown was last paused, or 0 if it has not been paused
     * since it was started
     */
    public long getPauseTime() {
        return mPauseTime;
    }

    /**
     * @return the time left: the full length before start, the remaining time while running, the
     * paused time while paused, and 0 once finished or stopped
     */
    public long getTimeLeft() {
        switch (mState) {
            case NOT_STARTED:
                return mLengthInMillis;
            case RUNNING:
                return Math.max(0, mStopTimeInFuture - SystemClock.elapsedRealtime());
            case PAUSED:
                return mPauseTime;
            case ENDED:
            default:
                return 0;
        }
    }

    /**
     * Called every interval while running.
     *
     * @param millisLeft the time left, always above 0
     */
    public abstract void onTick(long millisLeft);

    /**
     * Called once when the time left reaches 0.
     */
    public abstract void onFinish();
}
