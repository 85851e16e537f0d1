package com.mivorio.dev349673.app401066;

/**
 * Receives a station's status; StreamItem.emptyItem() when it could not be read.
 */
interface MetadataCallback {
    void onMetadata(StreamItem result);
}
