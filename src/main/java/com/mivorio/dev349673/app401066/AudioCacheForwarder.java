/*
 * CacheListener that relays each entry change to its AudioCacheService: first to the service's
 * broadcastStatusChange, then to the service's own listener when one is set.
 */
package com.mivorio.dev349673.app401066;

final class AudioCacheForwarder implements CacheListener {
    final AudioCacheService service;

    AudioCacheForwarder(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public final void onEntryChanged(String url, CacheState entry) {
        service.broadcastStatusChange(url, entry);
        if (service.listener != null) {
            service.listener.onEntryChanged(url, entry);
        }
    }
}
