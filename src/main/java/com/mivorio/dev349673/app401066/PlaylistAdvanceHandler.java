/*
 * Applies a resolved playlist entry to the audio service. A usable entry replaces only the current
 * item's url, refreshes the notification and announces the change.
 */
package com.mivorio.dev349673.app401066;

final class PlaylistAdvanceHandler implements PlaylistAdvanceListener {
  final AudioService service;

  PlaylistAdvanceHandler(AudioService audioService) {
    service = audioService;
  }

  @Override
  public final void onEntryLoaded(PlaylistEntry result) {
    // A null result or the shared empty entry leaves the item untouched.
    if (result != null && result != PlaylistEntry.empty()) {
      AudioItemBuilder builder = new AudioItemBuilder(service.currentItem);
      builder.url = result.getUrl();
      service.currentItem = builder.build();
      service.updateNotification(service.buildNotification());
      service.notifyItemChanged();
    }
    // Runs for every outcome, including a null or empty result.
    service.onPlaylistResolved();
  }
}
