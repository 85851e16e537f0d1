/*
 * Runs on IntentService's worker thread, one request at a time. The intent carries the AudioItem,
 * the asset folder and a RingtoneManager type. The only result is a broadcast whose action starts
 * as ERROR and becomes RINGTONE_SET once the media store insert returns a URI and the default
 * sound has been set.
 */
package com.mivorio.dev349673.app401066;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a track's sound (an asset in the audio folder, or its cached file) to external storage,
 * registers it in the media store and makes it the default sound of the given RingtoneManager type.
 * Broadcasts RINGTONE_SET when done, ERROR on failure.
 */
public class SetRingtoneService extends IntentService {
    private static final String PREFIX = "com.mivorio.dev349673.app401066.SetRingtoneService.";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final AudioItem item = intent.getParcelableExtra(PREFIX + "AUDIO_ITEM");
        final String folder = intent.getStringExtra(PREFIX + "AUDIO_FOLDER");
        // A missing type extra counts as TYPE_RINGTONE, and any type other than alarm or
        // notification is copied into the Ringtones directory.
        final int type = intent.getIntExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
        // Starts as the failure action, so an exception or a null insert URI broadcasts ERROR.
        String action = PREFIX + "ERROR";
        try {
            final File dir = Environment.getExternalStoragePublicDirectory(type == RingtoneManager.TYPE_ALARM
                    ? Environment.DIRECTORY_ALARMS : type == RingtoneManager.TYPE_NOTIFICATION
                    ? Environment.DIRECTORY_NOTIFICATIONS : Environment.DIRECTORY_RINGTONES);
            // The result of mkdirs is ignored. If the directory can't be made, opening the output
            // file throws and ERROR is broadcast.
            dir.mkdirs();
            // The file name is the URI's last segment, so "sounds/bell.mp3" becomes "bell.mp3". An
            // existing file with that name is overwritten.
            final File file = new File(dir, item.getUri().substring(item.getUri().lastIndexOf('/') + 1));
            // An asset is opened at folder/uri, or at uri alone when the folder is null or empty.
            // Any other item is read from the path AudioCacheMap gives for its URI. Both streams
            // close before the media store is told about the file.
            try (InputStream in = item.isAsset()
                    ? getAssets().open(folder == null || folder.length() == 0 ? item.getUri() : folder + "/" + item.getUri())
                    : new FileInputStream(new AudioCacheMap().getFilePath(item.getUri()));
                    OutputStream out = new FileOutputStream(file)) {
                final byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1;) {
                    out.write(buffer, 0, n);
                }
            }
            final ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.ARTIST, item.getArtist());
            // Only the flag that matches type is set to true, so the media store files the sound
            // under that one kind.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
            values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            final Uri uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
            if (uri != null) {
                // The default can only be set after the insert, because it needs the content URI
                // the insert returns.
                RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
                action = PREFIX + "RINGTONE_SET";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Intent result = new Intent(action);
        // The default category is added so that receivers whose filters list it will match.
        result.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(result);
    }
}
