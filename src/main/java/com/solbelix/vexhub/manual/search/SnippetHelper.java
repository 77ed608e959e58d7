/*
 * Builds the short text shown under a search hit and decides whether the hit counts as a
 * definition. createDescriptionSnippet first checks the title, with spaces removed, against the
 * query. Otherwise it finds a run of consecutive description words containing the query words and
 * cuts a word window around where that run ends. SnippetData carries the flag and the text back to
 * callers, which drop hits whose snippet is empty.
 */
package com.solbelix.vexhub.manual.search;

import android.util.Log;

public class SnippetHelper {

    public SnippetData createDescriptionSnippet(String queryString, String title, String description, int snippetLength) {
        String snippet = description;
        Boolean isDefinition = false;
        // Quotes are dropped as ManualDb.getSearchResults drops them, so its rows still match here.
        queryString = queryString.toLowerCase().replace("\"", "");
        // Spaces are removed on both sides, so the query "drive train" matches the title
        // "Drivetrain" and "Drive Train" alike.
        String strippedQueryString = queryString.replace(" ", "");
        String[] titleParts = title.toLowerCase().split(" ");
        StringBuilder builtTitle = new StringBuilder();
        for (String part : titleParts) {
            builtTitle.append(part);
        }
        if (builtTitle.toString().contains(strippedQueryString)) {
            isDefinition = true;
        } else {
            String[] parts = description.split(" ");
            int idealSnippetSplit = snippetLength / 2;
            // Index of the word where all query words have matched in a row
            int found = parts.length;
            String[] querySubstrings = queryString.split(" ");
            int q = 0;
            // Query words must match consecutive description words as substrings. A miss resets
            // the run, and the missed word is checked again as a new start.
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].toLowerCase().contains(querySubstrings[q])) {
                    q++;
                    if (q == querySubstrings.length) {
                        found = i;
                        break;
                    }
                } else {
                    // On a miss, q restarts at 1 if this word itself matches the first query word,
                    // otherwise at 0. For example, the query "red goal" over "red red goal": word
                    // 1 fails "goal" but matches "red", so q stays 1, and word 2 completes the run
                    // with found = 2.
                    q = parts[i].toLowerCase().contains(querySubstrings[0]) ? 1 : 0;
                }
            }
            if (found < parts.length) {
                // Center the snippet window on the match where possible
                int firstWord = found - idealSnippetSplit;
                int lastWord = found + idealSnippetSplit;
                if (firstWord < 0) {
                    lastWord = snippetLength + 1;
                    firstWord = 0;
                } else if (lastWord >= parts.length) {
                    firstWord = parts.length - snippetLength - 1;
                    lastWord = parts.length;
                } else if (firstWord >= 0) {
                    lastWord += 1;
                } else {
                    Log.e("PARTS", "Couldn't resolve (" + found + ", " + idealSnippetSplit + ") - "
                            + parts.toString());
                    firstWord = lastWord = 0;
                }

                // These clamps handle descriptions shorter than the window. For example, a 5-word
                // description with snippetLength 8 and a match at word 1 ends up as words 0 to 4.
                if (firstWord < 0) {
                    firstWord = 0;
                }

                if (lastWord > parts.length) {
                    lastWord = parts.length;
                }

                String split = "";
                // Ellipses mark cut text at either end. Each word is followed by a space, so the
                // text before a trailing ellipsis ends in a space.
                if (firstWord > 0) {
                    split += "...";
                }

                for (int i = firstWord; i < lastWord; i++) {
                    split += parts[i] + " ";
                }

                if (lastWord < parts.length) {
                    split += "...";
                }

                snippet = split;
            } else {
                // An empty snippet tells callers that the description holds no run of the query
                // words, so they drop the hit.
                snippet = "";
            }
        }

        return new SnippetData(isDefinition, snippet);
    }

    public class SnippetData {
        public Boolean mIsDefinition;
        public String mSnippet;

        public SnippetData(Boolean isDefinition, String snippet) {
            mIsDefinition = isDefinition;
            mSnippet = snippet;
        }

        public Boolean getIsDefinition() {
            return mIsDefinition;
        }

        public String getSnippet() {
            return mSnippet;
        }
    }
}
