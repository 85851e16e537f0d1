package com.mivorio.dev349673.app401066;

/**
 * Receives a live stream's refreshed URL and the URL it was resolved from.
 */
interface StreamRefreshListener {
    void onRefresh(String newUrl, String currentUrl);
}
