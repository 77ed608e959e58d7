/*
 * Robolectric tests of manual search, covering suggestion rows queried from the search provider as
 * the framework does, submitted queries that go through SearchableActivity to
 * SearchResultsListActivity, and picks that open ManualActivity at a page and an anchor. setUp
 * syncs and opens the manual with ManualTest.openSyncedManual, so searches run against that synced
 * manual. tearDown resets with AppHost.freshProcess. Each step starts the next activity by hand
 * from the intent recorded on the shadow application. assertOpensManualAt ends the page load
 * itself so the scroll script becomes visible.
 */
package com.solbelix.vexhub.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.solbelix.vexhub.AppHost;
import com.solbelix.vexhub.ManualActivity;
import com.solbelix.vexhub.R;
import com.solbelix.vexhub.data.Document;
import com.solbelix.vexhub.manual.search.SnippetHelper;
import com.solbelix.vexhub.manual.search.SearchResultsListActivity;
import com.solbelix.vexhub.manual.search.SearchableActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J11 suggestions and J12 results, searched from the open Puck Push manual. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Only the synced data is needed here; the opened activity is not kept.
        ManualTest.openSyncedManual(app);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.freshProcess();
    }

    @Test
    public void suggestionsPutDefinitionsFirstAndAPickOpensTheManualThere() {
        String rows = suggestions("robot");
        // Definitions come first, then other matches. The third column is the "page|tag" extra
        // data a pick hands back. Longer texts are cut with "..." at their end.
        assertTrue(rows, rows.startsWith(
                "Robot | A machine built by a team from the approved kit and driven by its Drivers during a match."
                        + " | 02_definitions.html|def_robot\n"
                + "Robot Rules | Rules every Robot must meet before and during a match. | 04_robot.html|robot_rules\n"
                + "Driver | A student who controls the Robot during a match. Each team ... | 02_definitions.html|def_driver\n"));

        // the framework's intent for a picked row: its extra data, no query
        Intent pick = new Intent(Intent.ACTION_SEARCH).setClass(app, SearchableActivity.class)
                .putExtra(SearchManager.USER_QUERY, "robot")
                .putExtra(SearchManager.EXTRA_DATA_KEY, "04_robot.html|robot_rules");
        // A picked row carries EXTRA_DATA_KEY but no QUERY, so SearchableActivity opens the manual
        // directly instead of listing results, and then finishes.
        Activity searchable = Robolectric.buildActivity(SearchableActivity.class, pick).setup().get();
        assertTrue(searchable.isFinishing());
        assertOpensManualAt("04_robot.html", "robot_rules");
    }

    @Test
    public void submittedQueryListsTheMatchesAndATapOpensTheManualThere() {
        SearchResultsListActivity results = submit("goal zone");
        // The count line comes first, then each hit's title and snippet. A snippet taken from
        // inside a longer text starts with "..." and can also end with it.
        assertTrue(AppHost.visibleText(results.findViewById(android.R.id.content)).contains(
                "Found 6 matches for \"goal zone\"\n"
                + "Goal Zone\nOne of the two marked areas at the short ends of the field where Pucks are scored.\n"
                + "Puck\n...that Robots push into a Goal Zone to score. \n"
                + "<SC1>\n...entirely inside a Goal Zone at the end of ...\n"));

        RecyclerView rows = results.findViewById(R.id.searchResultRecyclerView);
        // The third row is the SC1 rule hit, so the tap finishes the results screen and opens
        // 03_scoring.html at SC1.
        rows.getChildAt(2).performClick();
        assertTrue(results.isFinishing());
        assertOpensManualAt("03_scoring.html", "SC1");
    }

    @Test
    public void queriesWithNoMatchOrWithQuotes() {
        // No match gives no suggestion rows and a count of 0.
        assertEquals("", suggestions("zebra"));
        assertEquals("Found 0 matches for \"zebra\"\n", AppHost.visibleText(
                submit("zebra").findViewById(R.id.searchResultTextView)));

        // Quotes around the query leave the suggestions unchanged. The count line shows the query
        // as typed, quotes included, inside its own quotes, and a lone trailing quote still finds
        // puck matches.
        assertEquals(suggestions("goal zone"), suggestions("\"goal zone\""));
        assertEquals("Found 6 matches for \"\"goal zone\"\"\n", AppHost.visibleText(
                submit("\"goal zone\"").findViewById(R.id.searchResultTextView)));
        assertEquals("Found 9 matches for \"puck\"\"\n", AppHost.visibleText(
                submit("puck\"").findViewById(R.id.searchResultTextView)));
    }

    @Test
    public void aMatchRightAfterARunThatBrokeOffStillGivesASnippet() {
        // The first "goal" starts a match that breaks off at the second "goal", where the full
        // "goal zone" begins. The snippet must still hold the whole short text, ending with a
        // space.
        String snippet = new SnippetHelper().createDescriptionSnippet("goal zone", "Scoring",
                "Pucks in the goal goal zone score", 8).getSnippet();
        assertEquals("Pucks in the goal goal zone score ", snippet);
    }

    /** The search framework's suggestion query; one "title | snippet | extra data" line a row. */
    private String suggestions(String text) {
        // Builds the suggestion URI under the app's search authority, with a limit of 50. The
        // typed text goes in selectionArgs, with " ?" as the selection.
        Uri uri = Uri.parse("content://" + app.getString(R.string.search_provider_authority)
                + "/" + SearchManager.SUGGEST_URI_PATH_QUERY + "?limit=50");
        StringBuilder out = new StringBuilder();
        try (Cursor cursor = app.getContentResolver().query(uri, null, " ?", new String[]{text}, null)) {
            while (cursor.moveToNext()) {
                // Each row must carry ACTION_SEARCH so that a pick comes back to
                // SearchableActivity as a search intent.
                assertEquals(Intent.ACTION_SEARCH, cursor.getString(cursor.getColumnIndexOrThrow(
                        SearchManager.SUGGEST_COLUMN_INTENT_ACTION)));
                out.append(cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)))
                        .append(" | ")
                        .append(cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2)))
                        .append(" | ")
                        .append(cursor.getString(cursor.getColumnIndexOrThrow(
                                SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA)))
                        .append('\n');
            }
        }
        return out.toString();
    }

    /** A query submitted in the search view: the framework's intent to SearchableActivity. */
    private SearchResultsListActivity submit(String query) {
        // Both USER_QUERY and QUERY are set, as for a typed submit. SearchableActivity must then
        // finish and start the results list for the 2023_viq document.
        Intent search = new Intent(Intent.ACTION_SEARCH).setClass(app, SearchableActivity.class)
                .putExtra(SearchManager.USER_QUERY, query)
                .putExtra(SearchManager.QUERY, query);
        Activity searchable = Robolectric.buildActivity(SearchableActivity.class, search).setup().get();
        assertTrue(searchable.isFinishing());
        Intent list = shadowOf(app).getNextStartedActivity();
        Document document = list.getParcelableExtra(SearchResultsListActivity.EXTRA_DOCUMENT);
        assertEquals("2023_viq", document.getGameId());
        SearchResultsListActivity results =
                Robolectric.buildActivity(SearchResultsListActivity.class, list).setup().get();
        // Idled so that results posted after setup are shown before the caller reads the screen.
        AppHost.idle();
        return results;
    }

    private void assertOpensManualAt(String file, String tag) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, intent).setup().get();
        WebView web = manual.findViewById(R.id.manual_webview);
        assertEquals(ManualTest.MANUAL + file, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // As in ManualTest.pageFinished, the load is ended by hand and the looper idled, so the
        // scroll script for the tag becomes the last URL.
        client.onPageFinished(web, ManualTest.MANUAL + file);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("javascript:scrollToId(\"" + tag + "\")", shadowOf(web).getLastLoadedUrl());
    }
}
