package com.mivorio.dev349673.app401066;

import android.content.Context;

/**
 * The player's preferences.
 */
final class PodcastPreferences {
  private PodcastPreferences() {}

  /**
   * The app only streams.
   */
  static PlayerMode getPlayerMode(Context context) {
    return PlayerMode.STREAM;
  }
}
