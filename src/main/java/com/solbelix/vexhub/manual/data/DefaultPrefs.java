/*
 * Reads and writes the font size setting as a string in the app's default SharedPreferences, under
 * a key taken from string resources.
 */
package com.solbelix.vexhub.manual.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solbelix.vexhub.R;

public class DefaultPrefs {
	private SharedPreferences mPrefs;
	private Context mContext;
	
	public DefaultPrefs(Context ctx) {
		mContext = ctx;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	
	public String getFontSize() {
		// Falls back to the medium font string resource when nothing has been stored yet.
		return mPrefs.getString(
	    		mContext.getResources().getString(R.string.default_prefs_key_font_size), 
	    		mContext.getResources().getString(R.string.pref_font_medium)
	    	);
	}
	public void setFontSize(String fontSize) {
		
		SharedPreferences.Editor edit = mPrefs.edit();
		edit.putString(mContext.getResources().getString(R.string.default_prefs_key_font_size), fontSize);
		// commit writes to storage before returning.
		edit.commit();
	}
}
