/*
 * Handles a metadata result for the current stream. It cancels any pending metadata request,
 * adopts a new stream url when it differs, and schedules the next refresh with a Wi-Fi or mobile
 * interval. On an unusable result, it releases the fallback stream if there is one.
 */
package com.mivorio.dev349673.app401066;

final class StreamMetadataHandler implements MetadataCallback {
  final AudioService service;

  StreamMetadataHandler(AudioService audioService) {
    service = audioService;
  }

  @Override
  public final void onMetadata(StreamItem result) {
    String streamingUrl;
    long refreshInterval;
    // This runs first for every result, so at most one metadata request is pending afterward.
    service.cancelPendingMetadata();
    // A usable result is non-null, not the shared empty item, and has a non-empty stream url.
    if (result != null && result != StreamItem.emptyItem() && (streamingUrl = result.getStreamUrl()) != null
        && !"".equals(streamingUrl)) {
      // An unchanged url skips the rebuild, the notification update and the change notice.
      if (service.currentItem == null || !streamingUrl.equals(service.currentItem.getUri())) {
        AudioItemBuilder builder = new AudioItemBuilder(service.currentItem);
        builder.url = streamingUrl;
        service.currentItem = builder.build();
        service.updateNotification(service.buildNotification());
        service.notifyItemChanged();
      }
      refreshInterval = NetworkUtils.isWifi(service)
          ? AudioService.METADATA_INTERVAL_WIFI : AudioService.METADATA_INTERVAL_MOBILE;
      service.scheduleMetadataRefresh(service.currentItem.getId(), refreshInterval);
    } else if (service.fallbackStream != null) {
      service.releaseTrack(service.fallbackStream.getUri());
      return;
    }
  }
}
