/*
 * Reacts to a stream url refresh. A usable new url replaces the current item's url and tells the
 * service. A null, empty or "unspecified" url counts as a failure, may fall back to currentUrl,
 * and switches to the retry interval. Either way, the pending refresh is cancelled, and the next
 * one is scheduled only while failures stay below the network's attempt limit.
 */
package com.mivorio.dev349673.app401066;

final class StreamRefreshHandler implements StreamRefreshListener {
  final AudioService service;

  StreamRefreshHandler(AudioService audioService) {
    service = audioService;
  }

  @Override
  public final void onRefresh(String newUrl, String currentUrl) {
    long refreshInterval;
    boolean isWifi = NetworkUtils.isWifi(service);
    refreshInterval = isWifi ? AudioService.REFRESH_INTERVAL_WIFI : AudioService.REFRESH_INTERVAL_MOBILE;
    // The normal interval has a 10 s floor: 5000 becomes 10000.
    if (refreshInterval < 10000L) {
      refreshInterval = 10000L;
    }
    if (newUrl == null || "".equals(newUrl) || "unspecified".equalsIgnoreCase(newUrl)) {
      if (currentUrl != null && !"".equals(currentUrl) && !"unspecified".equalsIgnoreCase(currentUrl)
          && (service.currentItem == null || !currentUrl.equals(service.currentItem.getUri()))) {
        AudioItemBuilder builder = new AudioItemBuilder(service.currentItem);
        builder.url = currentUrl;
        service.currentItem = builder.build();
        service.updateNotification(service.buildNotification());
        service.notifyItemChanged();
      }
      // Failures only accumulate here; a successful url does not reset the count.
      service.refreshFailures += 1;
      // The retry interval replaces the normal one, so the 10 s floor does not apply to it;
      // instead it is capped at 60 s.
      refreshInterval = isWifi ? AudioService.RETRY_INTERVAL_WIFI : AudioService.RETRY_INTERVAL_MOBILE;
      if (refreshInterval > 60000L) {
        refreshInterval = 60000L;
      }
    } else {
      boolean urlChanged = (service.currentItem == null || !newUrl.equals(service.currentItem.getUri()));
      if (urlChanged) {
        AudioItemBuilder builder = new AudioItemBuilder(service.currentItem);
        builder.url = newUrl;
        service.currentItem = builder.build();
        service.updateNotification(service.buildNotification());
        service.notifyItemChanged();
      }
      service.onStreamUrlUpdated();
    }
    // Cancelling before rescheduling keeps at most one refresh pending.
    service.cancelPendingRefresh();
    int maxTries = isWifi ? AudioService.MAX_REFRESH_ATTEMPTS_WIFI : AudioService.MAX_REFRESH_ATTEMPTS_MOBILE;
    // With a limit of 3, a third failure stops further scheduling.
    if (service.refreshFailures < maxTries) {
      service.scheduleStreamRefresh(service.currentItem.getId(), refreshInterval);
    }
    service.updateRefreshState();
  }
}
