/*
 * An immutable status reading. The constructor takes the 7.html values in the order StreamInfoTask
 * parses them, with the stream URL first.
 */
package com.mivorio.dev349673.app401066;

/**
 * A Shoutcast station's status, as its 7.html page reports it for one stream URL.
 */
final class StreamItem {
    /**
     * One shared empty item is returned for every failure, so callers can compare against
     * emptyItem() by identity. Its status of 0 makes isOnline false.
     */
    private static final StreamItem EMPTY = new StreamItem("", 0, 0, 0, 0, 0, 0, "");

    private final String streamUrl;
    private final int currentListeners;
    private final int status;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;
    private final String songTitle;

    StreamItem(String streamUrl, int currentListeners, int status, int peakListeners, int maxListeners,
            int uniqueListeners, int bitrate, String songTitle) {
        this.streamUrl = streamUrl;
        this.currentListeners = currentListeners;
        this.status = status;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.uniqueListeners = uniqueListeners;
        this.bitrate = bitrate;
        // A null title is stored as "", so getSongTitle never returns null.
        this.songTitle = songTitle == null ? "" : songTitle;
    }

    static StreamItem emptyItem() {
        return EMPTY;
    }

    String getStreamUrl() { return streamUrl; }
    int getCurrentListeners() { return currentListeners; }
    int getStatus() { return status; }
    /**
     * Any nonzero status counts as online: a status field of 1 reads as online and 0 as offline.
     */
    boolean isOnline() { return status != 0; }
    int getPeakListeners() { return peakListeners; }
    int getMaxListeners() { return maxListeners; }
    int getUniqueListeners() { return uniqueListeners; }
    int getBitrate() { return bitrate; }
    String getSongTitle() { return songTitle; }
}
