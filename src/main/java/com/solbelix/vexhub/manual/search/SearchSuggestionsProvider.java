/*
 * Answers the search widget's suggestion queries with a dropdown of manual hits for the current
 * game. query matches the suggestion path and takes the typed text from selectionArgs.
 * getSuggestions then turns the database rows into MatrixCursor rows, using SnippetHelper and the
 * same definitions-first ordering as the results list. Each row carries "filename|id" as intent
 * extra data and ACTION_SEARCH as its action; SearchableActivity splits that data to open the
 * manual at the hit. The three write methods throw UnsupportedOperationException.
 */
package com.solbelix.vexhub.manual.search;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.solbelix.vexhub.ManualActivity;
import com.solbelix.vexhub.R;
import com.solbelix.vexhub.manual.data.ManualDb;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionsProvider extends ContentProvider {

    private static final int SEARCH_RECORDS = 0;
    private static final int GET_RECORD = 1;
    private static final int SEARCH_SUGGEST = 2;
    public static final String KEY_TITLE = SearchManager.SUGGEST_COLUMN_TEXT_1;
    public static final String KEY_INTENT_DATA = SearchManager.SUGGEST_COLUMN_INTENT_DATA;
    public static final String KEY_DESCRIPTION = SearchManager.SUGGEST_COLUMN_TEXT_2;

    /**
     * Captured in onCreate because getUriMatcher needs a Context to read the authority string, and
     * getSearchData needs one to open the database.
     */
    private Context mContext;

    @Override
    public boolean onCreate() {
        mContext = getContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        switch (getUriMatcher().match(uri)) {

            case SEARCH_SUGGEST:
                // The typed text is read only from the first selection argument. A trailing path
                // segment matched by the second pattern is not used as the query.
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                return getSuggestions(selectionArgs[0]);
            default:
                throw new IllegalArgumentException("Unknown <" + getUriMatcher().match(uri) +
                        "> Uri: " + uri);
        }
    }

    private Cursor getSuggestions(String query) {
        query = query.toLowerCase();
        // Column order must match the array built by createRow, because MatrixCursor.addRow places
        // values by position.
        String[] columns = new String[]{
                BaseColumns._ID,
                KEY_TITLE,
                KEY_DESCRIPTION,
                SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA,
                SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
                SearchManager.SUGGEST_COLUMN_SHORTCUT_ID
        };
        MatrixCursor cursor = new MatrixCursor(columns);
        try {
            // The limit of 55 equals SearchResultsListActivity.MAX_SHOWN_ENTRIES, so the dropdown
            // and the full list draw from the same number of database rows.
            List<SearchData> searchData = getSearchData(query, 55);

            int id = 0;
            for (SearchData data : searchData) {
                String filename = data.getFilename();
                // _ID values run 0, 1, 2 and so on in list order. The extra data joins file name
                // and id with "|", and SearchableActivity splits on that character to recover the
                // two values.
                cursor.addRow(createRow(id++, data.getTitle(), data.getDescription(),
                        filename + "|" + data.getId()));
            }
        } catch (Exception e) {
            Log.e("QUERYERROR", "Failed to lookup " + query, e);
        }

        return cursor;
    }

    /**
     * Builds a fresh matcher on each call, using the authority from string resources. Both the
     * bare suggestion path and the path with one trailing segment map to SEARCH_SUGGEST. Anything
     * else matches nothing and falls to the default branches, which throw
     * IllegalArgumentException.
     */
    private UriMatcher getUriMatcher() {
        final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = mContext.getString(R.string.search_provider_authority);
        uriMatcher.addURI(authority, "search_suggest_query", SEARCH_SUGGEST);
        uriMatcher.addURI(authority, "search_suggest_query/*", SEARCH_SUGGEST);
        return uriMatcher;
    }

    @Override
    public String getType(Uri uri) {
        switch (getUriMatcher().match(uri)) {
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * Uses the same definitions-first collection as SearchResultsListActivity.getSearchData, but
     * with 10-word snippets. A null cursor skips the loop and returns an empty list. The game
     * again comes from ManualActivity's static current document.
     */
    private List<SearchData> getSearchData(String query, int numResults) {
        List<SearchData> searchArray = new ArrayList<>();
        List<SearchData> definitionArray = new ArrayList<>();
        List<SearchData> nonDefinitionArray = new ArrayList<>();
        String gameId = ManualActivity.getDocument().getGameId();
        ManualDb db = ManualDb.getInstance(mContext, gameId);
        Cursor cursor = db.getSearchResults(query, numResults);
        if (cursor != null) {
            SnippetHelper snippetHelper = new SnippetHelper();
            // Once we have the array, values can be filled by looping over
            // the cursor and adding.
            do {
                // Reading before advancing relies on the cursor being positioned on its first row
                // when it is returned.
                String title = cursor.getString(ManualDb.COL_TITLE);
                String description = cursor.getString(ManualDb.COL_DESCRIPTION);
                String filename = cursor.getString(ManualDb.COL_FILENAME);
                String id = cursor.getString(ManualDb.COL_ID);
                SnippetHelper.SnippetData snippetData = snippetHelper.createDescriptionSnippet(query, title,
                        description, 10);
                description = snippetData.getSnippet();

                // A row is dropped when its title does not match and SnippetHelper finds no
                // consecutive run of the query words in its description.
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
        }

        // First put in all the definitions
        searchArray.addAll(definitionArray);
        // Then add the rest
        searchArray.addAll(nonDefinitionArray);

        return searchArray;
    }

    /**
     * The last two values make each suggestion fire ACTION_SEARCH and keep it from being saved as
     * a shortcut.
     */
    private Object[] createRow(Integer id, String title, String content, String intentData) {
        return new Object[]{
                id,
                title,
                content,
                intentData,
                Intent.ACTION_SEARCH,
                SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT
        };
    }
}
