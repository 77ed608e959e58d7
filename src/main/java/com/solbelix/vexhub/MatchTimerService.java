/*
 * Runs a bound Android service that times a robotics match as a state machine and reports every
 * change through local broadcasts. Clients bind, fetch the service, and call startTimer,
 * abortTimer, resumeTimer, resetTimer or endEarly. Each of these calls, and each tick or finish
 * from the inner countdown timer, goes through runStateMachine, which is the only place mState
 * changes. A match type with an autonomous period runs autonomous, halts in a break, then needs a
 * resume to start a fresh driver-control countdown; otherwise START goes straight to driver
 * control. The chosen match type is kept in default shared preferences and sets both period
 * lengths and the warning-sound thresholds.
 */
package com.solbelix.vexhub;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MatchTimerService extends Service
{
	// The intents sent by this service
	public final static String ACTION_MATCH_STARTED = "MatchStarted";
	public final static String ACTION_MATCH_STOPPED = "MatchStopped";
	public final static String ACTION_MATCH_ABORTED = "MatchAborted";
	public final static String ACTION_MATCH_PAUSED = "MatchPaused";
	public final static String ACTION_MATCH_RESUMED = "MatchResumed";
	public final static String ACTION_AUTON_ENDED_EARLY = "AutonomousEndedEarly";
	public final static String ACTION_DRIVER_ENDED_EARLY = "DriverControlEndedEarly";
	public final static String ACTION_MATCH_TIMER_RESET = "MatchTimerReset";
	public final static String ACTION_MATCH_TIMER_TICK = "MatchTimerTick";
    public final static String ACTION_MATCH_TIMER_FINISHED = "MatchTimerFinished";
	public final static String ACTION_SET_TIMER_MODE = "SetTimerMode";
	public final static String ACTION_PLAY_TIMER_SOUND = "PlayTimerSound";
	/**
	 * The timer value extra is always put as a long, while the mode and sound-type extras are put
	 * as ints taken from the constants below.
	 */
	public final static String EXTRA_TIMER_VALUE_IN_MILLIS = "TimerValueInMillis";
	public final static String EXTRA_TIMER_MODE = "TimerMode";
	public final static String EXTRA_TIMER_SOUND_TYPE = "TimeSoundType";

	// Countdown values
	private static final int  COUNTDOWN_INTERVAL_IN_MILLIS = 250;

	// Timer modes
	public static final int TIMER_MODE_AUTONOMOUS = 1;
	/**
	 * Sent as the EXTRA_TIMER_MODE value of a SetTimerMode broadcast by the three setTimerMode
	 * helpers.
	 */
	public static final int TIMER_MODE_STOPPED = 2;
	public static final int TIMER_MODE_DRIVER_CONTROL = 3;

	// Sound types
	public static final int TIMER_SOUND_START = 1;
	/**
	 * Sent as the EXTRA_TIMER_SOUND_TYPE value of a PlayTimerSound broadcast; the service only
	 * asks for a sound and plays nothing itself.
	 */
	public static final int TIMER_SOUND_PAUSE = 2;
	public static final int TIMER_SOUND_STOP = 3;
	public static final int TIMER_SOUND_ABORT = 4;
	public static final int TIMER_SOUND_WARNING = 5;

	/**
	 * BREAK is the gap after autonomous ends, either by its timer finishing or by END_EARLY, and
	 * before RESUME starts driver control.
	 */
	enum MatchState_t
	{
		STOPPED,
		AUTONOMOUS_RUNNING,
		AUTONOMOUS_PAUSED,
		BREAK,
		DRIVER_CONTROL_RUNNING,
		DRIVER_CONTROL_PAUSED
	}

	/**
	 * TIMER_TICK and TIMER_FINISHED come only from MyTimer; the rest come from the public control
	 * methods, which always pass 0 millis.
	 */
	enum Action_t
	{
		START,
		ABORT,
		RESUME,
		RESET,
		END_EARLY,
		TIMER_TICK,
		TIMER_FINISHED
	}

	/**
	 * Holds each of the twelve action strings declared above in one array.
	 */
	public final static String ALL_ACTIONS[] = {
		ACTION_MATCH_STARTED,
		ACTION_MATCH_STOPPED,
		ACTION_MATCH_ABORTED,
		ACTION_MATCH_PAUSED,
		ACTION_MATCH_RESUMED,
		ACTION_AUTON_ENDED_EARLY,
		ACTION_DRIVER_ENDED_EARLY,
		ACTION_MATCH_TIMER_RESET,
		ACTION_MATCH_TIMER_TICK,
		ACTION_MATCH_TIMER_FINISHED,
		ACTION_SET_TIMER_MODE,
		ACTION_PLAY_TIMER_SOUND,
	};

	private static final String TAG = "MatchTimerService";
	/**
	 * Changed only inside runStateMachine, so it matches the last broadcast sent.
	 */
	MatchState_t mState = MatchState_t.STOPPED;
	/**
	 * Null until the first START; a new instance replaces it on START and on RESUME from BREAK,
	 * while pause and restart reuse the current one.
	 */
	private MyTimer mTimer;
	private final IBinder mBinder = new MatchTimerBinder();
	private MatchType_t mMatchType = MatchType_t.VRC;
	private static final String PREF_MATCH_TYPE = "MatchType";
	/**
	 * Each warning plays at most once per match, because these flags are cleared only by START
	 * from STOPPED and not by abort and resume.
	 */
	private boolean mPlayed25SecondSound = false;
	private boolean mPlayed30SecondSound = false;
	private boolean mPlayed35SecondSound = false;
	
	// Enums
	/**
	 * An enum for match type.
	 */
	public enum MatchType_t
	{
		/**
		 * The ordinal of each constant is what is saved to preferences, so reordering or inserting
		 * constants changes which type a stored value loads as.
		 */
		VRC,		// VEX Robotics Competition
		VEXU,       // VEX University Competition
		SKILLS,
		VIQ_TEAMWORK, // VIQ Teamwork Matches
		VIQ_SKILLS, // VIQ Individual Skills Tests
	}

	// DIY Binder
	public class MatchTimerBinder extends Binder
	{
		/**
		 * Returns the outer service itself, so a bound client calls its methods directly in the
		 * same process.
		 */
		MatchTimerService getService()
		{
			return MatchTimerService.this;
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Load Preferences
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Reads the saved ordinal and falls back to VIQ_TEAMWORK when nothing has been stored yet.
		mMatchType = MatchType_t.values()[settings.getInt(PREF_MATCH_TYPE, MatchType_t.VIQ_TEAMWORK.ordinal())];
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Release Resources
		if (mTimer != null)
		{
			// Stopping the countdown here keeps tick and finish callbacks from driving the state
			// machine after the service is gone.
			mTimer.stop();
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}

	public MatchType_t getMatchType()
	{
		return mMatchType;
	}

	/**
	 * commit() writes synchronously. A running period keeps its timer, but the new type's lengths
	 * apply at the next START, RESET or driver start from BREAK.
	 */
	public void setMatchType(MatchType_t matchType)
	{
		mMatchType = matchType;

		// Save to preferences
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefsEdit = settings.edit();
		prefsEdit.putInt(PREF_MATCH_TYPE, mMatchType.ordinal());
		prefsEdit.commit();
	}

	/**
	 * For example, VRC gives 15000 from autonomous, while VIQ_TEAMWORK has autonomous 0 and so
	 * gives the 60000 driver length.
	 */
	public int getInitialTimerValue()
	{
		// If there is an autonomous period in this match type...
		if (getAutonomousLengthInMillis() > 0)
			return getAutonomousLengthInMillis();
		else
			return getDriverControlLengthInMillis();
	}

	public void startTimer()
	{
		runStateMachine(Action_t.START, 0);
	}

	public void abortTimer()
	{
		runStateMachine(Action_t.ABORT, 0);
	}

	public void resumeTimer()
	{
		runStateMachine(Action_t.RESUME, 0);
	}

	public void resetTimer()
	{
		runStateMachine(Action_t.RESET, 0);
	}

	public void endEarly()
	{
		runStateMachine(Action_t.END_EARLY, 0);
	}

	public int getAutonomousLengthInMillis()
	{
	    // Only VRC (15000) and VEXU (45000) have an autonomous period; a zero result makes START
	    // and RESET skip straight to driver control.
	    int length = 0;

	    switch (mMatchType)
	    {
	    case VRC:
	        length = 15000;
	        break;

	    case VEXU:
	        length = 45000;
	        break;

	    case VIQ_TEAMWORK:
	    case VIQ_SKILLS:
	    case SKILLS:
	        length = 0;
	        break;
	    }

	    return length;
	}

	public int getDriverControlLengthInMillis()
	{
	    // Driver lengths are 105000 for VRC, 75000 for VEXU and 60000 for the skills and VIQ
	    // types.
	    int length = 0;

	    switch (mMatchType)
	    {
	    case VRC:
	        length = 105000;
	        break;

	    case VEXU:
	        length = 75000;
	        break;

	    case VIQ_TEAMWORK:
	    case VIQ_SKILLS:
	    case SKILLS:
	        length = 60000;
	        break;
	    }

	    return length;
	}

	/**
	 * These helpers send an in-process broadcast through LocalBroadcastManager; receivers must
	 * register with the same manager to see them.
	 */
	private void sendMatchStarted(long timeInMillis)
	{
		// Create Intent
		Intent intent = new Intent(ACTION_MATCH_STARTED);
		intent.putExtra(EXTRA_TIMER_VALUE_IN_MILLIS, timeInMillis);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendMatchStopped()
	{
		// Create Intent
		Intent intent = new Intent(ACTION_MATCH_STOPPED);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendMatchAborted(long timeInMillis)
	{
		// Create Intent
		Intent intent = new Intent(ACTION_MATCH_ABORTED);
		intent.putExtra(EXTRA_TIMER_VALUE_IN_MILLIS, timeInMillis);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendMatchPaused()
	{
		// Create Intent
		Intent intent = new Intent(ACTION_MATCH_PAUSED);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendMatchResumed(long timeInMillis)
	{
		// Create Intent
		Intent intent = new Intent(ACTION_MATCH_RESUMED);
		intent.putExtra(EXTRA_TIMER_VALUE_IN_MILLIS, timeInMillis);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendAutonomousEndEarly()
	{
		// Create Intent
		Intent intent = new Intent(ACTION_AUTON_ENDED_EARLY);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendDriverControlEndEarly()
	{
		// Create Intent
		Intent intent = new Intent(ACTION_DRIVER_ENDED_EARLY);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendMatchReset(long timeInMillis)
	{
		// Create Intent
		Intent intent = new Intent(ACTION_MATCH_TIMER_RESET);
		intent.putExtra(EXTRA_TIMER_VALUE_IN_MILLIS, timeInMillis);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendTimerTick(long timeInMillis)
	{
		// Create Intent
		Intent intent = new Intent(ACTION_MATCH_TIMER_TICK);
		intent.putExtra(EXTRA_TIMER_VALUE_IN_MILLIS, timeInMillis);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void sendPlaySound(int value)
	{
		// Create Intent
		Intent intent = new Intent(ACTION_PLAY_TIMER_SOUND);
		intent.putExtra(EXTRA_TIMER_SOUND_TYPE, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	public MatchState_t getState()
	{
		return mState;
	}

	/**
	 * Returns 0 before any timer exists; otherwise the value comes from the current MyTimer.
	 */
	public long getTimeLeft()
	{
		if (mTimer != null)
			return mTimer.getTimeLeft();
		else
			return 0;
	}

	/**
	 * Dispatches on the current state, then on the action. Any action not listed under a state,
	 * such as END_EARLY while STOPPED, matches no case and is ignored with no broadcast.
	 */
	private void runStateMachine(Action_t action, long millis)
	{
		Log.d(TAG, "State: " + mState + "  Action: " + action + "  millis: " + millis);

		switch (mState)
		{
		case STOPPED:
			switch (action)
			{
			// The sound request goes out before the mode and start broadcasts, and the timer
			// starts last, after listeners already have the full period length.
			case START:
				// Reset warning sound flags
				mPlayed25SecondSound = false;
				mPlayed30SecondSound = false;
				mPlayed35SecondSound = false;

				sendPlaySound(TIMER_SOUND_START);

				long timerLength;

				// If there is an autonomous period in this match type...
				if (getAutonomousLengthInMillis() > 0)
				{
					mState = MatchState_t.AUTONOMOUS_RUNNING;
					timerLength = getAutonomousLengthInMillis();
					setTimerModeAutonomous();
				}
				else
				{
					mState = MatchState_t.DRIVER_CONTROL_RUNNING;
					timerLength = getDriverControlLengthInMillis();
					setTimerModeDriverControl();
				}

				sendMatchStarted(timerLength);
				
				// Start Timer
				mTimer = new MyTimer(timerLength);
				mTimer.start();
				break;

			// No timer is running in STOPPED, so reset only re-announces the mode and the starting
			// value for the current match type.
			case RESET:
				mState = MatchState_t.STOPPED;

				long currentLength = 0;

				// If there is an autonomous period in this match type...
				if (getAutonomousLengthInMillis() > 0)
				{
					currentLength = getAutonomousLengthInMillis();
					setTimerModeAutonomous();
				}
				else
				{
					currentLength = getDriverControlLengthInMillis();
					setTimerModeDriverControl();
				}

				sendMatchReset(currentLength);
				break;
			}
			break;

		case AUTONOMOUS_RUNNING:
			switch (action)
			{
			// A second START while running is a no-op, so the running timer is never replaced.
			case START:
				break;

			// Ending autonomous early goes to BREAK like a natural finish, but it sends
			// AutonomousEndedEarly instead of MatchPaused.
			case END_EARLY:
				// Stop Timer
				if (mTimer != null)
					mTimer.stop();

				// Change State
				mState = MatchState_t.BREAK;
				sendPlaySound(TIMER_SOUND_PAUSE);
				setTimerModeStopped();

				sendAutonomousEndEarly();
				break;

			// The timer is paused, not stopped, so the remaining time read from it can be
			// broadcast now and picked up again by RESUME.
			case ABORT:
				// Play Sound
				sendPlaySound(TIMER_SOUND_ABORT);

				// Pause Timer
				if (mTimer != null)
					mTimer.pause();

				// Send Broadcast
				sendMatchAborted(mTimer.getPauseTime());

				// Change State
				mState = MatchState_t.AUTONOMOUS_PAUSED;
				break;

			case RESUME:
				break;

			// No warning sounds fire during autonomous; ticks are only forwarded.
			case TIMER_TICK:
				// Send Broadcast
				sendTimerTick(millis);
				break;

			// Autonomous finishing does not start driver control; the state machine waits in BREAK
			// for an explicit RESUME.
			case TIMER_FINISHED:
				// Play Sound
				sendPlaySound(TIMER_SOUND_PAUSE);

				// Change State
				mState = MatchState_t.BREAK;
				setTimerModeStopped();

				// Send Broadcast
				sendMatchPaused();
				break;
			}
			break;

		case AUTONOMOUS_PAUSED:
			switch (action)
			{
			case START:
				break;

			case END_EARLY:
				break;

			case ABORT:
				break;

			// The pause time is read before restart() and is sent as the resume value, so
			// listeners get the remaining time at the moment of pausing.
			case RESUME:
				// Play Sound
				sendPlaySound(TIMER_SOUND_START);

				// Resume Timer
				long pauseTime = mTimer.getPauseTime();

				if (mTimer != null)
					mTimer.restart();

				// Send Broadcast
				sendMatchResumed(pauseTime);

				// Change State
				mState = MatchState_t.AUTONOMOUS_RUNNING;
				break;

			// Stops the paused timer so it cannot be restarted, then reports the initial value for
			// the current match type.
			case RESET:
				// Stop Timer
				if (mTimer != null)
					mTimer.stop();

				// Change State
				mState = MatchState_t.STOPPED;

				long currentLength = 0;

				// If there is an autonomous period in this match type...
				if (getAutonomousLengthInMillis() > 0)
				{
					currentLength = getAutonomousLengthInMillis();
					setTimerModeAutonomous();
				}
				else
				{
					currentLength = getDriverControlLengthInMillis();
					setTimerModeDriverControl();
				}

				sendMatchReset(currentLength);
				break;

			// Ticks that arrive while paused are dropped and not broadcast.
			case TIMER_TICK:
				break;

			case TIMER_FINISHED:
				break;
			}
			break;

		case BREAK:
			switch (action)
			{
			case START:
				break;

			case END_EARLY:
				break;

			// The autonomous timer has already finished or been stopped here, so abort only
			// returns to STOPPED and reports the match stopped.
			case ABORT:
				sendPlaySound(TIMER_SOUND_ABORT);
				mState = MatchState_t.STOPPED;
				sendMatchStopped();
				break;

			// Starts a new timer for the full driver length rather than continuing the autonomous
			// one.
			case RESUME:
				// Play Sound
				sendPlaySound(TIMER_SOUND_START);

				// Change State
				mState = MatchState_t.DRIVER_CONTROL_RUNNING;
				setTimerModeDriverControl();

				// Send Broadcast
				sendMatchStarted(getDriverControlLengthInMillis());

				// Start Timer
				mTimer = new MyTimer(getDriverControlLengthInMillis());
				mTimer.start();
				break;

			case RESET:
				// Change State
				mState = MatchState_t.STOPPED;

				long currentLength = 0;

				// If there is an autonomous period in this match type...
				if (getAutonomousLengthInMillis() > 0)
				{
					currentLength = getAutonomousLengthInMillis();
					setTimerModeAutonomous();
				}
				else
				{
					currentLength = getDriverControlLengthInMillis();
					setTimerModeDriverControl();
				}

				// Send Broadcast
				sendMatchReset(currentLength);
				break;

			case TIMER_TICK:
				break;

			case TIMER_FINISHED:
				break;
			}
			break;

		case DRIVER_CONTROL_RUNNING:
			switch (action)
			{
			case START:
				break;

			// Ending driver control early finishes the whole match with the stop sound, unlike the
			// pause sound used when autonomous ends.
			case END_EARLY:
				// Stop Timer
				if (mTimer != null)
					mTimer.stop();

				// Change State
				mState = MatchState_t.STOPPED;
				sendPlaySound(TIMER_SOUND_STOP);
				setTimerModeStopped();

				sendDriverControlEndEarly();
				break;

			case ABORT:
				// Play Sound
				sendPlaySound(TIMER_SOUND_ABORT);

				// Pause Timer
				if (mTimer != null)
					mTimer.pause();

				// Send Broadcast
				sendMatchAborted(mTimer.getPauseTime());

				// Change State
				mState = MatchState_t.DRIVER_CONTROL_PAUSED;
				break;

			case RESUME:
				break;

			// Warnings use the remaining time. In VRC, VEXU and SKILLS one warning fires on the
			// first tick under 30000. In the VIQ types, a 60000 driver period gives one warning on
			// the first tick under 35000 and another on the first under 25000.
			case TIMER_TICK:
				if (mMatchType == MatchType_t.VRC || mMatchType == MatchType_t.VEXU || mMatchType == MatchType_t.SKILLS)
				{
					if (!mPlayed30SecondSound && millis < 30000)
					{
						// Play Sound
						sendPlaySound(TIMER_SOUND_WARNING);
						mPlayed30SecondSound = true;
					}
				}
				else if (mMatchType == MatchType_t.VIQ_TEAMWORK || mMatchType == MatchType_t.VIQ_SKILLS)
				{
					if (!mPlayed25SecondSound && millis < 25000)
					{
						// Play Sound
						sendPlaySound(TIMER_SOUND_WARNING);
						mPlayed25SecondSound = true;
					}

					if (!mPlayed35SecondSound && millis < 35000)
					{
						// Play Sound
						sendPlaySound(TIMER_SOUND_WARNING);
						mPlayed35SecondSound = true;
					}
				}

				// Send Broadcast
				sendTimerTick(millis);
				break;

			// The natural end of driver control sends MatchStopped, the same broadcast an abort
			// from BREAK sends.
			case TIMER_FINISHED:
				// Play Sound
				sendPlaySound(TIMER_SOUND_STOP);

				// Change State
				mState = MatchState_t.STOPPED;
				setTimerModeStopped();

				// Broadcast
				sendMatchStopped();
				break;
			}

			break;

		case DRIVER_CONTROL_PAUSED:
			switch (action)
			{
			case START:
				break;

			case END_EARLY:
				break;

			case ABORT:
				break;

			case RESUME:
				// Play Sound
				sendPlaySound(TIMER_SOUND_START);

				// Resume Timer
				long pauseTime = mTimer.getPauseTime();

				if (mTimer != null)
					mTimer.restart();

				// Send Broadcast
				sendMatchResumed(pauseTime);

				// Change State
				mState = MatchState_t.DRIVER_CONTROL_RUNNING;
				break;

			case RESET:
				// Stop Timer
				if (mTimer != null)
					mTimer.stop();

				// Change State
				mState = MatchState_t.STOPPED;

				long currentLength = 0;

				// If there is an autonomous period in this match type...
				if (getAutonomousLengthInMillis() > 0)
				{
					currentLength = getAutonomousLengthInMillis();
					setTimerModeAutonomous();
				}
				else
				{
					currentLength = getDriverControlLengthInMillis();
					setTimerModeDriverControl();
				}

				sendMatchReset(currentLength);
				break;

			case TIMER_TICK:
				break;

			case TIMER_FINISHED:

				break;
			}
			break;
		}
	}

	/**
	 * Each mode helper sends SetTimerMode with one mode value, which the state machine sends on
	 * each change of period.
	 */
	private void setTimerModeAutonomous()
	{
		// Create Intent
		Intent intent = new Intent(ACTION_SET_TIMER_MODE);
		intent.putExtra(EXTRA_TIMER_MODE, TIMER_MODE_AUTONOMOUS);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void setTimerModeStopped()
	{
		// Create Intent
		Intent intent = new Intent(ACTION_SET_TIMER_MODE);
		intent.putExtra(EXTRA_TIMER_MODE, TIMER_MODE_STOPPED);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void setTimerModeDriverControl()
	{
		// Create Intent
		Intent intent = new Intent(ACTION_SET_TIMER_MODE);
		intent.putExtra(EXTRA_TIMER_MODE, TIMER_MODE_DRIVER_CONTROL);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * An inner, non-static class, so its callbacks reach this service's state machine; it ticks
	 * every 250 ms, about 240 ticks in a 60000 period.
	 */
	private class MyTimer extends CustomCountDownTimer
	{
		public MyTimer(long lengthInMillis)
		{
			super(lengthInMillis, COUNTDOWN_INTERVAL_IN_MILLIS);
		}

		/**
		 * The remaining time is passed on as the action's millis, which drives the tick broadcasts
		 * and warning checks.
		 */
		@Override
		public void onTick(long millisUntilFinished)
		{
			// Run Event
			runStateMachine(Action_t.TIMER_TICK, millisUntilFinished);
		}

		/**
		 * Passes 0 millis; only the state matters for TIMER_FINISHED.
		 */
		@Override
		public void onFinish()
		{
			// Run Event
			runStateMachine(Action_t.TIMER_FINISHED, 0);
		}
	}
}
