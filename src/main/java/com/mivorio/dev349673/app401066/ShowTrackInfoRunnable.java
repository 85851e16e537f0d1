/*
 * Shows the track info dialog with only the item's title and details, clearing every other field
 * and the scroll position, after removing dialog 3 and forgetting the pending task and item.
 */
package com.mivorio.dev349673.app401066;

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
        this.radio.trackInfoTask = null;
        this.radio.gettingTrackInfoItem = null;
        this.radio.trackInfoTitle = this.item.getTitle();
        this.radio.trackInfoArtist = "";
        this.radio.trackInfoAlbum = "";
        this.radio.trackInfoYear = "";
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoDescription = this.item.getDetails();
        this.radio.trackInfoScrollY = 0;
        // Set before showDialog(2), as in ShowInfoCallback and PlaylistInfoCallback.
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
    }
}
