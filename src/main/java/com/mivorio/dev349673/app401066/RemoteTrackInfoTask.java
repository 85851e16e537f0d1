/*
 * Reads tags with MediaMetadataRetriever on a worker thread and builds a PlaylistEntry with
 * PlaylistEntryBuilder. The main thread then hands that entry to a PlaylistAdvanceListener. On
 * cancel the listener reference is dropped, so a cancelled task neither delivers the entry nor
 * keeps the listener.
 */
package com.mivorio.dev349673.app401066;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import java.util.HashMap;

/**
 * Reads the tags of one remote file in the background, as MetadataLoader does for assets. The
 * entry, or PlaylistEntry.empty() on failure, reaches the listener only if the task was not
 * cancelled.
 */
final class RemoteTrackInfoTask extends AsyncTask<String, Void, PlaylistEntry> implements CancelableHandle {
    private PlaylistAdvanceListener listener;

    RemoteTrackInfoTask(PlaylistAdvanceListener listener) {
        this.listener = listener;
    }

    @Override
    protected PlaylistEntry doInBackground(String... params) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The empty header map selects the network overload, so params[0] is opened as a
            // remote URL. A source that can't be read throws a RuntimeException, which becomes the
            // empty entry.
            retriever.setDataSource(params[0], new HashMap<String, String>());
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            // A file tagged only with an album artist still gets an artist.
            if (artist == null) {
                artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
            }
            // A missing tag makes extractMetadata return null, and that null goes to the builder
            // unchanged.
            return new PlaylistEntryBuilder().title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                    .artist(artist).album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                    .year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                    .duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    .genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).url(params[0]).build();
        } catch (RuntimeException e) {
            return PlaylistEntry.empty();
        } finally {
            try {
                // Release runs on both the success and the failure path. An exception from it is
                // swallowed so it can't replace the entry being returned.
                retriever.release();
            } catch (Exception e) {
                // nothing left to free
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Clearing the field frees the listener even while something still holds this task.
        listener = null;
    }

    @Override
    protected void onPostExecute(PlaylistEntry entry) {
        if (!isCancelled() && listener != null) {
            listener.onEntryLoaded(entry);
        }
    }
}
