/*
 * Hosts one game's calculator fragment and feeds it match-timer updates. onCreate reads the
 * Document extra, titles the toolbar with it, commits the fragment the subclass returns from
 * getCalculatorFragment, and loads four timer sounds into a SoundPool. From onStart to onStop a
 * local broadcast receiver listens for every MatchTimerService action. It writes m:ss text into
 * mFragment, shows or hides its timer, and plays a sound when the preference allows. The receiver
 * and the clear-scores item read mFragment, which this class never assigns, so
 * getCalculatorFragment must set it. onDestroy releases the SoundPool.
 */
package com.solbelix.vexhub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solbelix.vexhub.calculators.common.CalculatorFragmentBase;
import com.solbelix.vexhub.data.Document;
import com.solbelix.vexhub.util.ToolbarMenuItemTinter;

/**
 * Base activity for calculators
 */
public abstract class CalculatorActivityBase extends AppCompatActivity {
    @SuppressWarnings("unused")
    private static final String TAG = "CalculatorActivityBase";

    // Document passed in via the intent
    private Document mDocument;

    // Base calculator fragment for calculators to extend
    protected CalculatorFragmentBase mFragment;

    // Sound IDs for match timer
    private SoundPool mSoundPool;
    /**
     * Ids returned by SoundPool.load. Loading is asynchronous, so a play requested before a sample
     * finishes loading may be silent.
     */
    private int mStartSoundId;
    private int mPauseSoundId;
    private int mStopSoundId;
    private int mAbortSoundId;

    /**
     * Receiver of broadcast messages from match timer service.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A broadcast without this extra shows 0:00.
            long timeValueInMillis =
                    intent.getLongExtra(MatchTimerService.EXTRA_TIMER_VALUE_IN_MILLIS, 0);

            // Actions outside these four cases are ignored. A tick shows the timer, a pause only
            // refreshes the time and leaves visibility as it is, and a stop writes the final time,
            // then hides the timer.
            switch (action) {
                case MatchTimerService.ACTION_MATCH_TIMER_TICK:
                    mFragment.setTime(getTimeString(timeValueInMillis));
                    mFragment.showTimer();
                    break;
                case MatchTimerService.ACTION_MATCH_PAUSED:
                    mFragment.setTime(getTimeString(timeValueInMillis));
                    break;
                case MatchTimerService.ACTION_MATCH_STOPPED:
                    mFragment.setTime(getTimeString(timeValueInMillis));
                    mFragment.hideTimer();
                    break;
                case MatchTimerService.ACTION_PLAY_TIMER_SOUND:
                    // Sounds play unless the user has turned this preference off, since the
                    // default is true.
                    if (PreferenceManager.getDefaultSharedPreferences(CalculatorActivityBase.this)
                            .getBoolean(Constants.PREF_ENABLE_SOUNDS, true)) {
                        // A sound type that matches none of the four constants plays nothing.
                        switch (intent.getIntExtra(MatchTimerService.EXTRA_TIMER_SOUND_TYPE, 0)) {
                            case MatchTimerService.TIMER_SOUND_START:
                                // The arguments are full left and right volume, priority 0, no
                                // looping, and normal playback rate.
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
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set up title and fragment
        mDocument = getIntent().getParcelableExtra(Constants.EXTRA_DOCUMENT);
        String documentTitle = "";
        if (mDocument != null) {
            documentTitle = mDocument.getTitle();
        }
        getSupportActionBar().setTitle(documentTitle);
        // This runs on every create, including re-creation after a configuration change, so a
        // fresh fragment replaces any restored one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, getCalculatorFragment(mDocument))
                .commit();

        //Timer sounds
        mSoundPool = new SoundPool(Constants.MAX_NUM_AUDIO_STREAMS, AudioManager.STREAM_MUSIC, 0);
        // Each sample loads with priority 1, and the returned ids are what the receiver passes to
        // play.
        mStartSoundId = mSoundPool.load(this, R.raw.start, 1);
        mPauseSoundId = mSoundPool.load(this, R.raw.pause, 1);
        mStopSoundId = mSoundPool.load(this, R.raw.stop, 1);
        mAbortSoundId = mSoundPool.load(this, R.raw.abort, 1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means timer updates reach the
        // fragment only while the activity is visible. The filter accepts every action in
        // MatchTimerService.ALL_ACTIONS.
        IntentFilter intentFilter = new IntentFilter();
        for (String action : MatchTimerService.ALL_ACTIONS) {
            intentFilter.addAction(action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //Timer sounds
        mSoundPool.release();
        // onStop has already unregistered the receiver by this point, so no broadcast can reach
        // the released pool.
        mSoundPool = null;
    }

    /**
     * The calculator fragment that this activity will show.
     *
     * @param document the document of the game
     * @return the calculator for this game
     */
    protected abstract Fragment getCalculatorFragment(Document document);

    /**
     * Called to create the context menu when the user presses the
     * overflow button in the top right of the screen.
     *
     * @param menu the menu to create
     * @return if the creation of the menu was successful
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calculator_menu, menu);
        // Icons are tinted after inflation, so each inflated menu icon takes the toolbar tint
        // color.
        ToolbarMenuItemTinter.tintMenuIcons(menu, ContextCompat.getColor(
                this, R.color.toolbarIconTint));
        return true;
    }

    /**
     * Called when the user presses an option in the overflow context menu.
     *
     * @param item the clicked item
     * @return if the item's click event was handled by this method
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_calc_clear_scores) {
            // Clearing scores is delegated to the fragment and skipped if none has been set.
            if (mFragment != null) {
                mFragment.onClearScores();
            }
        } else if (id == R.id.action_match_timer) {
            Intent matchTimerIntent = new Intent(this, MatchTimerActivity.class);
            // The timer screen gets the same document, which may be null.
            matchTimerIntent.putExtra(Constants.EXTRA_DOCUMENT, mDocument);
            startActivity(matchTimerIntent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes back to the previous screen rather than to a declared parent. Returning true
        // marks it handled.
        onBackPressed();
        return true;
    }

    protected String getTimeString(long timeMillis) {
        // Rounds up to whole seconds, so a partial second still counts. For example, 59001 ms
        // becomes 59.001, ceil gives 60, and it is shown as 1:00. 125000 ms gives 2:05.
        int totalTimeSeconds = (int) Math.ceil(timeMillis/1000.0);
        int minutes = totalTimeSeconds / 60;
        int seconds = totalTimeSeconds % 60;
        return String.format("%d:%02d", minutes, seconds);
    }
}
