/*
 * Holds one track's tag strings and URL as an immutable value built by PlaylistEntryBuilder. Every
 * null builder field becomes "", so readers need no null checks.
 */
package com.mivorio.dev349673.app401066;

/**
 * One track's tags, or the stream URL that a playlist file names. Fields are never null.
 */
final class PlaylistEntry {
    /**
     * One shared instance with every field set to ""; empty() returns it instead of building a new
     * object each time.
     */
    private static final PlaylistEntry EMPTY = new PlaylistEntryBuilder().build();

    final String title;
    final String artist;
    final String album;
    final String year;
    final String duration;
    final String genre;
    final String url;

    /**
     * A field the builder never set arrives as null and is stored as "".
     */
    PlaylistEntry(PlaylistEntryBuilder builder) {
        title = nonNull(builder.title);
        artist = nonNull(builder.artist);
        album = nonNull(builder.album);
        year = nonNull(builder.year);
        duration = nonNull(builder.duration);
        genre = nonNull(builder.genre);
        url = nonNull(builder.url);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    static PlaylistEntry empty() {
        return EMPTY;
    }

    String getTitle() { return title; }
    String getArtist() { return artist; }
    String getAlbum() { return album; }
    String getYear() { return year; }
    String getDuration() { return duration; }
    String getGenre() { return genre; }
    String getUrl() { return url; }
}
