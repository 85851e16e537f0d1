package com.mivorio.dev349673.app401066;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Copies FileDownloader progress into the cache entry and sends it on under the AudioCache
 * actions. URIs for which the cache's isCached returns false are ignored.
 */
public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver
    {

        final AudioCacheService service;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String s;
            s = intent.getAction();
            // This test stands apart from the else-if chain below. The DOWNLOADED test after it
            // still runs, but it cannot match the same action.
            if ("com.mivorio.dev349673.app401066.FileDownloader.broadcast.DOWNLOADING".equals(s))
            {
                String s1 = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FROM_URI");
                if (s1 != null && s1.length() > 0 && service.cache.isCached(s1))
                {
                    String s2 = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.TO_PATH");
                    service.cache.putEntry(s1, CacheState.DOWNLOADING);
                    service.broadcastDownloading(s1, s2);
                }
            }
            if ("com.mivorio.dev349673.app401066.FileDownloader.broadcast.DOWNLOADED".equals(s))
            {
                String s4 = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FROM_URI");
                if (s4 != null && s4.length() > 0 && service.cache.isCached(s4))
                {
                    String s3 = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.TO_PATH");
                    // The flag is set to true when a download succeeds; deleteCachedFile sets it
                    // back to false.
                    service.cache.putBoolean(s4, true);
                    service.cache.putEntry(s4, CacheState.DOWNLOADED);
                    boolean flag2 = intent.getBooleanExtra("com.mivorio.dev349673.app401066.extra.AUTOPLAY", false);
                    service.broadcastDownloaded(s4, s3, flag2);
                }
            } else
            if ("com.mivorio.dev349673.app401066.FileDownloader.broadcast.CANCELLED".equals(s))
            {
                String s10 = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FROM_URI");
                if (s10 != null && s10.length() > 0 && service.cache.isCached(s10))
                {
                    // Cancelling only updates the entry; no broadcast is sent from here.
                    service.cache.putEntry(s10, CacheState.CANCELLED);
                }
            } else
            if ("com.mivorio.dev349673.app401066.FileDownloader.broadcast.ERROR".equals(s))
            {
                String s5 = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FROM_URI");
                if (s5 != null && s5.length() > 0 && service.cache.isCached(s5))
                {
                    service.cache.putEntry(s5, CacheState.ERROR);
                    String s9 = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.ERROR_MESSAGE");
                    // The downloader's message goes out in the FILE extra through
                    // broadcastFileError, not in ERROR_MESSAGE. Without a message, the generic
                    // error with an empty FILE is sent.
                    if (s9 != null && s9.length() > 0)
                        service.broadcastFileError(s9);
                    else
                        service.broadcastError();
                }
            }
        }

        public AudioCacheService$FileDownloaderReceiver(AudioCacheService audiocacheservice)
        {
            super();
            service = audiocacheservice;
        }

    }
