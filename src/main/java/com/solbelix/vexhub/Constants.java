/*
 * Holds compile-time values shared across the app: return codes, the intent extra key, debug
 * switches, a patch number, a preference key, the SoundPool stream limit and program names.
 */
package com.solbelix.vexhub;

public class Constants {
  // Return values
  public static final int RV_SUCC = 0;
  public static final int RV_FAIL = -1;

  // Intent Extra
  public static final String EXTRA_DOCUMENT = "EXTRA_DOCUMENT";

  // Debug
  public static final boolean DEBUG_DISABLE_ANALYTICS = false;
  public static final boolean DEBUG_USE_PROXY = false;
  public static final boolean DEBUG_CLEAR_DOCUMENTS_DB = false;
  public static final boolean DEBUG_IGNORE_LAST_MODIFIED = false;

  // Patches
  public static final int PATCH_FIX_SEARCH_TABLES = 1;

  // Preferences
  public static final String PREF_ENABLE_SOUNDS = "EnableMatchTimerSounds";

  //Match Timer
  public final static int MAX_NUM_AUDIO_STREAMS = 3;

  // Build config program
  public static final String BUILD_CONFIG_PROGRAM_VRC = "VRC";
  /**
   * Equal to BuildConfig.PROGRAM in this build.
   */
  public static final String BUILD_CONFIG_PROGRAM_VIQ = "VIQ";
}
