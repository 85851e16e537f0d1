/*
 * Loads the cache map that AudioCacheSaver wrote to a file in the app's private files folder. The
 * file's bytes go into a Parcel, and AudioCacheMap's parcel constructor reads them back, so both
 * services must keep the same layout. The answer broadcast always carries FILENAME, so a listener
 * can match it to its request.
 */
package com.mivorio.dev349673.app401066;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Reads the AudioCacheMap saved in the app's private file FILENAME and answers LOADED with the map
 * in AUDIO_CACHE (an empty map while no file was saved yet), or ERROR, as broadcasts.
 */
public class AudioCacheLoader extends IntentService {
    private static final String EXTRA = "com.mivorio.dev349673.app401066.extra.";

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String name = intent.getStringExtra(EXTRA + "FILENAME");
        final Intent answer = new Intent("com.mivorio.dev349673.app401066.AudioCacheLoader.broadcast.LOADED");
        final Parcel parcel = Parcel.obtain();
        try {
            final File file = getFileStreamPath(name);
            AudioCacheMap map = new AudioCacheMap();
            if (file.exists()) {
                final byte[] data = new byte[(int) file.length()];
                try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                    in.readFully(data);
                }
                parcel.unmarshall(data, 0, data.length);
                // Unmarshalling leaves the position at the end of the data, so without this rewind
                // the map constructor would read past it.
                parcel.setDataPosition(0);
                map = new AudioCacheMap(parcel);
            }
            answer.putExtra(EXTRA + "AUDIO_CACHE", map);
        } catch (Exception e) {
            answer.setAction("com.mivorio.dev349673.app401066.AudioCacheLoader.broadcast.ERROR");
        }
        parcel.recycle();
        sendBroadcast(answer.putExtra(EXTRA + "FILENAME", name));
    }
}
