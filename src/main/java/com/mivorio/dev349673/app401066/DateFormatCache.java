package com.mivorio.dev349673.app401066;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class DateFormatCache {
  /**
   * Each thread gets its own map, since SimpleDateFormat isn't thread-safe. The SoftReference lets
   * GC reclaim the map.
   */
  private static final ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>> formatCache = new DateFormatThreadLocal();

  public static SimpleDateFormat getFormat(String pattern, boolean localized) {
    Map<String, SimpleDateFormat> formats = formatCache.get().get();
    // Rebuild the map if the softly held one was cleared.
    if (formats == null) {
      formats = new HashMap<String, SimpleDateFormat>();
      formatCache.set(new SoftReference<Map<String, SimpleDateFormat>>(formats));
    }
    SimpleDateFormat format = formats.get(pattern);
    // The cache key is the pattern only, so on each thread the first localized flag used for a
    // pattern wins.
    if (format == null) {
      if (localized) {
        format = new SimpleDateFormat(pattern, Locale.getDefault());
      } else {
        format = new SimpleDateFormat(pattern, Locale.US);
      }
      // Every cached format parses and prints in UTC.
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      formats.put(pattern, format);
    }
    return format;
  }
}
