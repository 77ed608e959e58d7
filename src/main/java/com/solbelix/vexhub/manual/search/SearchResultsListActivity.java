/*
 * Shows the full list of manual search hits for a term passed in the launching intent, and opens
 * the manual at a hit when it is tapped. onCreate queries the current game's ManualDb and turns
 * each row into a snippet with SnippetHelper. It then feeds the list to a RecyclerView adapter
 * whose click callback leads to ManualActivity. The game comes from ManualActivity's static
 * current document, so that document must be set before this screen starts.
 */
package com.solbelix.vexhub.manual.search;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelix.vexhub.ManualActivity;
import com.solbelix.vexhub.R;
import com.solbelix.vexhub.manual.data.ManualDb;
import com.solbelix.vexhub.manual.search.recycler.SearchResultsHolder;
import com.solbelix.vexhub.manual.search.recycler.SearchResultsRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultsListActivity extends AppCompatActivity {
    /**
     * This is the row limit passed to the database query. The shown count can be lower, because
     * rows whose snippet comes out empty are dropped.
     */
    public static final int MAX_SHOWN_ENTRIES = 55;
    public static final String EXTRA_SEARCH_TERM = "extra_search_term";
    public static final String EXTRA_DOCUMENT = "extra_document";

    ArrayList<HashMap<String, String>> mResultsList = new ArrayList<HashMap<String, String>>();
    private SearchResultsRecyclerViewAdapter mResultsAdapter;
    private RecyclerView mResultsRecyclerView;
    private Toolbar mToolbar;
    private TextView mResultsTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.searchresultlist);

        Intent intent = getIntent();
        String searchTerm = intent.getStringExtra(EXTRA_SEARCH_TERM);

        ArrayList<SearchData> searchResultData = getSearchData(searchTerm, MAX_SHOWN_ENTRIES);

        mResultsAdapter = new SearchResultsRecyclerViewAdapter(this,
                new SearchResultsHolder.SearchResultsHolderClickListener() {
            @Override
            public void onSearchResultItemClick(String filename, String id) {
                onSearchItemClick(filename, id);
            }
        }, searchResultData);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mResultsTextView = findViewById(R.id.searchResultTextView);

        // The count reflects the rows kept after filtering, not the raw database hits, so it can
        // be below MAX_SHOWN_ENTRIES even when the query reached that limit.
        mResultsTextView.setText("Found " + searchResultData.size() + " matches for \"" +
                searchTerm + "\"");

        mResultsRecyclerView = findViewById(R.id.searchResultRecyclerView);

        mResultsRecyclerView.setHasFixedSize(true);
        mResultsRecyclerView.setLayoutManager(new LinearLayoutManager(this /* Context */));
        mResultsRecyclerView.setAdapter(mResultsAdapter);
    }

    /**
     * Opens the manual at the chosen hit, passing its file name and its id as the tag. It then
     * finishes, so Back from the manual skips this list.
     */
    private void onSearchItemClick(String filename, String id) {
        Intent intent = new Intent(this, ManualActivity.class);
        intent.setAction(ManualActivity.ACTION_GO_TO_SEARCH_RESULTS);
        intent.putExtra(ManualActivity.EXTRA_FILENAME, filename);
        intent.putExtra(ManualActivity.EXTRA_TAG, id);
        startActivity(intent);

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The toolbar's up arrow acts like Back and returns to whatever screen launched
                // the search.
                onBackPressed();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the hit list in two buckets. Hits whose title contains the query, with spaces
     * ignored, come first, and all others follow; each bucket keeps the database order. For
     * example, with the query "drive train", a row titled "Drive Train" counts as a definition and
     * leads the list even if the database returned it last. A null cursor gives an empty list.
     */
    private ArrayList<SearchData> getSearchData(String query, int numResults) {
        String gameId = ManualActivity.getDocument().getGameId();
        ManualDb db = ManualDb.getInstance(this, gameId);
        Cursor cursor = db.getSearchResults(query, numResults);

        ArrayList<SearchData> searchArray = new ArrayList<>();
        List<SearchData> definitionArray = new ArrayList<>();
        List<SearchData> nonDefinitionArray = new ArrayList<>();
        if (cursor != null) {
            SnippetHelper snippetHelper = new SnippetHelper();
            // Once we have the array, values can be filled by looping over
            // the cursor and adding.
            do {
                // The do-while reads a row before advancing, so it relies on the cursor coming
                // back already positioned on its first row.
                String title = cursor.getString(ManualDb.COL_TITLE);
                String description = cursor.getString(ManualDb.COL_DESCRIPTION);
                String filename = cursor.getString(ManualDb.COL_FILENAME);
                String id = cursor.getString(ManualDb.COL_ID);
                // Snippets here are 8 words wide and centred near the matching run in the
                // description. A title match keeps the whole description instead.
                SnippetHelper.SnippetData snippetData = snippetHelper.createDescriptionSnippet(query, title,
                        description, 8);
                description = snippetData.getSnippet();

                // A row is left out when it has no title or no snippet. No snippet means the query
                // words were not found as a consecutive run in the description.
                if (title.length() > 0 && description.length() > 0) {
                    SearchData row = new SearchData(title, description, filename, id);
                    if (snippetData.getIsDefinition()) {
                        definitionArray.add(row);
                    } else {
                        nonDefinitionArray.add(row);
                    }
                }
            } while (cursor.moveToNext());
            cursor.close();

            // First put in all the definitions
            searchArray.addAll(definitionArray);
            // Then add the rest
            searchArray.addAll(nonDefinitionArray);

            return searchArray;
        }
        return new ArrayList<>();
    }
}
