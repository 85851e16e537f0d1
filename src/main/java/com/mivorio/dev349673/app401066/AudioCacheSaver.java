/*
 * Persists a cache map for AudioCacheLoader: the map writes itself into a Parcel, and the
 * marshalled bytes replace the private file FILENAME. The result is broadcast as SAVED or ERROR,
 * with FILENAME so callers can match it.
 */
package com.mivorio.dev349673.app401066;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.OutputStream;

/**
 * Writes the AudioCacheMap extra AUDIO_CACHE to the app's private file FILENAME and answers SAVED
 * or ERROR, with FILENAME, as broadcasts.
 */
public class AudioCacheSaver extends IntentService {
    private static final String EXTRA = "com.mivorio.dev349673.app401066.extra.";

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String name = intent.getStringExtra(EXTRA + "FILENAME");
        String result = "SAVED";
        final Parcel parcel = Parcel.obtain();
        try (OutputStream out = openFileOutput(name, MODE_PRIVATE)) {
            // writeToParcel puts the entry count first, then each URL and its item, which is the
            // order AudioCacheMap(Parcel) reads back.
            intent.<AudioCacheMap>getParcelableExtra(EXTRA + "AUDIO_CACHE").writeToParcel(parcel, 0);
            out.write(parcel.marshall());
        } catch (Exception e) {
            result = "ERROR";
        }
        parcel.recycle();
        sendBroadcast(new Intent("com.mivorio.dev349673.app401066.AudioCacheSaver.broadcast." + result)
                .putExtra(EXTRA + "FILENAME", name));
    }
}
