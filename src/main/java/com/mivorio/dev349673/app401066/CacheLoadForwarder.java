/*
 * Relays each cache entry change to the owning service, first as a status broadcast and then to
 * its optional listener.
 */
package com.mivorio.dev349673.app401066;

final class CacheLoadForwarder implements CacheListener {
  final AudioCacheService.AudioCacheLoaderReceiver receiver;

  CacheLoadForwarder(AudioCacheService.AudioCacheLoaderReceiver loaderReceiver) {
    receiver = loaderReceiver;
  }

  @Override
  public final void onEntryChanged(String id, CacheState state) {
    receiver.service.broadcastStatusChange(id, state);
    // The broadcast always happens; the listener call is skipped when none is set.
    if (receiver.service.listener != null) {
      receiver.service.listener.onEntryChanged(id, state);
    }
  }
}
