/*
 * Robolectric tests of the main activity's shelf of game cards against a stub sync source. They
 * cover a first start, patch 1 clearing subscribed manuals, refreshing from the empty list and by
 * swipe, subscribing through a card's popup menu, and tapping a card's manual tile. Each test
 * resets the process with AppHost.freshProcess, starts the host, points SyncStub at a data folder
 * and starts MainActivity. It then runs the queued syncs with AppHost.runSyncs, whose returned
 * number is asserted to be 1 where a single request was made. Cards are looked up by title among
 * the list's attached children after idling, so only what is on screen can be found.
 */
package com.solbelix.vexhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbelix.vexhub.data.Document;
import com.solbelix.vexhub.data.DocumentsDb;
import com.solbelix.vexhub.data.PatchTracker;
import com.solbelix.vexhub.dbsync.DbSyncService;
import com.solbelix.vexhub.manual.data.ManualDb;
import com.solbelix.vexhub.recyclers.shelfdocument.GameHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.stream.Stream;

/** J1 start, J3 refresh, J4 subscribe from the card menu, J6 open a manual tile. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
    /**
     * A fresh folder per test, used for empty sync sources and for the changeable copy of the stub
     * data.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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
        // Stopping the stub and resetting the process again keeps this test's databases and
        // services out of the next.
        AppHost.freshProcess();
    }

    @Test
    public void freshStartAsksForAFullSyncAndShowsTheEmptyShelf() throws Exception {
        // An empty folder as the sync source yields no games at all.
        SyncStub.start(tmp.newFolder("empty").toPath());
        MainActivity main = startMain();
        // A fresh start records patch 1 as applied and queues exactly one sync.
        assertTrue(new PatchTracker(app).hasPatchBeenApplied(1));
        assertEquals(1, AppHost.runSyncs(app));
        View shelf = main.findViewById(R.id.fragment_container);
        // visibleText ends each piece of text with a newline, hence the trailing "\n".
        assertEquals("No games available yet. Tap refresh to check for games.\n", AppHost.visibleText(shelf));
        assertTrue(main.findViewById(R.id.emptyListRefreshButton).isShown());
    }

    @Test
    public void patchOneClearsSubscribedManualsOnceOnly() throws Exception {
        SyncStub.start(SyncStub.DATA);
        startMain();
        AppHost.runSyncs(app);
        // After the first sync from DATA, the 2024_viq manual has sections.
        ManualDb manual = ManualDb.getInstance(app, "2024_viq");
        assertNotNull(manual.getSectionList());

        // Wiping the patch records and rerunning onCreate replays patch 1, which empties the
        // manual's sections and file blobs and records the patch again.
        new PatchTracker(app).deleteAll();   // as installed before patch 1
        ((ManualApp) app).onCreate();
        assertNull(manual.getSectionList());
        assertNull(manual.getFileBlob("arena.png"));
        assertTrue(new PatchTracker(app).hasPatchBeenApplied(1));

        // A full update refills the manual; the next onCreate leaves it alone because patch 1 is
        // now recorded.
        DbSyncService.requestFullUpdate(app);
        AppHost.runSyncs(app);
        ((ManualApp) app).onCreate();
        assertNotNull(manual.getSectionList());

        // A clear that fails is rolled back and leaves the patch to run at the next start.
        new PatchTracker(app).deleteAll();
        // A trigger that aborts every delete on the assets table makes the clear fail part-way;
        // the sections surviving shows the whole clear was undone.
        manual.getWritableDatabase().execSQL("CREATE TRIGGER keep BEFORE DELETE ON assets"
                + " BEGIN SELECT RAISE(ABORT, 'kept'); END");
        ((ManualApp) app).onCreate();
        assertFalse(new PatchTracker(app).hasPatchBeenApplied(1));
        assertNotNull(manual.getSectionList());
        // With the trigger gone, the next start applies the pending patch and empties the manual.
        manual.getWritableDatabase().execSQL("DROP TRIGGER keep");
        ((ManualApp) app).onCreate();
        assertTrue(new PatchTracker(app).hasPatchBeenApplied(1));
        assertNull(manual.getSectionList());
    }

    @Test
    public void swipeAndEmptyListRefreshAskForAFullSync() throws Exception {
        SyncStub.start(tmp.newFolder("empty").toPath());
        MainActivity main = startMain();
        AppHost.runSyncs(app);
        View text = main.findViewById(R.id.emptyListText);
        View refresh = main.findViewById(R.id.emptyListRefreshButton);
        View progress = main.findViewById(R.id.emptyListProgress);

        // While the sync runs only the spinner shows; an empty result brings the text back.
        refresh.performClick();
        assertFalse(text.isShown() || refresh.isShown());
        assertTrue(progress.isShown());
        assertEquals(1, AppHost.runSyncs(app));
        assertTrue(text.isShown() && refresh.isShown());
        assertFalse(progress.isShown());

        // The source is switched between refreshes, so the second refresh fills the shelf,
        // starting with Orbit Rally.
        SyncStub.start(SyncStub.DATA);
        refresh.performClick();
        assertEquals(1, AppHost.runSyncs(app));
        assertTrue(AppHost.visibleText(main.findViewById(R.id.fragment_container)).startsWith("Orbit Rally\n"));

        swipeDown(main.findViewById(R.id.swipeRefreshLayout));
        // peekNextStartedService leaves the intent queued, so runSyncs below still runs this
        // SyncAll request.
        Intent sync = shadowOf(app).peekNextStartedService();
        assertEquals("SyncAll", sync.getAction());
        assertEquals(1, AppHost.runSyncs(app));
    }

    @Test
    public void cardMenuSubscribesAndUnsubscribes() throws Exception {
        SyncStub.start(SyncStub.DATA);
        MainActivity main = startMain();
        AppHost.runSyncs(app);
        GameHolder card = card(main, "Puck Push");
        // A game with no subscription shows its status image.
        assertTrue(card.statusImage.isShown());

        card.menuIcon.performClick();
        tapPopupItem("Subscribe");
        // Subscribing sets the game's state to 1, and the next sync downloads its manual into
        // 2023_viq_manual.db.
        assertEquals(1, DocumentsDb.getInstance(app).getGame("2023_viq").getState());
        AppHost.runSyncs(app);
        assertNotNull(ManualDb.getInstance(app, "2023_viq").getSectionList());
        assertTrue(app.getDatabasePath("2023_viq_manual.db").exists());

        card = card(main, "Puck Push");
        assertFalse(card.statusImage.isShown());
        card.menuIcon.performClick();
        tapPopupItem("Unsubscribe");
        // Unsubscribing sets state 0 and deletes the manual's database file straight away, without
        // a sync.
        assertEquals(0, DocumentsDb.getInstance(app).getGame("2023_viq").getState());
        assertFalse(app.getDatabasePath("2023_viq_manual.db").exists());
        assertTrue(card(main, "Puck Push").statusImage.isShown());
        // The rebound card's document list carries one decoration, not one per bind.
        assertEquals(1, card(main, "Puck Push").documentRecycler.getItemDecorationCount());   // rebound
    }

    @Test
    public void manualTileOpensWaitsOrOffersTheDownload() throws Exception {
        SyncStub.start(SyncStub.DATA);
        MainActivity main = startMain();
        AppHost.runSyncs(app);

        // Orbit Rally's manual is already downloaded, so its tile opens ManualActivity with the
        // Document as an extra.
        manualTile(main, "Orbit Rally").performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ManualActivity.class.getName(), opened.getComponent().getClassName());
        Document document = opened.getParcelableExtra(Constants.EXTRA_DOCUMENT);
        assertEquals("2024_viq", document.getGameId());
        assertEquals(Document.TYPE_MANUAL, document.getType());

        // State 2 makes Puck Push's tile show the "Updating ..." dialog and start nothing.
        DocumentsDb.getInstance(app).setState("2023_viq", 2);
        manualTile(main, "Puck Push").performClick();
        assertEquals("Updating ...", title(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Ring Relay's manual was never downloaded, so its tile asks first; accepting sets state 2
        // until the sync ends and sets it to 1.
        manualTile(main, "Ring Relay").performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to download the game manual contents now?\n",
                AppHost.visibleText(ask.findViewById(android.R.id.message)));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // Until the download ends the manual is updating, and a tap says so.
        assertEquals(2, DocumentsDb.getInstance(app).getGame("2022_viq").getState());
        manualTile(main, "Ring Relay").performClick();
        assertEquals("Updating ...", title(ShadowDialog.getLatestDialog()));
        assertEquals(1, AppHost.runSyncs(app));
        assertEquals(1, DocumentsDb.getInstance(app).getGame("2022_viq").getState());
        assertNotNull(ManualDb.getInstance(app, "2022_viq").getSectionList());
    }

    @Test
    public void tileOfACardThatMovedUpOpensItsOwnGame() throws Exception {
        // Deletions are appended to a copy so the shipped data stays unchanged.
        Path data = copyData(tmp);
        SyncStub.start(data);
        MainActivity main = startMain();
        AppHost.runSyncs(app);
        manualTile(main, "Ring Relay");   // its card is bound at position 2
        // None subscribed: no contents sync redraws every card.
        DocumentsDb.getInstance(app).setState("2024_viq", 0);

        // The appended row names the games table and id 3; deleting that row drops Puck Push, so
        // Ring Relay's card moves from position 2 to 1.
        Files.write(data.resolve("documents/deletions.tsv"),
                "\ngames\t3\t1730000000\n".getBytes(), StandardOpenOption.APPEND);
        DbSyncService.requestFullUpdate(main);
        AppHost.runSyncs(app);
        assertEquals("Orbit Rally\nRing Relay\nTower Trouble\n", AppHost.visibleText(main.findViewById(R.id.fragment_container)));

        // The tap must act on Ring Relay's own game, 2022_viq, which the state check below
        // confirms, not on whatever game held that position earlier.
        manualTile(main, "Ring Relay").performClick();   // its card now stands at 1
        assertEquals("Do you want to download the game manual contents now?\n",
                AppHost.visibleText(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(2, DocumentsDb.getInstance(app).getGame("2022_viq").getState());
        // Puck Push's documents outlive its games row: no game.
        assertNull(DocumentsDb.getInstance(app).getGame("2023_viq"));
    }

    // ---- shared with SyncTest ----

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The card of the game named name, as it is on screen now. */
    static GameHolder card(MainActivity main, String name) {
        // Idling first lets pending binds land; only attached children are searched, and a miss
        // fails with the shelf's visible text.
        AppHost.idle();
        RecyclerView shelf = main.findViewById(R.id.documentList);
        for (int i = 0; i < shelf.getChildCount(); i++) {
            GameHolder holder = (GameHolder) shelf.getChildViewHolder(shelf.getChildAt(i));
            if (holder.titleText.getText().toString().equals(name)) {
                return holder;
            }
        }
        throw new AssertionError("no card " + name + " on the shelf: " + AppHost.visibleText(shelf));
    }

    static View manualTile(MainActivity main, String name) {
        // The card's first document view is taken as its manual tile.
        return card(main, name).documentRecycler.getChildAt(0);
    }

    /** Copies the shipped stub data to a folder the test may change. */
    static Path copyData(TemporaryFolder tmp) throws IOException {
        Path copy = tmp.newFolder("data").toPath();
        // walk lists each directory before its contents, so folders exist before files are copied
        // into them; resolving the string form keeps this working when the two paths belong to
        // different file system providers.
        try (Stream<Path> files = Files.walk(SyncStub.DATA)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = copy.resolve(SyncStub.DATA.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        return copy;
    }

    private static String title(android.app.Dialog dialog) {
        // The dialog title is read from the AppCompat alertTitle view and trimmed of visibleText's
        // trailing newline.
        return AppHost.visibleText(dialog.findViewById(androidx.appcompat.R.id.alertTitle)).trim();
    }

    /** Taps the entry titled title in the popup menu that is open. */
    private void tapPopupItem(String title) {
        AppHost.idle();
        // The popup menu is its own window; the last root the shadow window manager holds is taken
        // as the open popup, and its first ListView holds the entries.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> roots = windows.getViews();
        ListView list = find(roots.get(roots.size() - 1), ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (AppHost.visibleText(item).equals(title + "\n")) {
                // Clicking through the list with position and id is what reaches the popup's item
                // listener; idling afterwards lets its work finish before the caller asserts.
                list.performItemClick(item, i, list.getItemIdAtPosition(i));
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and pre-order: the view itself is checked before its children, and null
        // comes back when no view matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A pull on the list: the swipe layout calls its refresh listener once its spinner's view
     * animation ends, which Robolectric does not run, so the listener is called here.
     */
    private static void swipeDown(SwipeRefreshLayout layout) throws Exception {
        // mListener is private to SwipeRefreshLayout, so it is read by reflection with access
        // opened.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
