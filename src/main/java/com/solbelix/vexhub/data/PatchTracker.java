/*
 * Records which numbered patches have been applied, as true flags in a private SharedPreferences
 * file with one key per patch, e.g. patch 7 is stored under "PatchNum7". commit writes
 * synchronously, and deleteAll clears every flag so that all patches read as unapplied again.
 */
package com.solbelix.vexhub.data;

import android.content.Context;
import android.content.SharedPreferences;

public class PatchTracker {
   private static final String CLASSTAG = PatchTracker.class.getSimpleName();

   private static final String FILE_NAME = "PrefsPatches";
   private static final String KEY_PATCH_NUM = "PatchNum";

   private SharedPreferences mPrefs;

   public PatchTracker(Context context) {
      mPrefs = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
   }

   public void deleteAll() {
      SharedPreferences.Editor editor = mPrefs.edit();
      editor.clear();
      editor.commit();
   }

   /**
    * A patch with no stored key reads as false.
    */
   public boolean hasPatchBeenApplied(int patch) {
      return mPrefs.getBoolean(KEY_PATCH_NUM + Integer.toString(patch), false);
   }

   public void setPatchApplied(int patch) {
      SharedPreferences.Editor editor = mPrefs.edit();
      editor.putBoolean(KEY_PATCH_NUM + Integer.toString(patch), true);
      editor.commit();
   }
}
