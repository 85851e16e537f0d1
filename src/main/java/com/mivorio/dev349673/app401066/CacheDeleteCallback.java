package com.mivorio.dev349673.app401066;

final class CacheDeleteCallback implements CacheDeleteListener {
  final AudioCacheService service;
  final String fileName;
  final String origFileName;

  CacheDeleteCallback(AudioCacheService svc, String name, String origName) {
    service = svc;
    fileName = name;
    origFileName = origName;
  }

  @Override
  public final void onDeleteResult(boolean deleted) {
    // On success the entry is reset to READY and a deleted broadcast goes out; on failure only an
    // error message naming origFileName is sent.
    if (deleted) {
      service.cache.putBoolean(fileName, false);
      service.cache.putEntry(fileName, CacheState.READY);
      service.broadcastDeleted(fileName, origFileName);
      return;
    }
    service.broadcastErrorMessage(fileName,
        service.getString(R.string.unable_to_delete_file, origFileName));
  }
}
