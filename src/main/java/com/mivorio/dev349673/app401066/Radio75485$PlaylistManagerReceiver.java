/*
 * Handles the playlist manager's loaded, not-loaded, expanded and error broadcasts for the
 * activity. A loaded or expanded playlist replaces the activity's playlist, takes on the stored
 * repeat and shuffle modes, is synced with the audio service and is bound to the list. A failed
 * load starts an expansion instead, which answers later with the expanded or error broadcast. The
 * playlist itself travels through Radio75485_PlaylistManager's static current playlist, not
 * through the intent. PLAYLIST_SAVED is registered in the activity's filter but matches no branch
 * here.
 */
package com.mivorio.dev349673.app401066;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio75485$PlaylistManagerReceiver extends BroadcastReceiver {	
	final Radio75485 activity;
	
	public Radio75485$PlaylistManagerReceiver(Radio75485 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.mivorio.dev349673.app401066.Radio75485.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before activity.playlist is replaced, so it compares the service's playlist
			// with the old one; a bound service with no playlist at all counts as playing this
			// one.
			boolean isPlayingThisPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			// Both modes are read before the swap, so getPlaylistMode's fallback to
			// activity.playlist still sees the old playlist when no mode is stored.
			final RepeatMode repeatMode = activity.getRepeatMode();
			final PlaylistMode shuffleMode = activity.getPlaylistMode();
			// A null playlist from the manager leaves the activity, list and service untouched.
			final Playlist loadedPlaylist = Radio75485_PlaylistManager.getCurrentPlaylist();
			if (loadedPlaylist != null) {
				activity.playlist = loadedPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setShuffleMode(shuffleMode);
				// The activity's field already points at the new playlist, so syncServicePlaylist
				// receives the same object as both its argument and activity.playlist.
				activity.syncServicePlaylist(activity.playlist);
				activity.setupList(activity.getListView());
				// savePlaylist hands the playlist back to the manager's static slot and starts a
				// SAVE, so the copy on disk carries the reapplied modes.
				activity.savePlaylist();
				// Uses the flag taken before the swap, so a service that was playing the old copy
				// of this playlist is moved onto the new object.
				if (isPlayingThisPlaylist) {
        			activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.updatePlaylist();
				}
				activity.refreshPlaybackUi();
				// refreshPlaybackUi sets the time and buttons but does not start the blink, so a
				// paused service needs startTimeBlink here.
				if (activity.audioService != null && activity.isPlayingThisPlaylist()) {
        			if (activity.audioService.getState() == PlaybackState.Paused) {
        				activity.startTimeBlink();
        			}
				}
			}
		} else if ("com.mivorio.dev349673.app401066.Radio75485.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// Expansion answers with PLAYLIST_EXPANDED or ERROR, both handled below.
			activity.expandPlaylist();
		} else if ("com.mivorio.dev349673.app401066.Radio75485.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean isPlayingThisPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			final RepeatMode repeatMode = activity.getRepeatMode();
			final PlaylistMode shuffleMode = activity.getPlaylistMode();
			final Playlist loadedPlaylist = Radio75485_PlaylistManager.getCurrentPlaylist();
			if (loadedPlaylist != null) {
				activity.playlist = loadedPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setShuffleMode(shuffleMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.setupList(activity.getListView());
				if (isPlayingThisPlaylist) {
        			activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.updatePlaylist();
				}
			}
			// Runs whether or not a playlist came back, so the refresh spinner never stays on
			// after an expansion broadcast.
			activity.hideRefreshProgress();
		} else if ("com.mivorio.dev349673.app401066.Radio75485.PlaylistManager.broadcast.ERROR".equals(action)) {
			final String status = intent.getStringExtra("com.mivorio.dev349673.app401066.PlaylistManager.extra.STATUS");
			if (status != null) {
				// Enum.valueOf throws for a status name that is not a PlaylistStatus.
				PlaylistStatus error = PlaylistStatus.valueOf(status);
				// Only ERROR_EXPANDING hides the spinner; every other status is ignored here.
				switch (error) {
					case ERROR_EXPANDING:
						activity.hideRefreshProgress();
						break;
					default:
						break;
				}
			}
		}
	}
	
}
