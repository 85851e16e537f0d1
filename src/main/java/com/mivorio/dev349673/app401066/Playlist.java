package com.mivorio.dev349673.app401066;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

/**
 * An ordered list of tracks with a current track, a shuffle mode and a repeat mode. It is built
 * by PlaylistExpander and stored by PlaylistFile.
 */
public class Playlist {

  /**
   * What a playlist was built with: its path (folder and file name), its owner screen and its
   * modes. PlaylistExpander carries it from one build of a playlist to the next.
   */
  static final class Settings {
    String path = "";
    String ownerClass = "";
    LoadMode loadMode = LoadMode.AUTOMATIC;
    PlaylistMode shuffleMode = PlaylistMode.SEQUENTIAL;
    RepeatMode repeatMode = RepeatMode.OFF;
  }

  private static final Random random = new Random();

  private final String id;
  private final String name;
  private final Settings settings;
  private final ArrayList<AudioItem> tracks;
  private int currentTrack = -1;
  private PlaybackState playerState = PlaybackState.Stopped;

  Playlist(String id, String name, Settings settings, ArrayList<AudioItem> tracks) {
    this.id = id;
    this.name = name;
    this.settings = settings;
    this.tracks = tracks;
  }

  /**
   * Rebuilds a playlist from a loaded file.
   */
  public Playlist(PlaylistFile file, Context context) {
    this(file.id, file.name, file.settings, file.tracks);
    setCurrentTrack(file.currentTrack);
  }

  /**
   * Nothing needs preparing before playlists are compared.
   */
  static void prepare() {}

  /**
   * A playlist can be expanded and saved when the app has its private file folder.
   */
  static boolean isExpandable(Context context) {
    return context.getFilesDir() != null;
  }

  String getId() {
    return id;
  }

  String getName() {
    return name;
  }

  boolean isSamePlaylist(Playlist other) {
    return other != null && id.equals(other.id);
  }

  Settings getSettings() {
    return settings;
  }

  ArrayList<AudioItem> getTracks() {
    return tracks;
  }

  int size() {
    return tracks.size();
  }

  boolean isValidIndex(int index) {
    return index >= 0 && index < tracks.size();
  }

  AudioItem getItem(int index) {
    return isValidIndex(index) ? tracks.get(index) : null;
  }

  int indexOf(AudioItem item) {
    for (int i = 0; i < tracks.size(); i++) {
      if (AudioItem.isSameItem(tracks.get(i), item)) {
        return i;
      }
    }
    return -1;
  }

  int indexOfUri(String uri) {
    for (int i = 0; i < tracks.size(); i++) {
      if (tracks.get(i).getUri().equals(uri)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * -1 when no track is current.
   */
  int getCurrentTrackIndex() {
    return currentTrack;
  }

  /**
   * An index out of range leaves no current track.
   */
  void setCurrentTrack(int index) {
    currentTrack = isValidIndex(index) ? index : -1;
  }

  boolean isCurrentTrack(int index) {
    return index != -1 && index == currentTrack;
  }

  AudioItem getCurrentItem() {
    return getItem(currentTrack);
  }

  /**
   * The current item, as PlaylistExpander takes it over into a new build.
   */
  AudioItem getCurrentTrack() {
    return getCurrentItem();
  }

  /**
   * The current track's index, as PlaylistExpander takes it over into a new build.
   */
  int getPosition() {
    return currentTrack;
  }

  /**
   * Moves to the next track. A completed track is played again under ONE_TRACK; at the end of
   * the list a manual move or ALL_TRACKS wraps to the first track, while a completed track under
   * OFF stays and returns false. SHUFFLE picks another track at random.
   */
  boolean next(AdvanceReason reason) {
    if (tracks.isEmpty()) {
      return false;
    }
    if (reason == AdvanceReason.COMPLETED && settings.repeatMode == RepeatMode.ONE_TRACK
        && currentTrack != -1) {
      return true;
    }
    if (settings.shuffleMode == PlaylistMode.SHUFFLE) {
      return shuffle();
    }
    int index = currentTrack + 1;
    if (index >= tracks.size()) {
      if (reason == AdvanceReason.COMPLETED && settings.repeatMode == RepeatMode.OFF) {
        return false;
      }
      index = 0;
    }
    currentTrack = index;
    return true;
  }

  /**
   * Moves to the previous track, wrapping from the first to the last. SHUFFLE picks another
   * track at random.
   */
  boolean previous() {
    if (tracks.isEmpty()) {
      return false;
    }
    if (settings.shuffleMode == PlaylistMode.SHUFFLE) {
      return shuffle();
    }
    currentTrack = currentTrack > 0 ? currentTrack - 1 : tracks.size() - 1;
    return true;
  }

  /**
   * Picks any track but the current one (the only one, in a list of one).
   */
  private boolean shuffle() {
    int size = tracks.size();
    currentTrack = size == 1 ? 0 : (currentTrack + 1 + random.nextInt(size - 1)) % size;
    return true;
  }

  PlaylistMode getShuffleMode() {
    return settings.shuffleMode;
  }

  void setShuffleMode(PlaylistMode mode) {
    settings.shuffleMode = mode;
  }

  RepeatMode getRepeatMode() {
    return settings.repeatMode;
  }

  void setRepeatMode(RepeatMode mode) {
    settings.repeatMode = mode;
  }

  PlaybackState getPlayerState() {
    return playerState;
  }

  void setPlaybackState(PlaybackState state) {
    playerState = state;
  }

  /**
   * The folder that holds the playlist's asset tracks: its path up to the last slash.
   */
  String getAudioFolder() {
    int slash = settings.path.lastIndexOf('/');
    return slash == -1 ? "" : settings.path.substring(0, slash);
  }

  /**
   * The cache key of a track: its uri. Null for an index out of range.
   */
  String getLocation(int index) {
    AudioItem item = getItem(index);
    return item == null ? null : item.getUri();
  }
}
