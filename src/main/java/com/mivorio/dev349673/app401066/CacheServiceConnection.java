/*
 * Binds the activity to the audio cache service: on connect it stores the service, marks the
 * binding and picks the cache file; on disconnect it clears both.
 */
package com.mivorio.dev349673.app401066;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
    final Radio75485 radio;

    CacheServiceConnection(Radio75485 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.radio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.radio.bindRequested = true;
        // Runs after the field is assigned, so the activity already holds the service the file is
        // chosen on.
        this.radio.audioCacheService.selectFile("Radio75485_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.radio.bindRequested = false;
        this.radio.audioCacheService = null;
    }
}
