/*
 * Describes one document as an id, a title, a root directory and an ordered chapter list, with
 * lookups between list positions and full paths built as docroot + "/" + chapter path.
 */
package com.solbelix.vexhub.manual.data;

import java.io.Serializable;
import java.util.ArrayList;

public class DocumentDataContainer implements Serializable {
	private ArrayList<ChapterDataContainer> mFileList;
	private String mTitle;
	private String mDocRoot;
	private int mId;
	private int mInitialIndex = 0;
	
	public DocumentDataContainer(int id, String title, String docroot, ArrayList<ChapterDataContainer> filelist) {
		mId = id;
		mTitle = title;
		mDocRoot = docroot;
		// clone makes a shallow copy, so later changes to the caller's list do not reach this one,
		// though the chapter objects are shared.
		mFileList = (ArrayList<ChapterDataContainer>) filelist.clone();
	}

	public int getId() {
		return mId;
	}
	public String getTitle() {
		return mTitle;
	}
	public String getDocRoot() {
		return mDocRoot;
	}
	public ArrayList<ChapterDataContainer> getFiles() {
		return mFileList;
	}
	public String getPath(int posn) {
		String path = "";
		try { 
			// For example, docroot "manual" and chapter path "ch1/a.html" give
			// "manual/ch1/a.html"; an out-of-range position gives an empty string.
			path = mDocRoot + "/" + mFileList.get(posn).getPath();
		} catch (IndexOutOfBoundsException ex) { 
			//Ignore, return empty string. 
		}
		return path;
	}
	public int findFileByName(String filename) {
		// Returns the first position whose chapter path equals the argument, or -1 when none does.
		int index = -1;
		for (int i=0; i<mFileList.size(); i++) {
			try {
				if (mFileList.get(i).getPath().equals(filename)) {
					index = i;
					break;
				}
			} catch (Exception ex) { 
				//Ignore, keep looking. 
			}
		}
		
		return index;
	}
	public int findFileByFullPath(String filename) {
		int index = -1;
		for (int i=0; i<mFileList.size(); i++) {
			try {
			if ((mDocRoot + "/" + mFileList.get(i).getPath()).equals(filename)) {
				index = i;
				break;
			}} catch (Exception ex) { 
				//Ignore, keep looking. 
			}
		}
		
		return index;
	}
	public void setInitialIndex(int posn) {
		mInitialIndex = posn;
	}
	public int getInitialIndex() {
		return mInitialIndex;
	}
	public String getInitialFilename() {
		// Returns the chapter's derived filename, not its path; an initial index outside the list
		// throws IndexOutOfBoundsException.
		ChapterDataContainer cdc = mFileList.get(mInitialIndex);
		cdc.getPath();
		return cdc.getFilename();
	}
}
