/*
 * Hands out SimpleDateFormat instances cached per thread and keyed by pattern and locale choice,
 * so each thread reuses formatters it alone touches. Every format is set to UTC.
 */
package com.mivorio.dev349673.app401066;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class DateFormatCache {
  private static final ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>> formatCache = new DateFormatThreadLocal();

  public static SimpleDateFormat getFormat(String pattern, boolean localized) {
    Map<String, SimpleDateFormat> formats = formatCache.get().get();
    // The map sits behind a SoftReference, so the garbage collector may clear it under memory
    // pressure; it is then rebuilt empty.
    if (formats == null) {
      formats = new HashMap<String, SimpleDateFormat>();
      formatCache.set(new SoftReference<Map<String, SimpleDateFormat>>(formats));
    }
    // The cache key is the pattern with the localized flag, so each flag gets its own format.
    final String key = localized + pattern;
    SimpleDateFormat format = formats.get(key);
    if (format == null) {
      if (localized) {
        // Localized formats use the device default locale; the others use Locale.US for stable
        // output.
        format = new SimpleDateFormat(pattern, Locale.getDefault());
      } else {
        format = new SimpleDateFormat(pattern, Locale.US);
      }
      // Output is always in UTC. Callers that change the returned format alter the cached copy for
      // later calls on this thread.
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      formats.put(key, format);
    }
    return format;
  }
}
