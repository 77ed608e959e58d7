/*
 * Receives search intents from the search widget and routes them. A typed query with no extra data
 * goes to SearchResultsListActivity. A picked suggestion, whose extra data is "filename|id", goes
 * straight to ManualActivity at that hit. Each route finishes this activity after launching, so it
 * does not stay on the back stack.
 */
package com.solbelix.vexhub.manual.search;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.solbelix.vexhub.ManualActivity;
import com.solbelix.vexhub.R;

public class SearchableActivity extends AppCompatActivity {
    public static final String TAG = SearchableActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchdialog);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest search when this activity instance is
        // reused.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String queryString = intent.getStringExtra(SearchManager.QUERY);
            String extras = intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);
            String filename = null;
            String id = null;
            if (extras != null) {
                // The pipe is escaped because split takes a regular expression, in which a bare
                // "|" would match the empty string. For example, "rules.html|sec3" gives
                // "rules.html" and "sec3".
                String[] parts = extras.split("\\|");
                filename = parts[0];
                id = parts[1];
            }
            doSearch(queryString, filename, id);
        } else {
            Log.e(TAG, "SEARCHABLE " + intent.getAction());
        }
    }

    /**
     * When a query and extra data are both present, neither branch runs and the activity stays
     * open.
     */
    void doSearch(String query, String filename, String id) {
        // Coming in from typing a search string
        if (query != null && filename == null && id == null) {
            ManualActivity.iconifySearch();

            Intent searchResultsListActivityIntent = new Intent(this, SearchResultsListActivity.class);
            searchResultsListActivityIntent.putExtra(SearchResultsListActivity.EXTRA_SEARCH_TERM,
                    query);
            searchResultsListActivityIntent.putExtra(SearchResultsListActivity.EXTRA_DOCUMENT,
                    ManualActivity.getDocument());
            this.startActivity(searchResultsListActivityIntent);

            finish();
        }

        // Coming in from clicking on an item from the dropdown
        if (query == null) {
            Intent manualIntent = new Intent(this, ManualActivity.class);
            manualIntent.setAction(ManualActivity.ACTION_GO_TO_SEARCH_RESULTS);
            manualIntent.putExtra(ManualActivity.EXTRA_FILENAME, filename);
            manualIntent.putExtra(ManualActivity.EXTRA_TAG, id);
            startActivity(manualIntent);

            finish();
        }
    }
}
