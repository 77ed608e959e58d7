/*
 * Carries a manual chapter's section, title and filename as a Parcelable, so it can be written to
 * a Parcel and rebuilt through CREATOR.
 */
package com.solbelix.vexhub.manual.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ManualChapter implements Parcelable {

	String mSection, mTitle, mFilename;
	
	public ManualChapter(String section, String title, String filename) {
		mSection = section;
		mTitle = title;
		mFilename = filename;
	}
	
	protected ManualChapter(Parcel in) {
		// Reads the three strings in the same order that writeToParcel writes them; changing one
		// order without the other would swap the fields.
		mSection = in.readString();
		mTitle = in.readString();
		mFilename = in.readString();
	}
	
	public String getSection() {
		return mSection;
	}
	public String getTitle() {
		return mTitle;
	}
	public String getFilename() {
		return mFilename;
	}
	
	@Override
	public int describeContents() {
	    // Zero, because the parcel holds no file descriptors.
	    return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mSection);
		dest.writeString(mTitle);
		dest.writeString(mFilename);
	}
	
	public static final Creator<ManualChapter> CREATOR = new Creator<ManualChapter>() {
        @Override
        public ManualChapter createFromParcel(Parcel source) {
        	return new ManualChapter(source);
        }
		@Override
		public ManualChapter[] newArray(int size) {
			return new ManualChapter[size];
		}
    };
}
