package com.mivorio.dev349673.app401066;

import java.util.Locale;

/**
 * Formats a play time for the time display.
 */
final class TimeFormat {
  private TimeFormat() {}

  /**
   * Milliseconds as m:ss, or h:mm:ss from one hour on; for example 65000 gives "1:05".
   */
  static String format(int ms) {
    int s = ms / 1000;
    return s >= 3600
        ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        : String.format(Locale.US, "%d:%02d", s / 60, s % 60);
  }
}
