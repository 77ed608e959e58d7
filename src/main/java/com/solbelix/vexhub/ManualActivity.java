package com.solbelix.vexhub;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.solbelix.vexhub.data.Document;
import com.solbelix.vexhub.databinding.ManualNavigationToolbarBinding;
import com.solbelix.vexhub.fragments.ManualFragmentBase;
import com.solbelix.vexhub.fragments.ManualNavigationChapterSelectFragment;
import com.solbelix.vexhub.manual.data.ManualChapter;
import com.solbelix.vexhub.manual.search.SearchableActivity;
import com.solbelix.vexhub.util.ToolbarMenuItemTinter;

import java.lang.ref.WeakReference;

/**
 * Shows a manual: the page fragment, a navigation drawer with the chapter list and a toolbar
 * search view whose queries and suggestions go to SearchableActivity.
 */
public class ManualActivity extends AppCompatActivity
        implements ManualFragmentBase.ManualFragmentListener,
        ManualNavigationChapterSelectFragment.ChapterSelectFragmentListener {
    private static final String TAG = "ManualActivity";

    /**
     * Opens the document being read at EXTRA_FILENAME, scrolled to EXTRA_TAG. SearchableActivity
     * and SearchResultsListActivity send these values as literals.
     */
    public static final String ACTION_GO_TO_SEARCH_RESULTS = "action_go_to_search_results";
    public static final String EXTRA_FILENAME = "extra_filename";
    public static final String EXTRA_TAG = "extra_tag";

    private static final String MANUAL_FRAGMENT_TAG = "ManualFragment";
    private static final String STATE_DOCUMENT = "state_document";

    /**
     * The document of the manual screen in front, read by the search classes. Reset in onResume so
     * it follows the screen the user returns to.
     */
    private static Document sDocument;

    // Search item of the manual screen in front; held weakly so a closed screen is not kept alive
    private static WeakReference<MenuItem> sSearchMenuItem;

    private Document mDocument;
    private ManualFragmentBase mManualFragment;
    private DrawerLayout mDrawerLayout;
    private MenuItem mSearchMenuItem;

    /**
     * @return the document being read, or null before any manual was opened
     */
    public static Document getDocument() {
        return sDocument;
    }

    /**
     * Collapses the toolbar search view of the open manual, if there is one.
     */
    public static void iconifySearch() {
        MenuItem searchMenuItem = (sSearchMenuItem != null) ? sSearchMenuItem.get() : null;
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);

        Intent intent = getIntent();
        boolean goToSearchResult = ACTION_GO_TO_SEARCH_RESULTS.equals(intent.getAction());

        // A search result opens the document already being read; otherwise it comes in the intent
        if (savedInstanceState != null) {
            mDocument = savedInstanceState.getParcelable(STATE_DOCUMENT);
        } else if (goToSearchResult) {
            mDocument = sDocument;
        } else {
            mDocument = intent.getParcelableExtra(Constants.EXTRA_DOCUMENT);
        }

        if (mDocument == null) {
            Log.e(TAG, "No document to show");
            finish();
            return;
        }
        sDocument = mDocument;

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mDocument.getTitle());

        // Navigation drawer
        mDrawerLayout = findViewById(R.id.drawer_layout);
        ManualNavigationToolbarBinding navigationToolbar =
                ManualNavigationToolbarBinding.bind(findViewById(R.id.manual_navigation_toolbar));
        navigationToolbar.titleText.setText(mDocument.getTitle());
        navigationToolbar.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        // On recreation the fragment manager restores both fragments itself
        if (savedInstanceState == null) {
            if (goToSearchResult) {
                mManualFragment = ManualFragmentBase.newInstance(mDocument,
                        intent.getStringExtra(EXTRA_FILENAME), intent.getStringExtra(EXTRA_TAG));
            } else {
                mManualFragment = ManualFragmentBase.newInstance(mDocument);
            }

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.manual_fragment_container, mManualFragment, MANUAL_FRAGMENT_TAG)
                    .replace(R.id.chapter_select_container,
                            ManualNavigationChapterSelectFragment.newInstance(mDocument),
                            ManualNavigationChapterSelectFragment.TAG)
                    .commit();
        } else {
            mManualFragment = (ManualFragmentBase) getSupportFragmentManager()
                    .findFragmentByTag(MANUAL_FRAGMENT_TAG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This screen is in front again: the search classes work on its document and search view
        sDocument = mDocument;
        if (mSearchMenuItem != null) {
            sSearchMenuItem = new WeakReference<>(mSearchMenuItem);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_DOCUMENT, mDocument);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (sSearchMenuItem != null && sSearchMenuItem.get() == mSearchMenuItem) {
            sSearchMenuItem = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manual_menu, menu);
        ToolbarMenuItemTinter.tintMenuIcons(menu, ContextCompat.getColor(this, R.color.toolbarIconTint));

        // Queries and picked suggestions go to SearchableActivity. The suggestion row layout comes
        // from the toolbar theme's searchViewStyle (activity_manual.xml, styles_manual.xml).
        mSearchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) mSearchMenuItem.getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(
                new ComponentName(this, SearchableActivity.class)));
        sSearchMenuItem = new WeakReference<>(mSearchMenuItem);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_chapters) {
            mDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes an open drawer first, then walks back through the pages read, then leaves.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (mManualFragment == null || !mManualFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Manual URLs have the form file://&lt;gameId&gt;/&lt;file&gt;; the file is the last path
     * segment, as VexManualWebClient.shouldInterceptRequest takes it.
     */
    @Override
    public String getLocalFilePath(String uri) {
        if (uri == null) {
            return null;
        }
        return uri.substring(uri.lastIndexOf('/') + 1);
    }

    @Override
    public void onChapterClick(ManualChapter chapter) {
        mDrawerLayout.closeDrawer(GravityCompat.START);

        if (chapter != null && mManualFragment != null) {
            mManualFragment.goToChapter(chapter.getFilename());
        }
    }
}
