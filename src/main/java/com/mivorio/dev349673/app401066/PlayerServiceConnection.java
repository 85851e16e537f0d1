/*
 * Wires the activity to the playback service once it binds: stores the service, refreshes the
 * controls, and reconciles the activity's playlist with the one the service already holds. An
 * empty service gets the activity's playlist; a matching one replaces the activity's copy so both
 * share one object; any other playlist in the service is left untouched.
 */
package com.mivorio.dev349673.app401066;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection implements ServiceConnection {
    final Radio75485 radio;

    PlayerServiceConnection(Radio75485 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.radio.serviceBound = true;
        this.radio.refreshPlaybackUi();
        // Starts the blinking time display only for paused playback of this activity's playlist.
        if (this.radio.audioService != null && this.radio.isPlayingThisPlaylist() && this.radio.audioService.getState() == PlaybackState.Paused) {
            this.radio.startTimeBlink();
        }
        if (this.radio.playlist != null && this.radio.audioService != null) {
            Playlist servicePlaylist = this.radio.audioService.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.radio.audioService.setPlaylist(this.radio.playlist);
                this.radio.audioService.loadPlaylist();
                this.radio.audioService.setStartPosition(this.radio.listOffset);
            } else if (this.radio.playlist.isSamePlaylist(servicePlaylist)) {
                // Adopting the service's instance keeps the list adapter and the service on the
                // same playlist.
                this.radio.playlist = servicePlaylist;
                this.radio.audioService.loadPlaylist();
                this.radio.audioService.setStartPosition(this.radio.listOffset);
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.radio.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(servicePlaylist);
                }
            }
            // A pending selection restore rebuilds the list only after the playlist has been
            // reconciled above.
            if (this.radio.restoreSelectionPending) {
                this.radio.setupList(this.radio.getListView());
                this.radio.refreshPlaybackUi();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.radio.serviceBound = false;
    }
}
