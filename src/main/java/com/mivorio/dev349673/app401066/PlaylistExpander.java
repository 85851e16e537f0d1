package com.mivorio.dev349673.app401066;

import android.content.Context;

import java.util.ArrayList;

/**
 * Builds a Playlist. A screen starts one from the playlist's path and modes; the playlist
 * manager starts one from an existing playlist's id and name, takes over its settings, tracks
 * and current track, and adds the tracks named by the resource arrays. The manager may cancel
 * it from another thread.
 */
public class PlaylistExpander {
  private String id;
  private String name;
  private Playlist.Settings settings = new Playlist.Settings();
  private ArrayList<AudioItem> tracks = new ArrayList<AudioItem>();
  private AudioItem currentItem;
  private int currentIndex = -1;
  private volatile WorkState state = WorkState.PENDING;

  /**
   * The id and name come from the path given to setPath.
   */
  public PlaylistExpander(Context context) {}

  public PlaylistExpander(String id, String name) {
    this.id = id;
    this.name = name;
  }

  /**
   * The path names the playlist: it is its id, the part after the last slash is its name and
   * the part before it the folder of its asset tracks.
   */
  PlaylistExpander setPath(String path) {
    settings.path = path;
    id = path;
    name = path.substring(path.lastIndexOf('/') + 1);
    return this;
  }

  /**
   * A playlist keeps no context.
   */
  PlaylistExpander setContext(Context context) {
    return this;
  }

  PlaylistExpander setLoadMode(LoadMode mode) {
    settings.loadMode = mode;
    return this;
  }

  PlaylistExpander setPlaylistMode(PlaylistMode mode) {
    settings.shuffleMode = mode;
    return this;
  }

  PlaylistExpander setRepeatMode(RepeatMode mode) {
    settings.repeatMode = mode;
    return this;
  }

  PlaylistExpander setOwnerClass(String className) {
    settings.ownerClass = className;
    return this;
  }

  PlaylistExpander setSettings(Playlist.Settings settings) {
    this.settings = settings;
    return this;
  }

  PlaylistExpander with(ArrayList<AudioItem> tracks) {
    this.tracks = new ArrayList<AudioItem>(tracks);
    return this;
  }

  /**
   * The item to keep current when it is among the built tracks.
   */
  PlaylistExpander with(AudioItem currentItem) {
    this.currentItem = currentItem;
    return this;
  }

  /**
   * The index to keep current when the current item is not found.
   */
  PlaylistExpander with(int currentIndex) {
    this.currentIndex = currentIndex;
    return this;
  }

  /**
   * Adds one track per entry of the four arrays; a type is an AudioSourceType name and a track
   * is identified by its file. Stops early once cancelled.
   */
  PlaylistExpander addTracks(String[] files, String[] titles, String[] descs, String[] types) {
    if (state == WorkState.PENDING) {
      state = WorkState.RUNNING;
    }
    for (int i = 0; i < files.length && state != WorkState.CANCELLED; i++) {
      AudioItem item = new AudioItem();
      item.id = files[i];
      item.url = files[i];
      item.title = titles[i];
      item.details = descs[i];
      item.sourceType = AudioSourceType.valueOf(types[i]);
      tracks.add(item);
    }
    return this;
  }

  /**
   * Null once cancelled.
   */
  Playlist build() {
    if (state == WorkState.CANCELLED) {
      return null;
    }
    state = WorkState.DONE;
    Playlist playlist = new Playlist(id, name, settings, tracks);
    int index = playlist.indexOf(currentItem);
    playlist.setCurrentTrack(index != -1 ? index : currentIndex);
    return playlist;
  }

  boolean isPending() {
    return state == WorkState.PENDING;
  }

  boolean isRunning() {
    return state == WorkState.RUNNING;
  }

  boolean isCancelled() {
    return state == WorkState.CANCELLED;
  }

  void cancel() {
    state = WorkState.CANCELLED;
  }
}
