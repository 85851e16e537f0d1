package com.mivorio.dev349673.app401066;

import android.app.Activity;
import android.content.Context;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar and menu helpers shared by the screens. The app has one theme, set in the manifest.
 */
final class UiHelper {
  private UiHelper() {}

  /**
   * The app's label.
   */
  static String getAppTitle(Context context, int themeId) {
    return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
  }

  static int getThemeId(Context context) {
    return context.getApplicationInfo().theme;
  }

  /**
   * Shows the up arrow when asked. Every view mode shows the same action bar.
   */
  static void setupActionBar(ActionBar actionBar, boolean homeAsUp, String viewMode) {
    actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
  }

  /**
   * The manifest's theme already styles the action bar.
   */
  static void applyTheme(ActionBar actionBar, int themeId) {}

  /**
   * The manifest's theme already styles the action bar.
   */
  static void updateActionBar(ActionBar actionBar, int themeId) {}

  /**
   * Home (the up arrow) closes the screen; other items are not handled here.
   */
  static boolean handleMenuItem(Activity activity, MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      activity.finish();
      return true;
    }
    return false;
  }
}
