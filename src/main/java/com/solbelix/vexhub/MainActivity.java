package com.solbelix.vexhub;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.solbelix.vexhub.data.Document;
import com.solbelix.vexhub.data.DocumentsDb;
import com.solbelix.vexhub.data.Game;
import com.solbelix.vexhub.dbsync.DbSyncService;
import com.solbelix.vexhub.fragments.ShelfFragment;
import com.solbelix.vexhub.util.ToolbarMenuItemTinter;

/**
 * Main landing page for the app. Shows a ShelfFragment,
 * which contains the document list.
 */
public class MainActivity extends AppCompatActivity
        implements ShelfFragment.ShelfFragmentListener {
    public static final String TAG = MainActivity.class.getName();

    public static final String ACTION_DATABASE_CLEARED = "DatabaseCleared";

    /**
     * Set only once onServiceConnected has run, and cleared again on disconnect. onDestroy unbinds
     * only while it is true.
     */
    private boolean mMatchTimerServiceBound = false;

    private MatchTimerService mMatchTimerService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Runs on every onCreate, including recreation after a configuration change.
        DbSyncService.requestFullUpdate(this);

        Intent matchTimerIntent = new Intent(this, MatchTimerService.class);
        // BIND_AUTO_CREATE starts the timer service if needed and keeps it alive while this
        // activity stays bound.
        bindService(matchTimerIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading indicators are hidden on every resume.
        setLoadingState(false);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Fragment transactions are committed here, after fragment state is restored, rather than
        // in onResume. Because this runs on every resume, a new ShelfFragment replaces the old one
        // each time.
        showInitialFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mMatchTimerServiceBound) {
            // Unbind from the service
            unbindService(mConnection);
            mMatchTimerServiceBound = false;
        }
    }

    private void showInitialFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, getInitialFragment())
                .commit();
    }

    /**
     * Sets the current loading state of the app. If loading is true,
     * the progress bar and progress text are shown, otherwise they are hidden.
     *
     * @param isLoading whether the app is loading
     */
    private void setLoadingState(boolean isLoading) {
        // INVISIBLE rather than GONE keeps the layout space reserved.
        findViewById(R.id.progressBar).setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.progressText).setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Called to create the context menu when the user presses the
     * overflow button in the top right of the screen.
     * Refer to main_menu.xml for the layout of this context menu.
     *
     * @param menu the menu to create
     * @return if the creation of the menu was successful
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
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

        if (id == R.id.action_match_timer) {
            startMatchTimer();
        } else if (id == R.id.action_about) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the initial fragment that should be shown when the Activity is created.
     */
    private Fragment getInitialFragment() {
        return ShelfFragment.newInstance();
    }

    @Override
    public void onDocumentClick(final Document document) {
        Game game = DocumentsDb.getInstance(this).getGame(document.getGameId());

        // Determine what to launch based on the type of document
        // User clicked a manual document
        if (document.getType() == Document.TYPE_MANUAL) {
            // Any other state does nothing on tap.
            if(game.getState() == Game.STATE_SUBSCRIBED) {
                // The game is ready to be accessed
                Intent intent = new Intent(this, ManualActivity.class);
                intent.putExtra(Constants.EXTRA_DOCUMENT, document);
                startActivity(intent);
            } else if (game.getState() == Game.STATE_SUBSCRIBED_UPDATING) {
                // The game is being updated
                new AlertDialog.Builder(this)
                        .setTitle("Updating ...")
                        .setMessage("The game manual is being updated. " +
                                "Please wait for it to finish.")
                        .setNeutralButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                            // The button only dismisses the dialog.
                            public void onClick(DialogInterface dialog, int which) {}
                        })
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();
            } else if (game.getState() == Game.STATE_NOT_SUBSCRIBED){
                // The game is not downloaded
                new AlertDialog.Builder(this)
                        .setTitle("Game manual not downloaded")
                        .setMessage("Do you want to download the game manual contents now?")
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Trigger update process; the game shows as updating
                                // until the sync ends.
                                DocumentsDb.getInstance(MainActivity.this)
                                        .setState(document.getGameId(), Game.STATE_SUBSCRIBED_UPDATING);
                                DbSyncService.requestManualContentsUpdate(
                                        MainActivity.this,
                                        document.getGameId());
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}
                        })
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();
            }
        }
        // User clicked a calculator document
        else {
            // If this build has no calculator for the game, the user is sent to the store listing
            // instead.
            if(CalculatorActivity.isGameSupported(game.getGameId())) {
                Intent intent = new Intent(this, CalculatorActivity.class);
                intent.putExtra(Constants.EXTRA_DOCUMENT, document);
                startActivity(intent);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("App Update Required")
                        .setMessage("To access the calculator functionality, " +
                                "please update to the latest version found in the Play Store")
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The package name differs per program flavor, so the link
                                        // always points at this build's own listing.
                                        final String appPackageName = getPackageName();
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            // The market: scheme needs a store app. If none is
                                            // installed, the exception is swallowed and the tap
                                            // does nothing.
                                            intent.setData(Uri.parse("market://details?id=" + appPackageName));
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException anfe) {
                                            // Ignore
                                        }
                                    }
                                })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}
                        })
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();
            }
        }
    }

    @Override
    public void onSwipeToRefreshGames() {
        // Request full game update
        DbSyncService.requestFullUpdate(this);
    }

    /**
     * Starts match timer
     */
    public void startMatchTimer() {
        // Opened from the main menu, the timer gets no document extra, unlike when it is opened
        // from a calculator.
        Intent matchTimerIntent = new Intent(this, MatchTimerActivity.class);
        startActivity(matchTimerIntent);
    }

    /** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Cast the IBinder and get the MatchTimerService instance
            MatchTimerService.MatchTimerBinder binder = (MatchTimerService.MatchTimerBinder) service;
            mMatchTimerService = binder.getService();
            mMatchTimerServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called only if the service's process dies unexpectedly, not after
            // unbindService. Clearing the flag makes onDestroy skip the unbind.
            mMatchTimerServiceBound = false;
        }
    };
}
