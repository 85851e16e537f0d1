package com.mivorio.dev349673.app401066;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the screens' view mode from the default shared preferences ("view_mode").
 */
final class ViewModeHelper {

  /**
   * The stored view mode, or defaultMode when none is stored.
   */
  String getViewMode(Context context, String defaultMode) {
    return PreferenceManager.getDefaultSharedPreferences(context).getString("view_mode", defaultMode);
  }

  /**
   * True when mode is the stored view mode or, with none stored, in any case.
   */
  boolean isViewMode(Context context, String mode) {
    return mode.equals(getViewMode(context, mode));
  }
}
