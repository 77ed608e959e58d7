/*
 * Holds a chapter's title and path, plus a filename the constructor derives from the path.
 */
package com.solbelix.vexhub.manual.data;

import java.io.Serializable;

public class ChapterDataContainer implements Serializable {
	private String mFilename, mPath, mTitle;
	
	public ChapterDataContainer(String title, String path) {
		mTitle = title;
		mPath = path;
		try {
			// Keeps the path from its first slash on, slash included, so "ch1/intro.html" gives
			// "/intro.html"; with no slash, indexOf returns -1 and substring throws.
			mFilename = mPath.substring(mPath.indexOf("/"));
		} catch (StringIndexOutOfBoundsException ex) { 
			// No separator in the path, use it as is.
			mFilename = mPath;
		}
	}
	
	public String getTitle() {
		return mTitle;
	}
	public String getPath() {
		return mPath;
	}
	public String getFilename() {
		return mFilename;
	}
}
