/*
 * Turns stream metadata for an item into the text of the track info dialog: it removes dialog 3,
 * drops the task, fills the activity's track info fields and shows dialog 2. A missing or empty
 * result shows just the item's title; otherwise the title gains the song title and a block of
 * status and listener counts follows.
 */
package com.mivorio.dev349673.app401066;

final class PlaylistInfoCallback implements MetadataCallback {
    final Radio75485 radio;
    final AudioItem item;

    PlaylistInfoCallback(Radio75485 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onMetadata(StreamItem shoutcastInfo) {
        this.radio.removeDialog(3);
        this.radio.trackInfoTask = null;
        // Both null and the emptyItem() result count as no metadata.
        if (shoutcastInfo == null || shoutcastInfo == StreamItem.emptyItem()) {
            this.radio.trackInfoTitle = this.item.getTitle();
            this.radio.trackInfoShoutcast = "";
        } else {
            String separator = System.getProperty("line.separator");
            if (shoutcastInfo.getSongTitle().length() > 0) {
                // With item title "A" and song "B", the title becomes "A", two line separators,
                // then "B".
                this.radio.trackInfoTitle = this.item.getTitle() + separator + separator + shoutcastInfo.getSongTitle();
            } else {
                this.radio.trackInfoTitle = this.item.getTitle();
            }
            String status;
            if (shoutcastInfo.getStatus() != 0) {
                status = this.radio.getString(R.string.metadata_status_online);
            } else {
                status = this.radio.getString(R.string.metadata_status_offline);
            }
            // Five lines joined by the line separator: status, current and unique listeners, peak,
            // maximum, then bitrate.
            this.radio.trackInfoShoutcast = status + separator + this.radio.getString(R.string.metadata_current_listeners, Integer.valueOf(shoutcastInfo.getCurrentListeners()), Integer.valueOf(shoutcastInfo.getUniqueListeners())) + separator + this.radio.getString(R.string.metadata_peak_listeners, Integer.valueOf(shoutcastInfo.getPeakListeners())) + separator + this.radio.getString(R.string.metadata_max_listeners, Integer.valueOf(shoutcastInfo.getMaxListeners())) + separator + this.radio.getString(R.string.metadata_bitrate, Integer.valueOf(shoutcastInfo.getBitrate()));
        }
        // Blanked so values left from an earlier track do not show.
        this.radio.trackInfoArtist = "";
        this.radio.trackInfoAlbum = "";
        this.radio.trackInfoYear = "";
        this.radio.trackInfoDescription = this.item.getDetails();
        this.radio.trackInfoScrollY = 0;
        this.radio.showingTrackInfo = true;
        this.radio.gettingTrackInfoItem = null;
        this.radio.showDialog(2);
    }
}
