/*
 * Holds one track and carries it between components as a Parcelable. An item is built from an
 * AudioItemBuilder or read from a Parcel, and writeToParcel and the Parcel constructor must list
 * the fields in the same order. The source type and the URL prefix decide whether the item is
 * treated as an asset, a live stream or a downloadable file.
 */
package com.mivorio.dev349673.app401066;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One playlist track: its location, its source type and the text shown for it.
 */
public final class AudioItem implements Parcelable {
  public static final Parcelable.Creator CREATOR = new AudioItemCreator();

  String id = "";
  String url = "";
  String title = "";
  AudioSourceType sourceType = AudioSourceType.URI;
  String artist = "";
  String album = "";
  String artworkUrl = "";
  int duration;
  String details = "";
  String genre = "";
  String year = "";

  AudioItem() {}

  /**
   * Copies eight fields; details, genre and year keep their empty defaults.
   */
  AudioItem(AudioItemBuilder builder) {
    id = builder.id;
    url = builder.url;
    title = builder.title;
    sourceType = builder.sourceType;
    artist = builder.artist;
    album = builder.album;
    artworkUrl = builder.artworkUrl;
    duration = builder.duration;
  }

  AudioItem(Parcel in) {
    id = in.readString();
    url = in.readString();
    title = in.readString();
    // The source type is stored by its constant name, and valueOf throws for a name that is no
    // longer in AudioSourceType.
    sourceType = AudioSourceType.valueOf(in.readString());
    artist = in.readString();
    album = in.readString();
    artworkUrl = in.readString();
    duration = in.readInt();
    details = in.readString();
    genre = in.readString();
    year = in.readString();
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(id);
    out.writeString(url);
    out.writeString(title);
    out.writeString(sourceType.name());
    out.writeString(artist);
    out.writeString(album);
    out.writeString(artworkUrl);
    out.writeInt(duration);
    out.writeString(details);
    out.writeString(genre);
    out.writeString(year);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Two items are the same track when their ids match; a null item matches nothing.
   */
  static boolean isSameItem(AudioItem a, AudioItem b) {
    // Only ids are compared, so two entries with the same id but different URLs count as one
    // track.
    return a != null && b != null && a.id.equals(b.id);
  }

  String getId() {
    return id;
  }

  String getUri() {
    return url;
  }

  String getTitle() {
    return title;
  }

  String getArtist() {
    return artist;
  }

  String getAlbum() {
    return album;
  }

  String getGenre() {
    return genre;
  }

  String getYear() {
    return year;
  }

  /**
   * The track's description.
   */
  String getDetails() {
    return details;
  }

  AudioSourceType getSourceType() {
    return sourceType;
  }

  boolean isUrl() {
    return url.startsWith("http://") || url.startsWith("https://");
  }

  boolean isAsset() {
    return sourceType == AudioSourceType.ASSET;
  }

  /**
   * Only plain files on a web server can be downloaded; streams and assets cannot.
   */
  boolean isDownloadable() {
    // For example, a STREAM item with an https address is not downloadable, and neither is a URI
    // item whose address is a local file path.
    return sourceType == AudioSourceType.URI && isUrl();
  }
}
