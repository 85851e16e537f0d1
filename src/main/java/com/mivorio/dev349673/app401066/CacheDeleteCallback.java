package com.mivorio.dev349673.app401066;

final class CacheDeleteCallback implements CacheDeleteListener {
  final AudioCacheService service;
  final String url;
  final String filePath;

  CacheDeleteCallback(AudioCacheService service, String url, String filePath) {
    this.service = service;
    this.url = url;
    this.filePath = filePath;
  }

  @Override
  public final void onDeleteResult(boolean deleted) {
    // On success the entry is reset to READY and a deleted broadcast goes out; on failure only an
    // error message naming filePath is sent.
    if (deleted) {
      service.cache.putBoolean(url, false);
      service.cache.putEntry(url, CacheState.READY);
      service.broadcastDeleted(url, filePath);
      return;
    }
    service.broadcastErrorMessage(url,
        service.getString(R.string.unable_to_delete_file, filePath));
  }
}
