/*
 * Holds one search hit: a title, the text shown under it, and the file name and id that together
 * locate the hit when it is opened. The constructor sets each value once, and no setters exist.
 */
package com.solbelix.vexhub.manual.search;

public class SearchData {
    private String mTitle;
    private String mDescription;
    private String mFilename;
    private String mId;

    public SearchData(String title, String description, String filename, String id) {
        mTitle = title;
        mDescription = description;
        mFilename = filename;
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getFilename() {
        return mFilename;
    }

    public String getId() {
        return mId;
    }
}
