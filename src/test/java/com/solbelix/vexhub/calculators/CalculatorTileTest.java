/*
 * Checks the shelf's calculator tiles, and CalculatorActivity's fallback for games it has no
 * calculator for. One test syncs the shelf from the SyncStub server. It clicks a tile for a season
 * without a calculator, which brings up an update dialog whose positive button opens the store,
 * then a tile for a season with one, and follows the started intent into CalculatorActivity. The
 * other test builds CalculatorActivity directly with an unknown game id, and then with no
 * document, and expects UnknownGameCalcFragment in the fragment container both times.
 */
package com.solbelix.vexhub.calculators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelix.vexhub.AppHost;
import com.solbelix.vexhub.CalculatorActivity;
import com.solbelix.vexhub.Constants;
import com.solbelix.vexhub.MainActivity;
import com.solbelix.vexhub.R;
import com.solbelix.vexhub.SyncStub;
import com.solbelix.vexhub.calculators.viq_2023.SlapshotCalculatorFragment;
import com.solbelix.vexhub.data.Document;
import com.solbelix.vexhub.fragments.UnknownGameCalcFragment;
import com.solbelix.vexhub.recyclers.shelfdocument.DocumentRecyclerViewAdapter;
import com.solbelix.vexhub.recyclers.shelfdocument.GameHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** J13: a calculator tile on the shelf, and a game CalculatorActivity has no calculator for. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTileTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        app = RuntimeEnvironment.getApplication();
        AppHost.start(app);
    }

    @After
    public void tearDown() throws Exception {
        SyncStub.stop();
        AppHost.freshProcess();
    }

    @Test
    public void calculatorTileOpensTheSeasonsCalculatorOrAsksForAnUpdate() throws Exception {
        SyncStub.start(SyncStub.DATA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.runSyncs(app);

        calculatorTile(main, "Orbit Rally").performClick();       // 2024_viq: no calculator here
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("App Update Required\n",
                AppHost.visibleText(update.findViewById(androidx.appcompat.R.id.alertTitle)));
        // Pressing the positive button and then idling lets the store intent start. Robolectric
        // records the intent rather than launching anything.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // Started intents are taken in order, so this one must be read before the next tile click
        // starts another.
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.solbelix.vexhub", market.getDataString());

        calculatorTile(main, "Puck Push").performClick();         // 2023_viq
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CalculatorActivity.class.getName(), opened.getComponent().getClassName());
        Document document = opened.getParcelableExtra(Constants.EXTRA_DOCUMENT);
        assertEquals(Document.TYPE_CALCULATOR, document.getType());
        // The activity is built from the recorded intent, so it receives the same EXTRA_DOCUMENT
        // the tile put in. The expected title is the game's name taken from that document.
        CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class, opened).setup().get();
        assertEquals("Puck Push", calc.getSupportActionBar().getTitle());
        assertTrue(shown(calc) instanceof SlapshotCalculatorFragment);
    }

    @Test
    public void unknownGameShowsThatThereIsNoCalculator() {
        Intent intent = new Intent(app, CalculatorActivity.class);
        // The Document carries a name, the calculator type and a game id that no calculator
        // matches.
        intent.putExtra(Constants.EXTRA_DOCUMENT, new Document("Future", Document.TYPE_CALCULATOR, "2030_viq"));
        CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class, intent).setup().get();
        assertTrue(shown(calc) instanceof UnknownGameCalcFragment);
        assertEquals("There is no score calculator for this game.\n", AppHost.visibleText(shown(calc).getView()));
        // Clear Scores is clicked on the fallback fragment only to show that the click doesn't
        // throw.
        shadowOf(calc).clickMenuItem(R.id.action_calc_clear_scores);   // nothing to clear

        // opened with no document at all
        calc = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        assertTrue(shown(calc) instanceof UnknownGameCalcFragment);
    }

    private static Fragment shown(CalculatorActivity calc) {
        return calc.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The calculator tile (type 1) on the card of the game named name. */
    private static View calculatorTile(MainActivity main, String name) {
        // Idles first so pending layout and adapter updates land before the scan. Only attached
        // cards and tiles are searched, so a card scrolled out of view is not found.
        AppHost.idle();
        RecyclerView shelf = main.findViewById(R.id.documentList);
        for (int i = 0; i < shelf.getChildCount(); i++) {
            GameHolder card = (GameHolder) shelf.getChildViewHolder(shelf.getChildAt(i));
            if (card.titleText.getText().toString().equals(name)) {
                RecyclerView tiles = card.documentRecycler;
                DocumentRecyclerViewAdapter documents = (DocumentRecyclerViewAdapter) tiles.getAdapter();
                for (int j = 0; j < tiles.getChildCount(); j++) {
                    View tile = tiles.getChildAt(j);
                    // A child's index and its adapter position can differ, so the tile's document
                    // is looked up by adapter position.
                    int at = tiles.getChildAdapterPosition(tile);
                    if (documents.getDocuments().get(at).getType() == Document.TYPE_CALCULATOR) {
                        return tile;
                    }
                }
            }
        }
        // The failure message includes the visible shelf text, so it shows which cards were on
        // screen.
        throw new AssertionError("no calculator tile for " + name + ": " + AppHost.visibleText(shelf));
    }
}
