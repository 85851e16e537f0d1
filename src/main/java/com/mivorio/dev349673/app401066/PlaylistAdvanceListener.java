package com.mivorio.dev349673.app401066;

/**
 * Receives the entry that a background task read: an asset's tags, or the stream a playlist file
 * points at.
 */
interface PlaylistAdvanceListener {
    void onEntryLoaded(PlaylistEntry entry);
}
