package com.mivorio.dev349673.app401066;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A playlist as stored in an app-private JSON file, with the time it was taken. The playlist
 * manager writes it on save and loads it back; state tells the manager how the work ended, and
 * another thread may set it to CANCELLED while a load runs.
 */
public class PlaylistFile {
  public volatile WorkState state = WorkState.PENDING;
  /**
   * When the playlist was taken, in ms since the epoch.
   */
  public long timestamp;
  String id;
  String name;
  Playlist.Settings settings = new Playlist.Settings();
  ArrayList<AudioItem> tracks = new ArrayList<AudioItem>();
  int currentTrack = -1;

  public PlaylistFile() {}

  public PlaylistFile(Playlist playlist) {
    timestamp = System.currentTimeMillis();
    id = playlist.getId();
    name = playlist.getName();
    settings = playlist.getSettings();
    tracks = playlist.getTracks();
    currentTrack = playlist.getCurrentTrackIndex();
  }

  boolean isCancelled() {
    return state == WorkState.CANCELLED;
  }

  void write(DataOutputStream out) throws IOException {
    try {
      JSONArray items = new JSONArray();
      for (AudioItem item : tracks) {
        items.put(new JSONObject().put("id", item.id).put("url", item.url)
            .put("title", item.title).put("details", item.details)
            .put("sourceType", item.sourceType.name()).put("artist", item.artist)
            .put("album", item.album).put("genre", item.genre).put("year", item.year)
            .put("artworkUrl", item.artworkUrl).put("duration", item.duration));
      }
      JSONObject json = new JSONObject().put("timestamp", timestamp).put("id", id)
          .put("name", name).put("path", settings.path).put("ownerClass", settings.ownerClass)
          .put("loadMode", settings.loadMode.name())
          .put("shuffleMode", settings.shuffleMode.name())
          .put("repeatMode", settings.repeatMode.name())
          .put("currentTrack", currentTrack).put("tracks", items);
      out.write(json.toString().getBytes("UTF-8"));
    } catch (JSONException e) {
      throw new IOException(e);
    }
  }

  /**
   * Reads the file written by write. A missing file throws FileNotFoundException; content that
   * is not such a playlist leaves state ERROR, a cancel leaves it CANCELLED, else it ends DONE.
   */
  void load(Context context, String fileName) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    InputStream in = context.openFileInput(fileName);
    try {
      state = WorkState.RUNNING;
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) != -1 && !isCancelled(); ) {
        bytes.write(buffer, 0, n);
      }
    } finally {
      in.close();
    }
    if (isCancelled()) {
      return;
    }
    try {
      JSONObject json = new JSONObject(bytes.toString("UTF-8"));
      timestamp = json.getLong("timestamp");
      id = json.getString("id");
      name = json.getString("name");
      settings.path = json.getString("path");
      settings.ownerClass = json.getString("ownerClass");
      settings.loadMode = LoadMode.valueOf(json.getString("loadMode"));
      settings.shuffleMode = PlaylistMode.valueOf(json.getString("shuffleMode"));
      settings.repeatMode = RepeatMode.valueOf(json.getString("repeatMode"));
      currentTrack = json.getInt("currentTrack");
      JSONArray items = json.getJSONArray("tracks");
      for (int i = 0; i < items.length(); i++) {
        JSONObject o = items.getJSONObject(i);
        AudioItem item = new AudioItem();
        item.id = o.getString("id");
        item.url = o.getString("url");
        item.title = o.getString("title");
        item.details = o.getString("details");
        item.sourceType = AudioSourceType.valueOf(o.getString("sourceType"));
        item.artist = o.getString("artist");
        item.album = o.getString("album");
        item.genre = o.getString("genre");
        item.year = o.getString("year");
        item.artworkUrl = o.getString("artworkUrl");
        item.duration = o.getInt("duration");
        tracks.add(item);
      }
      if (state == WorkState.RUNNING) {
        state = WorkState.DONE;
      }
    } catch (JSONException | IllegalArgumentException e) {
      state = WorkState.ERROR;
    }
  }
}
