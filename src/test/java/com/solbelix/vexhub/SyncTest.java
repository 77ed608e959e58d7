/*
 * Runs the app's document-list sync and manual-contents sync end to end against the local server
 * that SyncStub serves from a data folder, then checks what the shelf shows and what DocumentsDb
 * and ManualDb hold. Each test starts the server on either the shared fixture folder or a copy in
 * a temporary folder, opens MainActivity through ShelfTest, and drains the queued syncs with
 * AppHost.runSyncs. Tests that edit the copied TSV files then call DbSyncService.requestFullUpdate
 * and run the syncs again, which exercises the second, incremental pass. setUp and tearDown reset
 * the app through AppHost.freshProcess, so nothing one test leaves behind reaches the next.
 */
package com.solbelix.vexhub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.recyclerview.widget.RecyclerView;

import com.solbelix.vexhub.data.Document;
import com.solbelix.vexhub.data.DocumentsDb;
import com.solbelix.vexhub.data.Game;
import com.solbelix.vexhub.dbsync.DbSyncService;
import com.solbelix.vexhub.manual.data.ManualDb;
import com.solbelix.vexhub.recyclers.shelfdocument.DocumentRecyclerViewAdapter;
import com.solbelix.vexhub.recyclers.shelfdocument.GameHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

/** J2 documents sync and J5 manual contents sync, from the stand-in server to the shelf. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Holds the folder that ShelfTest.copyData fills, so tests that rewrite TSV files change only
     * their copy and never the shared SyncStub.DATA fixture.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The reset runs before the application is fetched and started, so the app comes up from a
        // cleared state rather than from what an earlier test left.
        AppHost.freshProcess();
        app = RuntimeEnvironment.getApplication();
        AppHost.start(app);
    }

    @After
    public void tearDown() throws Exception {
        // The server is stopped before the reset so that the next test's SyncStub.start begins
        // with none running. SyncStub.stop does nothing when no server was started, as in tests
        // that never call start.
        SyncStub.stop();
        AppHost.freshProcess();
    }

    @Test
    public void syncListsGamesWithLogoStatusAndTilesAndSubscribesTheNewest() throws Exception {
        // Serving the shared fixture folder directly is enough here because this test only reads
        // it.
        SyncStub.start(SyncStub.DATA);
        MainActivity main = ShelfTest.startMain();
        assertEquals(1, AppHost.runSyncs(app));

        // Only three titles are expected, although the database holds four games (the size check
        // in failedSyncKeepsTheDataAndSaysSo counts them). Tower Trouble's card is reached only by
        // scrolling, as in incrementalSyncAppliesOnlyNewerRowsAndDeletes.
        assertEquals("Orbit Rally\nPuck Push\nRing Relay\n", AppHost.visibleText(main.findViewById(R.id.fragment_container)));
        GameHolder newest = ShelfTest.card(main, "Orbit Rally");
        // The newest game's card hides its status image and its stored state is 1. The older 2022
        // game shows the image and stays at state 0.
        assertFalse(newest.statusImage.isShown());
        assertEquals(1, DocumentsDb.getInstance(app).getGame("2024_viq").getState());
        GameHolder older = ShelfTest.card(main, "Ring Relay");
        assertTrue(older.statusImage.isShown());
        assertEquals(0, DocumentsDb.getInstance(app).getGame("2022_viq").getState());
        // Every card, whatever its state, must hold exactly two tiles in adapter order: the manual
        // first, then the calculator.
        for (GameHolder card : new GameHolder[] {newest, older}) {
            assertEquals(2, card.documentRecycler.getChildCount());
            List<Document> tiles = ((DocumentRecyclerViewAdapter) card.documentRecycler.getAdapter()).getDocuments();
            assertEquals(Document.TYPE_MANUAL, tiles.get(0).getType());
            assertEquals(Document.TYPE_CALCULATOR, tiles.get(1).getType());
        }
        // The card's logo is the decoded games.logo, written for Picasso to load.
        assertTrue(new File(app.getCacheDir(), "game_logo_2022_viq.png").length() > 0);
        // A logo stored on the device replaces it.
        DocumentsDb.getInstance(app).writeGameLogoBlob("2022_viq", Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888));
        // The expected width of 3 matches only the 3x2 bitmap just written, which shows that the
        // stored blob, not the synced logo, backs the icon file.
        File logo = DocumentsDb.getInstance(app).getGameIconFile(app, "2022_viq");
        assertEquals(3, BitmapFactory.decodeFile(logo.getPath()).getWidth());
    }

    @Test
    public void failedSyncKeepsTheDataAndSaysSo() throws Exception {
        // This test rewrites games.tsv, so it serves a copy rather than SyncStub.DATA.
        Path data = ShelfTest.copyData(tmp);
        SyncStub.start(data);
        MainActivity main = ShelfTest.startMain();
        AppHost.runSyncs(app);
        // The shelf text after the first successful sync is kept, so the later failed syncs can be
        // shown to leave it unchanged.
        String shelf = AppHost.visibleText(main.findViewById(R.id.fragment_container));

        // With the server stopped, the requested full update can't connect. The error text must
        // then appear in the window, and the shelf must match the saved text exactly.
        SyncStub.stop();
        DbSyncService.requestFullUpdate(main);
        AppHost.runSyncs(app);
        assertTrue(AppHost.visibleText(main.getWindow().getDecorView()).contains("Error updating document list\n"));
        assertEquals(shelf, AppHost.visibleText(main.findViewById(R.id.fragment_container)));
        // The newest game's contents sync failed too, and left it ready (state 1).
        assertEquals(1, DocumentsDb.getInstance(app).getGame("2024_viq").getState());

        // A data folder the server can't read gives 500.
        Files.write(data.resolve("documents/games.tsv"), "broken\n".getBytes(StandardCharsets.UTF_8));
        // SyncStub reuses the port already stored in the vexhub.sync.port property, so the URL the
        // app read once still reaches the restarted server.
        SyncStub.start(data);
        // A new MainActivity is started for each scenario, and its own window is checked for the
        // error.
        MainActivity again = ShelfTest.startMain();
        AppHost.runSyncs(app);
        assertTrue(AppHost.visibleText(again.getWindow().getDecorView()).contains("Error updating document list\n"));
        // Four games remain, so an unreadable games table doesn't wipe the rows already synced.
        assertEquals(4, DocumentsDb.getInstance(app).getGames().size());

        // The database refuses a row (as a full disk would): the update is rolled back and failed.
        Files.write(data.resolve("documents/games.tsv"), Files.readAllBytes(SyncStub.DATA.resolve("documents/games.tsv")));
        append(data.resolve("documents/games.tsv"), "5\t1730000000\t0\t2025_viq\tStar Sweep\t2025\t5\t");
        // The trigger aborts every insert into games, so this failure comes from the database
        // rather than the server. The count staying at 4 shows that the earlier rows were not
        // partly replaced.
        DocumentsDb.getInstance(app).getWritableDatabase().execSQL("CREATE TRIGGER refuse BEFORE INSERT ON games"
                + " BEGIN SELECT RAISE(ABORT, 'refused'); END");
        MainActivity third = ShelfTest.startMain();
        AppHost.runSyncs(app);
        assertTrue(AppHost.visibleText(third.getWindow().getDecorView()).contains("Error updating document list\n"));
        assertEquals(4, DocumentsDb.getInstance(app).getGames().size());
    }

    @Test
    public void incrementalSyncAppliesOnlyNewerRowsAndDeletes() throws Exception {
        Path data = ShelfTest.copyData(tmp);
        SyncStub.start(data);
        MainActivity main = ShelfTest.startMain();
        AppHost.runSyncs(app);

        // The renamed row keeps its old timestamp. The expected list below still shows Tower
        // Trouble, so an incremental sync must skip rows that are not newer. The new game, a
        // document for it and one document deletion are also added.
        replace(data.resolve("documents/games.tsv"), "Tower Trouble", "Old Row Changed");
        append(data.resolve("documents/games.tsv"), "5\t1730000000\t0\t2025_viq\tStar Sweep\t2025\t5\t");
        append(data.resolve("documents/documents.tsv"), "10\t1730000000\t0\t2025_viq\t0\t2");
        append(data.resolve("documents/deletions.tsv"), "documents\t2\t1730000000");
        // The 2024_viq manual gets the same treatment: Introduction is renamed in place but is
        // still expected under its old name, section 6 (Extra) is added, and section 4 is deleted.
        // The deletions file may not exist yet, because append opens it with CREATE, so a header
        // row is written before the row.
        Path sections = data.resolve("manuals/2024_viq/sections.tsv");
        replace(sections, "\tIntroduction", "\tOld Row Changed");
        append(sections, "6\t2024-08-01 12:00:00\t0\t04_extra.html\textra\t1\tExtra");
        append(data.resolve("manuals/2024_viq/deletions.tsv"), "table\tid\tdeleted_at\nsections\t4\t2024-08-01 12:00:00");
        DbSyncService.requestFullUpdate(main);
        AppHost.runSyncs(app);

        // Collects each game's name and document count in the order getGames returns them, so the
        // assertion checks order, names and counts together.
        List<String> names = new ArrayList<>();
        for (Game game : DocumentsDb.getInstance(app).getGames()) {
            names.add(game.getName() + " " + game.getDocuments().size());
        }
        assertEquals("[Star Sweep 1, Orbit Rally 2, Puck Push 2, Ring Relay 2, Tower Trouble 1]", names.toString());
        assertEquals("Star Sweep\nOrbit Rally\nPuck Push\n", AppHost.visibleText(main.findViewById(R.id.fragment_container)));
        ((RecyclerView) main.findViewById(R.id.documentList)).scrollToPosition(4);
        assertEquals(1, ShelfTest.card(main, "Tower Trouble").documentRecycler.getChildCount());
        assertEquals("[Introduction, Definitions, Extra]", sectionNames(ManualDb.getInstance(app, "2024_viq")));
    }

    @Test
    public void oneSyncThatAddsAGameAndRemovesAnotherShowsTheNewShelf() throws Exception {
        Path data = ShelfTest.copyData(tmp);
        SyncStub.start(data);
        // None subscribed, so no contents sync redraws every card.
        DocumentsDb.getInstance(app).setState("2024_viq", 0);
        DocumentsDb.getInstance(app).setState("2025_viq", 0);
        MainActivity main = ShelfTest.startMain();
        AppHost.runSyncs(app);

        // A single sync both adds the 2025 game and deletes games row 3. The expected shelf leads
        // with the new game and no longer lists Puck Push.
        append(data.resolve("documents/games.tsv"), "5\t1730000000\t0\t2025_viq\tStar Sweep\t2025\t5\t");
        append(data.resolve("documents/deletions.tsv"), "games\t3\t1730000000");
        DbSyncService.requestFullUpdate(main);
        AppHost.runSyncs(app);
        assertTrue(AppHost.visibleText(main.findViewById(R.id.fragment_container))
                .startsWith("Star Sweep\nOrbit Rally\nRing Relay\n"));
    }

    @Test
    public void contentsSyncFillsTheManualWhileStateGoesTwoThenOne() throws Exception {
        SyncStub.start(SyncStub.DATA);
        MainActivity main = ShelfTest.startMain();
        // Here the sync runs on the main thread, so its broadcasts arrive after it ends; a trigger
        // logs each state the service stores for the game.
        SQLiteDatabase documents = DocumentsDb.getInstance(app).getWritableDatabase();
        // The trigger fires only on inserts. The expected 1,2,1 therefore also shows that each
        // state the service stores reaches games_local as an inserted row.
        documents.execSQL("CREATE TABLE state_log (game_id TEXT, state INTEGER)");
        documents.execSQL("CREATE TRIGGER log_state AFTER INSERT ON games_local"
                + " BEGIN INSERT INTO state_log VALUES (NEW.game_id, NEW.state); END");
        AppHost.runSyncs(app);

        // The 2024_viq game reads 1, then 2 while its contents sync runs, then 1 again once the
        // sync is done.
        assertEquals("1,2,1", DatabaseUtils.stringForQuery(documents,
                "SELECT group_concat(state) FROM state_log WHERE game_id = '2024_viq'", null));
        GameHolder card = ShelfTest.card(main, "Orbit Rally");
        // Once the sync is done, the card shows neither the status image nor the progress circle.
        assertFalse(card.statusImage.isShown() || card.circleProgressView.isShown());

        ManualDb manual = ManualDb.getInstance(app, "2024_viq");
        assertEquals("[Introduction, Definitions, Rules]", sectionNames(manual));
        // The cursor is read without moving it first, so getDefinitionInfo must return it already
        // on its row; columns 2 and 3 hold the term and its text.
        try (Cursor definition = manual.getDefinitionInfo("def_rover")) {
            assertEquals("Rover", definition.getString(2));
            assertEquals("A team's robot, built from the approved kit.", definition.getString(3));
        }
        // The search, limited to 20 rows, finds 9 and puts def_orbit_ring first.
        try (Cursor found = manual.getSearchResults("satellite", 20)) {
            assertEquals("def_orbit_ring", found.getString(ManualDb.COL_ID));
            assertEquals(9, found.getCount());
        }
        // Row counts in the manual's own tables and a byte-for-byte match on arena.png show that
        // the contents sync copied definitions, figures and file blobs from the server's manual
        // folder.
        SQLiteDatabase db = manual.getReadableDatabase();
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "definitions"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "figures"));
        assertArrayEquals(Files.readAllBytes(SyncStub.DATA.resolve("manuals/2024_viq/files/arena.png")),
                manual.getFileBlob("arena.png"));
    }

    /**
     * Collects section titles in cursor order. The do-while reads before it moves, so the cursor
     * must arrive on its first row and hold at least one row.
     */
    private static String sectionNames(ManualDb manual) {
        List<String> names = new ArrayList<>();
        try (Cursor sections = manual.getSectionList()) {
            do {
                names.add(sections.getString(ManualDb.COL_SECTION_TITLE));
            } while (sections.moveToNext());
        }
        return names.toString();
    }

    /**
     * Asserts the text is present first, so a fixture edit that no longer matches fails the test
     * instead of leaving the file unchanged. Every occurrence is replaced.
     */
    private static void replace(Path file, String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        assertTrue(text.contains(from));
        Files.write(file, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Wraps the lines in newlines so an added row never joins the file's last line when that line
     * lacks a trailing newline. CREATE makes the file when it is missing.
     */
    private static void append(Path file, String lines) throws Exception {
        Files.write(file, ("\n" + lines + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
