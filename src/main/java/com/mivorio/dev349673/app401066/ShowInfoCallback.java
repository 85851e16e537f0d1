/*
 * Fills the track info fields from a loaded playlist entry and shows dialog 2, after removing
 * dialog 3 and dropping the pending task.
 */
package com.mivorio.dev349673.app401066;

final class ShowInfoCallback implements PlaylistAdvanceListener {
    final Radio75485 radio;
    final AudioItem item;

    ShowInfoCallback(Radio75485 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onEntryLoaded(PlaylistEntry entry) {
        this.radio.removeDialog(3);
        this.radio.trackInfoTask = null;
        this.radio.trackInfoTitle = this.item.getTitle();
        // A null entry leaves artist, album and year empty rather than keeping values from an
        // earlier track.
        if (entry != null) {
            this.radio.trackInfoArtist = entry.getArtist();
            this.radio.trackInfoAlbum = entry.getAlbum();
            this.radio.trackInfoYear = entry.getYear();
        } else {
            this.radio.trackInfoArtist = "";
            this.radio.trackInfoAlbum = "";
            this.radio.trackInfoYear = "";
        }
        // Cleared because this path has no stream metadata.
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDescription = this.item.getDetails();
        this.radio.trackInfoScrollY = 0;
        this.radio.showingTrackInfo = true;
        this.radio.gettingTrackInfoItem = null;
        this.radio.showDialog(2);
    }
}
