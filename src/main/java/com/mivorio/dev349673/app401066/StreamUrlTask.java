package com.mivorio.dev349673.app401066;

import android.os.AsyncTask;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Finds the stream a URL leads to: the first entry of a .pls or .m3u file, or else the URL itself
 * (after redirects) when it answers. A PlaylistAdvanceListener gets it as an entry (the empty entry
 * when none was found), a StreamRefreshListener gets it (or null) with the URL it started from.
 */
final class StreamUrlTask extends AsyncTask<String, Void, String> implements CancelableHandle {
  private final PlaylistAdvanceListener entryListener;
  private final StreamRefreshListener refreshListener;
  private String source;

  StreamUrlTask(PlaylistAdvanceListener listener) {
    entryListener = listener;
    refreshListener = null;
  }

  StreamUrlTask(StreamRefreshListener listener) {
    entryListener = null;
    refreshListener = listener;
  }

  static boolean isPlaylistFile(String path) {
    final String name = path.toLowerCase(Locale.US);
    return name.endsWith(".pls") || name.endsWith(".m3u");
  }

  @Override
  protected String doInBackground(String... urls) {
    source = urls[0];
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(source).openConnection();
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return null;
      }
      final String path = connection.getURL().getPath();
      if (!isPlaylistFile(path)) {
        return connection.getURL().toString();
      }
      final boolean pls = path.toLowerCase(Locale.US).endsWith(".pls");
      final BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
      try {
        for (String line; (line = in.readLine()) != null;) {
          line = line.trim();
          // .pls: "File1=url"; .m3u: the first line that is not empty or a comment.
          if (pls ? line.toLowerCase(Locale.US).matches("file\\d+=.+") : line.length() > 0 && !line.startsWith("#")) {
            return pls ? line.substring(line.indexOf('=') + 1).trim() : line;
          }
        }
      } finally {
        in.close();
      }
    } catch (Exception e) {
      // Unreachable or unreadable: nothing found.
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    return null;
  }

  @Override
  protected void onPostExecute(String url) {
    if (entryListener != null) {
      entryListener.onEntryLoaded(url == null ? PlaylistEntry.empty() : new PlaylistEntryBuilder().url(url).build());
    } else {
      refreshListener.onRefresh(url, source);
    }
  }
}
