package com.mivorio.dev349673.app401066;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles AudioCacheLoader results. Results whose filename does not match loadingFile are ignored,
 * so a result from an older load cannot replace the cache.
 */
public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver
    {

        final AudioCacheService service;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String s = intent.getAction();
            if ("com.mivorio.dev349673.app401066.AudioCacheLoader.broadcast.LOADED".equals(s))
            {
                String s1 = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FILENAME");
                if (s1 != null && s1.equals(service.loadingFile))
                {
                    service.loadedFile = s1;
                    // The loaded map replaces service.cache completely; the previous map and the
                    // listener attached to it are dropped.
                    service.cache = (AudioCacheMap)intent.getParcelableExtra("com.mivorio.dev349673.app401066.extra.AUDIO_CACHE");
                    if (s1.equals(service.pendingLoad))
                        service.pendingLoad = "";
                    // A listener has to be attached again, because the forwarder added in onCreate
                    // stayed on the replaced map.
                    service.cache.addListener(new CacheLoadForwarder(this));
                    service.broadcastLoaded(s1);
                    service.loading = false;
                    service.loadingFile = "";
                }
            } else
            if ("com.mivorio.dev349673.app401066.AudioCacheLoader.broadcast.CANCELLED".equals(s))
            {
                String s2 = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FILENAME");
                if (s2 != null && s2.equals(service.loadingFile))
                {
                    service.broadcastCancelled(s2);
                    service.loading = false;
                    service.loadingFile = "";
                }
            } else
            if ("com.mivorio.dev349673.app401066.AudioCacheLoader.broadcast.ERROR".equals(s))
            {
                String s3 = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FILENAME");
                if (s3 != null && s3.equals(service.loadingFile))
                {
                    service.broadcastError();
                    service.loading = false;
                    service.loadingFile = "";
                }
            }
        }

        public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService audiocacheservice)
        {
            super();
            service = audiocacheservice;
        }

    }
