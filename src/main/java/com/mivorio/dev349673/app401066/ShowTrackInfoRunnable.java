package com.mivorio.dev349673.app401066;

/**
 * Shows track info from the item's title and details only. Artist, album, year and stream stats
 * are blanked.
 */
final class ShowTrackInfoRunnable implements Runnable {
    final Radio75485 radio;
    final AudioItem item;

    ShowTrackInfoRunnable(Radio75485 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        Radio75485.access$4200(this.radio);
        Radio75485.access$5000(this.radio);
        this.radio.trackInfoTitle = this.item.getTitle();
        this.radio.trackInfoArtist = "";
        this.radio.trackInfoAlbum = "";
        this.radio.trackInfoYear = "";
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDetails = this.item.getDetails();
        Radio75485.access$4600(this.radio);
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
    }
}
