package com.mivorio.dev349673.app401066;

/**
 * Download state of one cache entry.
 */
public enum CacheState {
    NONE, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, READY
}
