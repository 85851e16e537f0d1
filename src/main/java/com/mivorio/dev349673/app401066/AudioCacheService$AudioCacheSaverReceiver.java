package com.mivorio.dev349673.app401066;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles AudioCacheSaver results, but only those for savingFile. Saved, cancelled and error
 * outcomes each clear the saving state and then start any pending load. That way a failed or
 * cancelled save still lets selectFile switch files.
 */
public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver
    {

        final AudioCacheService service;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String s;
            String s1;
            String s2;
            s = intent.getAction();
            if ("com.mivorio.dev349673.app401066.AudioCacheSaver.broadcast.SAVED".equals(s))
            {
                s2 = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FILENAME");
                if (s2 != null && s2.equals(service.savingFile))
                {
                    service.broadcastSaved(s2);
                    service.saving = false;
                    service.savingFile = "";
                    // The saving state is cleared before the load starts. pendingLoad is cleared
                    // after it as well, which also drops it when startLoading skipped the name
                    // because it was already loading.
                    if (service.pendingLoad != null && service.pendingLoad.length() > 0)
                    {
                        service.startLoading(service.pendingLoad);
                        service.pendingLoad = "";
                    }
                }
            } else
            if ("com.mivorio.dev349673.app401066.AudioCacheSaver.broadcast.CANCELLED".equals(s))
            {
                s1 = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FILENAME");
                if (s1 != null && s1.equals(service.savingFile))
                {
                    service.broadcastCancelled(s1);
                    service.saving = false;
                    service.savingFile = "";
                    if (service.pendingLoad != null && service.pendingLoad.length() > 0)
                    {
                        service.startLoading(service.pendingLoad);
                        service.pendingLoad = "";
                    }
                }
            } else
            if ("com.mivorio.dev349673.app401066.AudioCacheSaver.broadcast.ERROR".equals(s))
            {
                String s3 = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FILENAME");
                if (s3 != null && s3.equals(service.savingFile))
                {
                    // This error broadcast carries an empty FILE extra, so the saved file name is
                    // not passed on.
                    service.broadcastError();
                    service.saving = false;
                    service.savingFile = "";
                    if (service.pendingLoad != null && service.pendingLoad.length() > 0)
                    {
                        service.startLoading(service.pendingLoad);
                        service.pendingLoad = "";
                    }
                }
            }
        }

        public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService audiocacheservice)
        {
            super();
            service = audiocacheservice;
        }

    }
