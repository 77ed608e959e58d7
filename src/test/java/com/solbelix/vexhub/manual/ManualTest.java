/*
 * Robolectric tests that sync one manual through SyncStub and DbSyncService, open it in
 * ManualActivity, and drive its WebView client directly, covering page loads, back navigation, the
 * chapter drawer, definition and rule sheets, image and web links, and links to things the manual
 * lacks. setUp opens a new activity for each test with openSyncedManual and keeps the WebView and
 * the client that Robolectric's shadow recorded. tearDown calls AppHost.freshProcess after each
 * test. Assertions read the last URL the shadow WebView was asked to load, and pageFinished and
 * frames advance the main looper by hand. MANUAL, openSyncedManual, stubFile and frames are
 * package-visible, and SearchTest reuses them.
 */
package com.solbelix.vexhub.manual;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelix.vexhub.AppHost;
import com.solbelix.vexhub.Constants;
import com.solbelix.vexhub.ManualActivity;
import com.solbelix.vexhub.R;
import com.solbelix.vexhub.SyncStub;
import com.solbelix.vexhub.data.Document;
import com.solbelix.vexhub.data.DocumentsDb;
import com.solbelix.vexhub.dbsync.DbSyncService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

/** J7 read, J8 chapters, J9 definitions, J10 images and links, on the synced Puck Push manual. */
@RunWith(RobolectricTestRunner.class)
public class ManualTest {
    static final String MANUAL = "file://2023_viq/";

    private Application app;
    private ManualActivity manual;
    private WebView web;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        manual = openSyncedManual(app);
        web = manual.findViewById(R.id.manual_webview);
        // Taking the client from the shadow lets tests call shouldOverrideUrlLoading and
        // shouldInterceptRequest directly, as the WebView would on a tap or a fetch.
        client = shadowOf(web).getWebViewClient();
    }

    @After
    public void tearDown() throws Exception {
        // Called after every test; the next setUp syncs and opens the manual again.
        AppHost.freshProcess();
    }

    @Test
    public void readerServesPagesFromTheManualAndBackWalksThePagesThenLeaves() throws Exception {
        // The activity opens on the first chapter, and the client must answer both a page and an
        // image request with the synced file's bytes and the matching MIME type.
        assertEquals(MANUAL + "01_overview.html", shadowOf(web).getLastLoadedUrl());
        assertServed("01_overview.html", "text/html");
        assertServed("field.png", "image/png");

        // Returning true means the client handled the link itself, and the shadow shows it loaded
        // the page. Back then walks 04 to 03 to 01.
        assertTrue(client.shouldOverrideUrlLoading(web, MANUAL + "03_scoring.html"));
        assertEquals(MANUAL + "03_scoring.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, MANUAL + "04_robot.html"));
        manual.onBackPressed();
        assertEquals(MANUAL + "03_scoring.html", shadowOf(web).getLastLoadedUrl());
        manual.onBackPressed();
        assertEquals(MANUAL + "01_overview.html", shadowOf(web).getLastLoadedUrl());
        // The activity stays open while page history remains, and only the back press on the first
        // page finishes it.
        assertFalse(manual.isFinishing());
        manual.onBackPressed();
        assertTrue(manual.isFinishing());
    }

    @Test
    public void drawerListsTheChaptersAndATapOpensOneAndClosesIt() {
        DrawerLayout drawer = manual.findViewById(R.id.drawer_layout);
        // The drawer opens with an animation, so frames must run before isDrawerOpen reports the
        // settled state.
        shadowOf(manual).clickMenuItem(R.id.action_chapters);
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        RecyclerView chapters = manual.findViewById(R.id.chapterList);
        // Each chapter row shows its number, then its title, in chapter order.
        assertEquals("1\nOverview\n2\nDefinitions\n3\nScoring\n4\nRobot Rules\n", AppHost.visibleText(chapters));

        // Child index 2 is the third row, Scoring, so 03_scoring.html should load and the drawer
        // should close.
        chapters.getChildAt(2).performClick();
        frames(drawer);
        assertEquals(MANUAL + "03_scoring.html", shadowOf(web).getLastLoadedUrl());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void definitionSheetShowsTheWordGoesToItsChapterAndCloses() {
        // A "define:" link names an anchor id and, after '@', the page that holds it. The sheet
        // shows that definition's word and its text.
        assertTrue(client.shouldOverrideUrlLoading(web, "define:def_puck@02_definitions.html"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Puck\nA flat plastic disc, eight centimetres across, that Robots push into a Goal Zone to score.\n",
                AppHost.visibleText(sheet.findViewById(R.id.definition_word).getRootView()));
        // Go-to dismisses the sheet and loads the definitions page. The scroll to the anchor only
        // shows up after pageFinished ends the load.
        sheet.findViewById(R.id.go_to_definition_btn).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(MANUAL + "02_definitions.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("javascript:scrollToId(\"def_puck\")", pageFinished());

        // Kept so the test can check that the close button leaves the current page unchanged.
        String shown = shadowOf(web).getLastLoadedUrl();
        assertTrue(client.shouldOverrideUrlLoading(web, "rule:SC1@03_scoring.html"));
        sheet = ShadowDialog.getLatestDialog();
        // A "rule:" link shows the rule tag in angle brackets as the sheet's word.
        assertEquals("<SC1>\n", AppHost.visibleText(sheet.findViewById(R.id.definition_word)));
        sheet.findViewById(R.id.close_definition_btn).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(shown, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void imageLinkShowsTheAssetFromTheProviderAndWebLinksGoToABrowser() throws Exception {
        // An "image:" link opens an outside viewer. The intent's URI is built from the image
        // provider authority, the manual id and the file name, and reading it back must return the
        // synced file's bytes.
        assertTrue(client.shouldOverrideUrlLoading(web, "image:field.png"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(Uri.parse("content://" + app.getString(R.string.image_provider_authority) + "/2023_viq/field.png"),
                view.getData());
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(
                app.getContentResolver().openFileDescriptor(view.getData(), "r"))) {
            assertArrayEquals(stubFile("field.png"), in.readAllBytes());
        }

        // A link outside the manual becomes an ACTION_VIEW intent for the same URI, and the web
        // view keeps showing the first page.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://example.org/events"));
        view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://example.org/events"), view.getData());
        assertEquals(MANUAL + "01_overview.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void linksToWhatTheManualLacks() {
        // a tag with no search row: the sheet opens empty
        assertTrue(client.shouldOverrideUrlLoading(web, "define:def_referee@02_definitions.html"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // A tag with no row still opens the sheet, with no text in it, and Close dismisses it.
        assertEquals("", AppHost.visibleText(sheet.findViewById(R.id.definition_word).getRootView()));
        sheet.findViewById(R.id.close_definition_btn).performClick();
        assertFalse(sheet.isShowing());

        // a chapter the manual has no page for: nothing is served, and back returns
        assertTrue(client.shouldOverrideUrlLoading(web, MANUAL + "05_field_setup.html"));
        assertEquals(MANUAL + "05_field_setup.html", shadowOf(web).getLastLoadedUrl());
        // A null response leaves the request to the WebView itself. The missing page is still in
        // history, so a single back press returns to the overview.
        assertNull(client.shouldInterceptRequest(web, MANUAL + "05_field_setup.html"));
        manual.onBackPressed();
        assertEquals(MANUAL + "01_overview.html", shadowOf(web).getLastLoadedUrl());
    }

    private void assertServed(String file, String contentType) throws Exception {
        // Fetches the file as the WebView would and compares it, byte for byte, with the synced
        // source.
        WebResourceResponse response = client.shouldInterceptRequest(web, MANUAL + file);
        assertEquals(contentType, response.getMimeType());
        assertArrayEquals(stubFile(file), response.getData().readAllBytes());
    }

    /** The WebView's end of a load: the client's onPageFinished, then its scripts; the last one run. */
    private String pageFinished() {
        // Robolectric never ends a load by itself, so onPageFinished is called by hand. The 100 ms
        // idle lets any script the client posts run before the last URL is read.
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(web).getLastLoadedUrl();
    }

    static byte[] stubFile(String name) throws Exception {
        // Reads the same file SyncStub served, from its data set under manuals/2023_viq/files.
        return Files.readAllBytes(SyncStub.DATA.resolve("manuals/2023_viq/files/" + name));
    }

    /**
     * Syncs the Puck Push manual as subscribing does (state 1, then its contents sync) and opens it
     * as its shelf tile does.
     */
    static ManualActivity openSyncedManual(Application app) throws Exception {
        // The order matters. The full update brings in the game and its documents, state 1 marks
        // the manual subscribed, and the contents update then fetches the manual's files. SyncStub
        // stops once both syncs have run.
        AppHost.start(app);
        SyncStub.start(SyncStub.DATA);
        DbSyncService.requestFullUpdate(app);
        AppHost.runSyncs(app);
        DocumentsDb.getInstance(app).setState("2023_viq", 1);
        DbSyncService.requestManualContentsUpdate(app, "2023_viq");
        AppHost.runSyncs(app);
        SyncStub.stop();

        // Keeps the last document of manual type. If there is none, document stays null and is put
        // in the intent as null.
        Document document = null;
        for (Document each : DocumentsDb.getInstance(app).getGame("2023_viq").getDocuments()) {
            if (each.getType() == Document.TYPE_MANUAL) {
                document = each;
            }
        }
        Intent intent = new Intent(app, ManualActivity.class).putExtra(Constants.EXTRA_DOCUMENT, document);
        // setup() takes the activity through create, start, resume and visible, so its first page
        // is already loaded when this returns.
        return Robolectric.buildActivity(ManualActivity.class, intent).setup().get();
    }

    /** Frames as the screen draws them (Robolectric draws none): they move the drawer. */
    static void frames(DrawerLayout drawer) {
        // 60 frames of 16 ms each, about one second, are given for the drawer's open or close
        // animation.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll moves the drawer one step along its settle animation, as a drawn frame
            // would.
            drawer.computeScroll();
        }
    }
}
