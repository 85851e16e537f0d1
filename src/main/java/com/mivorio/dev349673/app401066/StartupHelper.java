package com.mivorio.dev349673.app401066;

import android.app.Activity;

/**
 * Start-up work for a screen once it is created. The app has none.
 */
final class StartupHelper {
  private StartupHelper() {}

  static void init(Activity activity) {}
}
