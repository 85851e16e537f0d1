/*
 * Collects PlaylistEntry fields through chained setters that each return the builder. Fields left
 * unset stay null until build() turns them into "".
 */
package com.mivorio.dev349673.app401066;

final class PlaylistEntryBuilder {
    String title;
    String artist;
    String album;
    String year;
    String duration;
    String genre;
    String url;

    PlaylistEntryBuilder title(String value) { title = value; return this; }
    PlaylistEntryBuilder artist(String value) { artist = value; return this; }
    PlaylistEntryBuilder album(String value) { album = value; return this; }
    PlaylistEntryBuilder year(String value) { year = value; return this; }
    PlaylistEntryBuilder duration(String value) { duration = value; return this; }
    PlaylistEntryBuilder genre(String value) { genre = value; return this; }
    PlaylistEntryBuilder url(String value) { url = value; return this; }

    /**
     * Each call makes a new entry from the current field values, so the builder can be reused.
     */
    PlaylistEntry build() {
        return new PlaylistEntry(this);
    }
}
