/*
 * AsyncTask that reads media tags from an asset file descriptor on a background thread and hands
 * the resulting PlaylistEntry to a PlaylistAdvanceListener on the main thread. onCancelled drops
 * the listener, and onPostExecute also checks isCancelled, so a cancelled task does not call back.
 * Reading failures produce PlaylistEntry.empty() instead of an exception.
 */
package com.mivorio.dev349673.app401066;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public final class MetadataLoader extends AsyncTask<AssetFileDescriptor, Void, PlaylistEntry> implements CancelableHandle {
    /**
     * Nulled by onCancelled, so it must be checked before each use.
     */
    private PlaylistAdvanceListener listener;

    public MetadataLoader(PlaylistAdvanceListener listener) {
        this.listener = listener;
    }

    @Override
    protected final PlaylistEntry doInBackground(AssetFileDescriptor... params) {
        return readMetadata(params);
    }

    @Override
    protected final void onCancelled() {
        this.listener = null;
    }

    @Override
    protected final void onPostExecute(PlaylistEntry entry) {
        if (!this.isCancelled() && this.listener != null) {
            this.listener.onEntryLoaded(entry);
        }

    }

    /**
     * Only params[0] is read. A null descriptor skips straight to the empty entry. Passing the
     * start offset and length limits reading to that asset's span of the underlying file.
     */
    private static PlaylistEntry readMetadata(AssetFileDescriptor... params) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String title;
        String artist;
        String album;
        String year;
        String duration;
        String genre;
        if (params[0] != null) {
            try {
                AssetFileDescriptor afd = params[0];
                retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // Any tag may come back null.
                title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                if (artist == null) {
                    // fall back to the album artist
                    artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
                }

                album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                genre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
                // Every tag is passed to the builder as returned, so each may be null; duration is
                // the retriever's millisecond string, not a parsed number.
                return (new PlaylistEntryBuilder()).title(title).artist(artist).album(album).year(year).duration(duration).genre(genre).build();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // release runs whether the tags were read or an exception was caught; its
                // IOException is only printed, so it never replaces the entry already being
                // returned.
                try {
                    retriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached when the descriptor was null or reading threw.
        return PlaylistEntry.empty();
    }
}
