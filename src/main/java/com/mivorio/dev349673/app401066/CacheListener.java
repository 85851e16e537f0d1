/*
 * Callback for a change to the cache state of a URL's entry.
 */
package com.mivorio.dev349673.app401066;

public interface CacheListener {
    void onEntryChanged(String url, CacheState entry);
}
