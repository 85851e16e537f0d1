/*
 * Mutable holder for AudioItem fields. Copy an existing item or start from the defaults, set
 * fields such as url directly, then call build.
 */
package com.mivorio.dev349673.app401066;

public final class AudioItemBuilder {
  /**
   * The defaults are empty strings, the URI source type and duration 0.
   */
  String id = "";
  String url = "";
  String title = "";
  AudioSourceType sourceType = AudioSourceType.URI;
  String artist = "";
  String album = "";
  String artworkUrl = "";
  int duration = 0;

  public AudioItemBuilder() {}

  /**
   * Copies every field; a null argument throws NullPointerException.
   */
  public AudioItemBuilder(AudioItem existing) {
    id = existing.id;
    url = existing.url;
    title = existing.title;
    sourceType = existing.sourceType;
    artist = existing.artist;
    album = existing.album;
    artworkUrl = existing.artworkUrl;
    duration = existing.duration;
  }

  public final AudioItem build() {
    return new AudioItem(this);
  }
}
