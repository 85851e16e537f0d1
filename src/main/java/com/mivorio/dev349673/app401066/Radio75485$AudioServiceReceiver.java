/*
 * Mirrors the audio service's broadcasts onto the activity's track title, time text, seek bar,
 * play and pause buttons and list rows. Nothing happens unless the activity reports that the
 * service is playing the activity's own playlist, so broadcasts about another playlist leave this
 * screen untouched. State changes drive the button visibility and the blinking time on pause.
 * Position changes move the seek bar and the time text, now-playing text changes set the title,
 * and error messages replace it. The receiver reads and writes the activity's package-private
 * fields directly; the activity creates and registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev349673.app401066;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Radio75485$AudioServiceReceiver extends BroadcastReceiver {
	final Radio75485 activity;

	public Radio75485$AudioServiceReceiver(Radio75485 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
    	final String action = intent.getAction();
    	// isPlayingThisPlaylist is false while the service is unbound or either playlist is null,
    	// so the whole handler does nothing until the service has connected.
    	if (activity.isPlayingThisPlaylist()) {
	    	if ("com.mivorio.dev349673.app401066.broadcast.STATE_CHANGED".equals(action)) {
	    		final String stateName = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.STATE");
	    		// Enum.valueOf throws IllegalArgumentException for a name that is not a
	    		// PlaybackState and NullPointerException when the STATE extra is missing.
	    		final PlaybackState state = PlaybackState.valueOf(stateName);
	    		switch (state) {
	    			// Preparing resets the seek bar and time to zero and shows the pause button
	    			// before any audio plays, so the previous track's position does not linger.
	    			case Preparing:
	    				if (activity.audioService != null) {
	    					activity.setTrackTitle(activity.audioService.getNowPlayingText());
	    				}
	    				activity.updatePlayPauseButtons(true);
	    				activity.stopTimeBlink();
	    				if (activity.seekBar != null) {
	    					activity.seekBar.setProgress(0);
	    				}
						activity.setTimeText("0:00");
	    				break;
	    			case Playing:
	        			activity.refreshPlaybackUi();
	        			activity.updatePlayPauseButtons(true);
	    				activity.stopTimeBlink();
	        			break;
	    			case Paused:
	    				activity.updatePlayPauseButtons(false);
	    				activity.startTimeBlink();
	    				break;
	    			case Stopped:
	    				// onStop clears seekBar, so Stopped looks it up again here; without that
	    				// the bar could keep its old position after a stop.
	    				if (activity.seekBar == null) {
	    					activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
	    				}
	    				if (activity.seekBar != null) {
	    					activity.seekBar.setProgress(0);
	    				}
	    				activity.setTimeText("0:00");
						activity.updatePlayPauseButtons(false);
	    				activity.stopTimeBlink();
	    				// The title is blanked only when it shows something other than the
	    				// no_track text, so that placeholder stays visible after a stop.
	    				if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
	    					activity.setTrackTitle("");												
	    				}
						break;
					default:
						break;
	    		}
				// Every state change redraws the list, so per-row indicators follow the new state.
				final BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev349673.app401066.broadcast.POSITION_CHANGED".equals(action)) {
    			// Both branches read the same SEEK_POSITION extra, defaulting to 0 when it is
    			// absent; the seek bar is moved only when the activity still holds it, while the
    			// time text is always updated.
    			if (activity.seekBar != null) {
    				final int playTime = intent.getIntExtra("com.mivorio.dev349673.app401066.extra.SEEK_POSITION", 0);
    				activity.seekBar.setProgress(playTime);
    				final String playTimeString = TimeFormat.format(playTime);
    				activity.setTimeText(playTimeString);
    			} else {
    				final int playTime = intent.getIntExtra("com.mivorio.dev349673.app401066.extra.SEEK_POSITION", 0);
    				final String playTimeString = TimeFormat.format(playTime);
    				activity.setTimeText(playTimeString);
    			}
	    	} else if ("com.mivorio.dev349673.app401066.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
	    		String text = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.NOW_PLAYING_TEXT");
	    		// A missing or empty now-playing text falls back to the no_track string.
	    		if (text == null || text.length() == 0) {
	    			text = activity.getString(R.string.no_track);
	    		} else {
	    			// Blanking applies only to a non-empty text arriving while the service already
	    			// reports Stopped and the current title is not the no_track placeholder.
	    			if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped
							&& activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
	    				text = "";	// don't show anything as we are about to stop
		    		}
	    		}
				activity.setTrackTitle(text);
			} else if ("com.mivorio.dev349673.app401066.broadcast.ERROR".equals(action)) {
				final String errorMessage = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.ERROR_MESSAGE");
				// A broadcast without a message leaves the current title unchanged.
				if (errorMessage != null) {
					activity.setTrackTitle(errorMessage);
				}
			}
    	}
	}
}
