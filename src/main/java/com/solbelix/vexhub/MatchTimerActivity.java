/*
 * Runs a match countdown screen on top of a bound MatchTimerService. onStart binds and onStop
 * unbinds. On each connection the activity reads the service's state and time left to rebuild the
 * view. After that it follows the service's local broadcasts, registered in onCreate for every
 * action the service lists. Clicks reach the service only while bound, and the service answers
 * with broadcasts that drive the circular progress view, the button labels and the enabled states.
 * The start and reset buttons pick their action from their current label text, so the on* label
 * helpers also act as the screen's state.
 */
package com.solbelix.vexhub;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import com.solbelix.vexhub.data.Document;
import com.solbelix.vexhub.util.ToolbarMenuItemTinter;

public class MatchTimerActivity extends AppCompatActivity {
    public static final String EXTRA_DOCUMENT = "EXTRA_DOCUMENT";

    private final static String TAG = "MatchTimerActivity";

    /**
     * Milliseconds are divided by this before reaching the progress view, so its units are
     * centiseconds; 15000 ms becomes 1500.
     */
    private final static int CIRCLE_PROGRESS_DIVISOR = 10;

    private Document mDocument;
    private MatchTimerService mService;
    /**
     * True only between onServiceConnected and onStop or a lost connection; every use of mService
     * is guarded by it.
     */
    private boolean mBound = false;
    SoundPool mSoundPool;
    /**
     * Read from preferences in onCreate and toggled from the menu; sounds requested by the service
     * are dropped while it is false.
     */
    boolean mPlaySounds;
    int mStartSoundId;
    int mPauseSoundId;
    int mStopSoundId;
    int mAbortSoundId;
    int mWarningSoundId;

    private CircleProgressView mCircleView;
    private Toolbar mToolbar;
    private ImageView mRegularMatchTimesButton;
    private ImageView mSkillsMatchTimesButton;
    private ImageView mVexUMatchTimesButton;
    private TextView mVexUMatchTimesButtonText;
    private TextView mStartButtonText;
    private ImageView mStartButton;
    private TextView mResetButtonText;
    private ImageView mResetButton;
    private ImageView mEndEarlyButton;

    /**
     * Receives the service's local broadcasts, which stay registered from onCreate to onDestroy,
     * so they can update views even while the activity is stopped and unbound.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions sent without a time extra read as 0 here.
            long timeLeft =
                    intent.getLongExtra(MatchTimerService.EXTRA_TIMER_VALUE_IN_MILLIS, 0);
            Log.d(TAG, "onReceive " + action + " " + timeLeft);

            switch (action) {
                case MatchTimerService.ACTION_MATCH_TIMER_TICK:
                    setCountdownValue(timeLeft);
                    break;
                case MatchTimerService.ACTION_MATCH_STARTED:
                    // initializeCountdownValue sets the maximum to the new phase length and paints
                    // the rim with progressBarRing, so the rim colour must be set after it to take
                    // effect.
                    initializeCountdownValue(timeLeft);
                    mCircleView.setRimColor(ContextCompat.getColor(MatchTimerActivity.this, R.color.progressBarRim));
                    // Animates from the time left in centiseconds down to 0 over timeLeft
                    // milliseconds; with the linear interpolator set in onCreate, the ring drains
                    // in step with real time. For 15000 ms it runs from 1500 to 0 over 15 seconds.
                    mCircleView.setValueAnimated(timeLeft / CIRCLE_PROGRESS_DIVISOR, 0, timeLeft);
                    onMatchStarted();
                    break;
                case MatchTimerService.ACTION_MATCH_STOPPED:
                    // A zero maximum empties the ring and shows 0:00.
                    initializeCountdownValue(0);
                    onMatchStopped();
                    break;
                // Unlike a start, a resume keeps the maximum, so the ring continues from its
                // current fraction.
                case MatchTimerService.ACTION_MATCH_RESUMED:
                    mCircleView.setRimColor(ContextCompat.getColor(MatchTimerActivity.this, R.color.progressBarRim));
                    mCircleView.setValueAnimated(timeLeft / CIRCLE_PROGRESS_DIVISOR, 0, timeLeft);
                    onMatchStarted();
                    break;
                case MatchTimerService.ACTION_MATCH_PAUSED:
                    initializeCountdownValue(0);
                    onMatchPaused();
                    break;
                case MatchTimerService.ACTION_MATCH_TIMER_RESET:
                    initializeCountdownValue(timeLeft);
                    onTimerReset();
                    break;
                case MatchTimerService.ACTION_MATCH_ABORTED:
                    // Setting the value without animation freezes the ring at the remaining time.
                    mCircleView.setValue(timeLeft / CIRCLE_PROGRESS_DIVISOR);
                    onMatchAborted();
                    break;
                // After autonomous ends early the screen offers Resume, presumably for the next
                // period, with Abort still available.
                case MatchTimerService.ACTION_AUTON_ENDED_EARLY:
                    mCircleView.setValue(0);
                    onMatchEndedEarly();
                    break;
                // An early end of driver control is shown like a normal stop.
                case MatchTimerService.ACTION_DRIVER_ENDED_EARLY:
                    mCircleView.setValue(0);
                    onMatchStopped();
                    break;
                case MatchTimerService.ACTION_PLAY_TIMER_SOUND:
                    // Unknown sound types match no case and play nothing; each play uses full left
                    // and right volume, priority 0, no loop and normal rate.
                    if (mPlaySounds) {
                        switch (intent.getIntExtra(MatchTimerService.EXTRA_TIMER_SOUND_TYPE, 0)) {
                            case MatchTimerService.TIMER_SOUND_START:
                                mSoundPool.play(mStartSoundId, 1, 1, 0, 0, 1);
                                break;
                            case MatchTimerService.TIMER_SOUND_PAUSE:
                                mSoundPool.play(mPauseSoundId, 1, 1, 0, 0, 1);
                                break;
                            case MatchTimerService.TIMER_SOUND_STOP:
                                mSoundPool.play(mStopSoundId, 1, 1, 0, 0, 1);
                                break;
                            case MatchTimerService.TIMER_SOUND_ABORT:
                                mSoundPool.play(mAbortSoundId, 1, 1, 0, 0, 1);
                                break;
                            case MatchTimerService.TIMER_SOUND_WARNING:
                                mSoundPool.play(mWarningSoundId, 1, 1, 0, 0, 1);
                                break;
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds the whole screen from the service's state on each connection, because broadcasts
     * sent while the activity was away may have been missed.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
            MatchTimerService.MatchTimerBinder matchTimerBinder =
                    (MatchTimerService.MatchTimerBinder) serviceBinder;
            mService = matchTimerBinder.getService();
            mBound = true;
            // Called first so the highlighted match type matches the service before any state is
            // drawn.
            updateMatchTimeButtonStates();

            long timeLeft = mService.getTimeLeft();

            Log.d(TAG, "onServiceConnected state " + mService.getState() + " timeLeft " + timeLeft);
            switch (mService.getState()) {
                case STOPPED:
                    initializeCountdownValue(mService.getInitialTimerValue());
                    onTimerReset();
                    break;
                case AUTONOMOUS_RUNNING:
                    initializeCountdownValue(mService.getAutonomousLengthInMillis());
                    mCircleView.setRimColor(ContextCompat.getColor(MatchTimerActivity.this,
                            R.color.progressBarRim));
                    // Setting the value before animating places the ring at the current fraction
                    // of the phase length, rather than at the full maximum that
                    // initializeCountdownValue left.
                    mCircleView.setValue(timeLeft / CIRCLE_PROGRESS_DIVISOR);
                    mCircleView.setValueAnimated(timeLeft / CIRCLE_PROGRESS_DIVISOR, 0, timeLeft);
                    setCountdownValue(timeLeft);
                    onMatchStarted();
                    break;
                case AUTONOMOUS_PAUSED:
                    initializeCountdownValue(mService.getAutonomousLengthInMillis());
                    mCircleView.setRimColor(ContextCompat.getColor(MatchTimerActivity.this,
                            R.color.progressBarRim));
                    mCircleView.setValue(timeLeft / CIRCLE_PROGRESS_DIVISOR);
                    setCountdownValue(timeLeft);
                    onMatchStarted();
                    // onMatchAborted overrides the labels from onMatchStarted, leaving Resume and
                    // Reset enabled. The match-type buttons stay disabled because onMatchAborted
                    // does not touch them.
                    onMatchAborted();
                    break;
                case DRIVER_CONTROL_RUNNING:
                    initializeCountdownValue(mService.getDriverControlLengthInMillis());
                    mCircleView.setRimColor(ContextCompat.getColor(MatchTimerActivity.this,
                            R.color.progressBarRim));
                    mCircleView.setValue(timeLeft / CIRCLE_PROGRESS_DIVISOR);
                    mCircleView.setValueAnimated(timeLeft / CIRCLE_PROGRESS_DIVISOR, 0, timeLeft);
                    setCountdownValue(timeLeft);
                    onMatchStarted();
                    break;
                case DRIVER_CONTROL_PAUSED:
                    initializeCountdownValue(mService.getDriverControlLengthInMillis());
                    mCircleView.setRimColor(ContextCompat.getColor(MatchTimerActivity.this,
                            R.color.progressBarRim));
                    mCircleView.setValue(timeLeft / CIRCLE_PROGRESS_DIVISOR);
                    setCountdownValue(timeLeft);
                    onMatchStarted();
                    onMatchAborted();
                    break;
                // Between periods the ring is empty and the buttons read Resume and Abort.
                case BREAK:
                    initializeCountdownValue(0);
                    onMatchPaused();
                    break;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only mBound is cleared; the stale mService reference stays but is no longer used by
            // the click handlers.
            mBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_match_timer);

        Bundle extras = getIntent().getExtras();

        // Stays null without extras. onPrepareOptionsMenu then hides the manual and calculator
        // items.
        mDocument = null;
        if (extras != null) {
            mDocument = extras.getParcelable(EXTRA_DOCUMENT);
        }

        mCircleView = findViewById(R.id.circleView);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Show back button on toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(R.string.matchTimer);

        mCircleView.setTextMode(TextMode.TEXT);
        mCircleView.setValueInterpolator(new LinearInterpolator());

        // Shows 0:00 with an empty ring until the service connects and supplies real values.
        initializeCountdownValue(0);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Sounds default to on when the preference has never been saved.
        mPlaySounds = sharedPreferences.getBoolean(Constants.PREF_ENABLE_SOUNDS, true);
        // Allows up to MAX_NUM_AUDIO_STREAMS sounds at once. load is asynchronous, so a play call
        // made before a sound has finished loading can be silent.
        mSoundPool = new SoundPool(Constants.MAX_NUM_AUDIO_STREAMS, AudioManager.STREAM_MUSIC, 0);
        mStartSoundId = mSoundPool.load(this, R.raw.start, 1);
        mPauseSoundId = mSoundPool.load(this, R.raw.pause, 1);
        mStopSoundId = mSoundPool.load(this, R.raw.stop, 1);
        mAbortSoundId = mSoundPool.load(this, R.raw.abort, 1);
        mWarningSoundId = mSoundPool.load(this, R.raw.warning, 1);

        mRegularMatchTimesButton = findViewById(R.id.match_time_regular);
        mRegularMatchTimesButton.setOnClickListener(
                v -> setMatchType(MatchTimerService.MatchType_t.VIQ_TEAMWORK));
        mSkillsMatchTimesButton = findViewById(R.id.match_time_skills);
        mSkillsMatchTimesButton.setOnClickListener(
                v -> setMatchType(MatchTimerService.MatchType_t.VIQ_SKILLS));
        mVexUMatchTimesButton = findViewById(R.id.match_time_vexu);
        mVexUMatchTimesButton.setOnClickListener(new VexuMatchTypeClickListener(this));
        mVexUMatchTimesButtonText = findViewById(R.id.match_time_vexu_text);
        // The VEXU button starts hidden.
        setVexuVisibility(false);

        mStartButtonText = findViewById(R.id.start_button_text);
        mStartButton = findViewById(R.id.start_button);
        // The label set by the on* helpers decides the call: Start begins a match and Resume
        // continues a paused one. Any other label does nothing.
        mStartButton.setOnClickListener(v -> {
            if (mStartButtonText.getText().equals(getResources().getString(R.string.start_button_text))) {
                if (mBound) {
                    mService.startTimer();
                }
            } else if (mStartButtonText.getText().equals(getResources().getString(R.string.resume_button_text))) {
                if (mBound) {
                    mService.resumeTimer();
                }
            }
        });
        mResetButtonText = findViewById(R.id.reset_button_text);
        mResetButton = findViewById(R.id.reset_button);
        // Reset returns the timer to its initial value and Abort stops a running match; the label
        // comes from the on* helpers.
        mResetButton.setOnClickListener(v -> {
            if (mResetButtonText.getText().equals(getResources().getString(R.string.reset_button_text))) {
                if (mBound) {
                    mService.resetTimer();
                }
            } else if (mResetButtonText.getText().equals(getResources().getString(R.string.abort_button_text))) {
                if (mBound) {
                    mService.abortTimer();
                }
            }
        });
        mEndEarlyButton = findViewById(R.id.end_early_button);
        // Stays disabled until onMatchStarted enables it.
        mEndEarlyButton.setEnabled(false);
        mEndEarlyButton.setOnClickListener(v -> {
            if (mBound) {
                mService.endEarly();
            }
        });

        setMatchTimeButtonImageStates(mRegularMatchTimesButton);
        setMatchTimeButtonImageStates(mSkillsMatchTimesButton);
        setMatchTimeButtonImageStates(mVexUMatchTimesButton);
        setMatchTimerActionButtonImageStates(mStartButton);
        setMatchTimerActionButtonImageStates(mResetButton);
        setMatchTimerActionButtonImageStates(mEndEarlyButton);

        IntentFilter filter = new IntentFilter();
        // Registering every action the service lists keeps the filter in step with the receiver's
        // switch.
        for (String action : MatchTimerService.ALL_ACTIONS) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    private void setVexuVisibility(boolean isVisible) {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the other buttons
        // do not shift.
        mVexUMatchTimesButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        mVexUMatchTimesButtonText.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Builds a drawable that follows the view's state: a StateListDrawable uses the first entry
     * whose states all match, so pressed beats selected and selected beats disabled.
     */
    private void setMatchTimeButtonImageStates(ImageView matchTypeButton) {
        // Change image based on pressed state
        Drawable pressedDrawable =
                AppCompatResources.getDrawable(this, R.drawable.timer_mode_button_bg_pressed);
        Drawable selectedDrawable =
                AppCompatResources.getDrawable(this, R.drawable.timer_mode_button_bg_selected);
        Drawable disabledDrawable =
                AppCompatResources.getDrawable(this, R.drawable.timer_mode_button_bg_disabled);
        Drawable notSelectedDrawable =
                AppCompatResources.getDrawable(this, R.drawable.timer_mode_button_bg);
        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateList.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        // A negated state attribute matches when the view is disabled
        stateList.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        // An empty state set matches everything, so it must stay last as the fallback.
        stateList.addState(new int[]{}, notSelectedDrawable);
        matchTypeButton.setImageDrawable(stateList);
    }
    /**
     * Same ordering as setMatchTimeButtonImageStates, but with the action button images.
     */
    private void setMatchTimerActionButtonImageStates(ImageView actionButton) {
        // Change image based on pressed state
        Drawable pressedDrawable =
                AppCompatResources.getDrawable(this, R.drawable.timer_action_button_bg_pressed);
        Drawable selectedDrawable =
                AppCompatResources.getDrawable(this, R.drawable.timer_action_button_bg_selected);
        Drawable disabledDrawable =
                AppCompatResources.getDrawable(this, R.drawable.timer_action_button_bg_disabled);
        Drawable notSelectedDrawable =
                AppCompatResources.getDrawable(this, R.drawable.timer_action_button_bg);
        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateList.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        // A negated state attribute matches when the view is disabled
        stateList.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        stateList.addState(new int[]{}, notSelectedDrawable);
        actionButton.setImageDrawable(stateList);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Bind to MatchTimerService
        Intent intent = new Intent(this, MatchTimerService.class);
        // BIND_AUTO_CREATE creates the service if needed. The connection arrives asynchronously,
        // so mBound stays false until onServiceConnected runs.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unbinding only when bound avoids the exception unbindService throws for a connection
        // that is not registered.
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mSoundPool.release();
        mSoundPool = null;

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Load menu resource
        getMenuInflater().inflate(R.menu.match_timer_menu, menu);

        ToolbarMenuItemTinter.tintMenuIcons(menu, ContextCompat.getColor(this, R.color.toolbarIconTint));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Syncs the checkbox with mPlaySounds each time the menu is shown.
        menu.findItem(R.id.action_enable_sounds).setChecked(mPlaySounds);
        boolean displayDocumentOptions = (mDocument != null);
        menu.findItem(R.id.action_go_to_calculator).setVisible(displayDocumentOptions);
        menu.findItem(R.id.action_go_to_manual).setVisible(displayDocumentOptions);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();

        if (id == R.id.action_enable_sounds) {
            // Flips the checkbox state and mirrors it into mPlaySounds.
            if (item.isChecked()) {
                mPlaySounds = false;
                item.setChecked(false);
            } else {
                mPlaySounds = true;
                item.setChecked(true);
            }

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(Constants.PREF_ENABLE_SOUNDS, mPlaySounds);
            // commit writes synchronously, so the saved preference is in place before the handler
            // returns.
            editor.commit();

            // The sounds toggle is consumed here; all other items fall through to the superclass
            // call below.
            return true;
        } else if (id == R.id.action_go_to_manual) {
            intent = new Intent(this, ManualActivity.class);
            intent.putExtra(EXTRA_DOCUMENT, mDocument);
            startActivity(intent);
        } else if (id == R.id.action_go_to_calculator) {
            intent = new Intent(this, CalculatorActivity.class);
            intent.putExtra(EXTRA_DOCUMENT, mDocument);
            startActivity(intent);
        } else if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the match-type buttons. Without a binding the service's type and the countdown
     * stay unchanged, but onTimerReset still re-enables the buttons.
     */
    protected void setMatchType(MatchTimerService.MatchType_t matchType) {
        if (mBound) {
            mService.setMatchType(matchType);
            // Redraws the full ring and text for the new type's starting length.
            initializeCountdownValue(mService.getInitialTimerValue());
        }
        onTimerReset();
        updateMatchTimeButtonStates();

    }
    protected void updateMatchTimeButtonStates() {
        if (mBound) {
            // VRC and VIQ_TEAMWORK both light the regular button, and SKILLS and VIQ_SKILLS the
            // skills button. A type matching no case leaves the selection as it was.
            switch (mService.getMatchType()) {
                case VRC:
                case VIQ_TEAMWORK:
                    mRegularMatchTimesButton.setSelected(true);
                    mSkillsMatchTimesButton.setSelected(false);
                    mVexUMatchTimesButton.setSelected(false);
                    break;
                case SKILLS:
                case VIQ_SKILLS:
                    mRegularMatchTimesButton.setSelected(false);
                    mSkillsMatchTimesButton.setSelected(true);
                    mVexUMatchTimesButton.setSelected(false);
                    break;
                case VEXU:
                    mRegularMatchTimesButton.setSelected(false);
                    mSkillsMatchTimesButton.setSelected(false);
                    mVexUMatchTimesButton.setSelected(true);
                    break;
            }
        }
    }


    private void setTimerModeAutonomous() {
    }

    private void setTimerModeDriverControl() {
    }

    private void setTimerModeStopped() {
    }

    /**
     * Sets maximum and value equal, so the ring starts full. For 60000 ms the max and value become
     * 6000 and the text 1:00. A zero value leaves the rim colour as it was.
     */
    private void initializeCountdownValue(long timerValueInMillis) {
        if (timerValueInMillis != 0) {
            mCircleView.setRimColor(ContextCompat.getColor(this, R.color.progressBarRing));
        }
        mCircleView.setMaxValue(timerValueInMillis / CIRCLE_PROGRESS_DIVISOR);
        mCircleView.setValue(timerValueInMillis / CIRCLE_PROGRESS_DIVISOR);
        setCountdownValue(timerValueInMillis);
    }

    private void setCountdownValue(long timerValueInMillis) {
        // Rounds up so the display only reads 0:00 at zero. For example, 59001 ms gives 60 seconds
        // and shows 1:00, and 1 ms shows 0:01.
        int totalSeconds = (int) Math.ceil(timerValueInMillis / 1000.0);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        mCircleView.setText(String.format("%d:%02d", minutes, seconds));
    }

    /**
     * Start keeps its Start label but is disabled, and reset becomes Abort, so only abort or
     * end-early can act while running.
     */
    private void onMatchStarted() {
        mStartButtonText.setText(getResources().getString(R.string.start_button_text));
        mStartButton.setEnabled(false);
        mResetButtonText.setText(getResources().getString(R.string.abort_button_text));
        mResetButton.setEnabled(true);
        mEndEarlyButton.setEnabled(true);
        // Disable match type buttons
        mRegularMatchTimesButton.setEnabled(false);
        mSkillsMatchTimesButton.setEnabled(false);
        mVexUMatchTimesButton.setEnabled(false);
    }

    private void onMatchStopped() {
        // The start label is left unchanged and the match-type buttons stay disabled, so Reset is
        // the only way forward.
        mStartButton.setEnabled(false);
        mResetButtonText.setText(getResources().getString(R.string.reset_button_text));
        mResetButton.setEnabled(true);
        mEndEarlyButton.setEnabled(false);
    }

    /**
     * Resume restarts a stopped phase, while Reset discards it.
     */
    private void onMatchAborted() {
        mStartButtonText.setText(getResources().getString(R.string.resume_button_text));
        mStartButton.setEnabled(true);
        mResetButtonText.setText(getResources().getString(R.string.reset_button_text));
        mResetButton.setEnabled(true);
        mEndEarlyButton.setEnabled(false);
    }

    /**
     * Same button state as onMatchEndedEarly: continue with Resume or give up with Abort.
     */
    private void onMatchPaused() {
        mStartButtonText.setText(getResources().getString(R.string.resume_button_text));
        mStartButton.setEnabled(true);
        mResetButtonText.setText(getResources().getString(R.string.abort_button_text));
        mResetButton.setEnabled(true);
        mEndEarlyButton.setEnabled(false);
    }

    private void onMatchEndedEarly() {
        mStartButtonText.setText(getResources().getString(R.string.resume_button_text));
        mStartButton.setEnabled(true);
        mResetButtonText.setText(getResources().getString(R.string.abort_button_text));
        mResetButton.setEnabled(true);
        mEndEarlyButton.setEnabled(false);
    }

    /**
     * Leaves the reset and end-early buttons as they were; only start and the match-type buttons
     * are touched.
     */
    private void onTimerReset() {
        mStartButtonText.setText(getResources().getString(R.string.start_button_text));
        mStartButton.setEnabled(true);
        mRegularMatchTimesButton.setEnabled(true);
        mSkillsMatchTimesButton.setEnabled(true);
        mVexUMatchTimesButton.setEnabled(true);
    }
}
