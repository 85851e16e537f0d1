/*
 * Service connection that stores the bound AudioCacheService on the audio service and keeps its
 * bound flag in step with the connection.
 */
package com.mivorio.dev349673.app401066;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerCacheConnection implements ServiceConnection {
  final AudioService service;

  PlayerCacheConnection(AudioService audioService) {
    service = audioService;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder) {
    // The binder must be a ServiceBinder returning an AudioCacheService; otherwise the casts throw
    // ClassCastException.
    service.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
    service.cacheServiceBound = true;
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    // After a disconnect, cacheService is null, so readers must check the flag or the reference.
    service.cacheServiceBound = false;
    service.cacheService = null;
  }
}
