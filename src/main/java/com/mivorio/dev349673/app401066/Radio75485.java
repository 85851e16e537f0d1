/*
 * Activity that lists a fixed radio playlist with play, pause and stop controls, drives
 * AudioService through start intents and follows it through the broadcast receivers it registers.
 * onStart binds the audio and cache services and registers the three receivers. onStop saves an
 * expandable playlist, unbinds and unregisters them, and drops cached views so they are looked up
 * again. The playlist is loaded or expanded through Radio75485_PlaylistManager, whose static
 * current playlist carries it in both directions, and comes back through the PLAYLIST_LOADED or
 * PLAYLIST_EXPANDED broadcast. Shuffle and repeat modes live in one shared preferences file and
 * are copied onto both the activity's playlist and the service's.
 */
package com.mivorio.dev349673.app401066;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

public class Radio75485 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Static, so every instance shares it; onCreate asks it for the action bar view mode with
	 * "classic" as the default.
	 */
	private static ViewModeHelper sViewModeHelper = new ViewModeHelper();

	/**
	 * -1 means the theme has not been resolved yet; onCreate looks it up only in that case, and it
	 * is also passed to UiHelper for the app title and the action bar.
	 */
	int themeId = -1;
	private PlayerMode playerMode = PlayerMode.STREAM;
	/**
	 * Added to adapter positions to turn them into playlist indices in onListItemClick,
	 * onCreateContextMenu and onContextItemSelected.
	 */
	int listOffset;
	
	// Restore state
	private boolean configRetained;
	/**
	 * When true, the next setupList call with a bound service may start track 0 and then clears
	 * the flag; onCreate sets it false.
	 */
	boolean restoreSelectionPending;
	CancelableHandle loader;
	/**
	 * Cancelled with interruption and cleared in onStop.
	 */
	private CancelableHandle backgroundTask;
	private View trackInfoView;
	/**
	 * These track-info fields go into the saved instance state and come back in onCreate, so
	 * dialog 2 can be refilled by onPrepareDialog after a configuration change.
	 */
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * The item whose info is being fetched; it is set before showDialog(3), saved to the bundle
	 * while non-null, and cleared when the fetch cannot start and in onDestroy.
	 */
	AudioItem gettingTrackInfoItem;
	CancelableHandle trackInfoTask;
	/**
	 * Gates both filling dialog 2 in onPrepareDialog and saving its scroll offset in
	 * onSaveInstanceState.
	 */
	boolean showingTrackInfo;
	/**
	 * Set when the refresh spinner is asked for before the refresh menu item exists;
	 * onCreateOptionsMenu shows the spinner once the item is found.
	 */
	private boolean progressPending;	
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item or removes it.
	 */
	private boolean refreshActionPending;
	private MenuItem refreshMenuItem;
	/**
	 * Chooses loading over direct building in onCreate, and enables the save in onStop and the
	 * reload in onRestart.
	 */
	private boolean playlistIsExpandable; 

	// playlist variables
	Playlist playlist;
	/**
	 * Package-private so AudioServiceReceiver can move it; onStop sets it to null and the Stopped
	 * case looks it up again.
	 */
	SeekBar seekBar;
	TextView timeCurrentView;

	/**
	 * View references are found lazily with findViewById; trackTitleView is also cleared in
	 * playTrack and onStop, which makes refreshPlaybackUi reset the title from the service.
	 */
	private TextView trackTitleView;
	private ImageView backgroundImage;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;
	/**
	 * The last title passed to setTrackTitle, kept even when the view is missing; it is saved in
	 * the bundle, and the receivers compare it with the no_track string.
	 */
	String statusText;
	/**
	 * One toast is created on first use and reused, with its text replaced on each showToast call.
	 */
	private Toast statusToast = null;
	
	// Playback service
	AudioService audioService;
	private Radio75485$AudioServiceReceiver audioServiceReceiver;
	/**
	 * serviceBinding is true from bindService until the binding is torn down; onStop unbinds
	 * playerConnection when either flag is set, and onStart binds only when both are false.
	 */
	boolean serviceBound = false;
	/**
	 * Tracks the cache service binding separately, so onStart binds it once and onStop unbinds it
	 * once.
	 */
	boolean bindRequested;
	private boolean serviceBinding = false;
	/**
	 * These flags gate which context-menu entries are added and handled, and whether the options
	 * menu keeps its share action.
	 */
	private boolean ringtoneAllowed = false;
	private boolean notificationSoundAllowed = false;
	private boolean alarmSoundAllowed = false;
	private boolean shareAllowed = true;
	private boolean shareEnabled = false;
	
	// Ringtone service
	private Radio75485$SetRingtoneReceiver setRingtoneReceiver;
	
	// Playlist manager service
	private Radio75485$PlaylistManagerReceiver playlistManagerReceiver;
	
	// Cache service
	AudioCacheService audioCacheService;

	// Time display blinking and progress updates
	RepeatingTask progressUpdater = new RepeatingTask(new BlinkTimeRunnable(this));
	/**
	 * refreshPlaybackUi posts this one second later while the service is playing.
	 */
	Runnable progressRunnable = new ProgressUpdateRunnable(this);

	boolean timeHidden = false;
	
	/**
	 * Created with the activity, so it runs posted work on the thread that created the activity;
	 * onPrepareDialog uses it to post track-info results.
	 */
	private final Handler handler = new Handler();

	/**
	 * Records the display rotation at creation.
	 */
	private int lastRotation = -1;

	private ServiceConnection playerConnection = new PlayerServiceConnection(this);	
	private ServiceConnection cacheConnection = new CacheServiceConnection(this);

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Binds the current playlist to the list, restores the saved scroll position, and when
	 * restoreSelectionPending is set may start the first track; a null listView makes the call do
	 * nothing.
	 */
	void setupList(ListView listView) {
		if (listView != null) {
			// The first call creates the adapter; later calls only swap its playlist, keeping the
			// same adapter object.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist));
			} else {
				final PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			
			// listIndex and listTop are written by saveListPosition; with nothing saved both
			// default to 0, which scrolls to the top.
			final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int listIndex = prefs.getInt("listIndex", 0);
				int listTop = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			
			// Start the first track if the service is stopped, or paused on another playlist
			if (restoreSelectionPending && playlist != null && audioService != null) {
				boolean doingSameList = playlist.isSamePlaylist(audioService.getPlaylist());
				// For example, a service paused on another playlist gives doingSameList false and
				// starts track 0 here, while a service paused on this playlist is left alone.
				if (audioService.isStopped() || (audioService.isPaused() && !doingSameList)) {
					playTrack(0);
				}
				// Cleared whether or not a track started, so the check runs at most once per
				// request.
				restoreSelectionPending = false;
			}
		}
	}

	/**
	 * Applies the mode to both the activity's playlist and the service's, which may be different
	 * objects, then persists it; menu callers pass null text so no toast appears.
	 */
	private void setShuffleMode(PlaylistMode mode, String toastText) {
		if (playlist != null) {
			playlist.setShuffleMode(mode);
		}
		Playlist currentPlaylist = null;
		if (audioService != null) {
			currentPlaylist = audioService.getPlaylist();
		}
		if (currentPlaylist != null) {
			currentPlaylist.setShuffleMode(mode);
		}
		// Stored as the enum name under PLAYLIST_MODE, which getPlaylistMode parses back with
		// valueOf.
		final SharedPreferences prefs = getSharedPreferences("com.mivorio.dev349673.app401066.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}		
		if (toastText != null && toastText.length() > 0) {
			showToast(toastText);
		}
	}
	
	/**
	 * The service is given the repeat mode directly rather than through its playlist; the mode is
	 * then stored under REPEAT_MODE for getRepeatMode.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String toastText) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		final SharedPreferences prefs = getSharedPreferences("com.mivorio.dev349673.app401066.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		if (toastText != null && toastText.length() > 0) {
			showToast(toastText);
		}
	}
	
	/**
	 * Null or empty text shows nothing.
	 */
	private void showToast(String toastText) {
		if (toastText != null && toastText.length() > 0) {
			if (statusToast == null) {
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (statusToast != null) {
				statusToast.setText(toastText);
				statusToast.show();
			}
		}
	}
	
	/**
	 * The pause button shows only when playing is true and this playlist is the service's; the
	 * play button takes the opposite visibility, so exactly one is visible when both views are
	 * found.
	 */
	void updatePlayPauseButtons(boolean playing) {
		// Only show the pause button while this playlist is the one playing
		playing = playing && isPlayingThisPlaylist();
		
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			if (playing) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (playing) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}			
		}
	}
	
	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at the
	 * path the cache service reports for that URI.
	 */
	boolean isCachedFile(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getFilePath(uri)).exists();
	}
	
	/**
	 * Marks the track current, hands the playlist to the service and sends a play intent for that
	 * index; this needs a list adapter, since getItem is called on it without a null check.
	 */
	private void playTrack(int position) {
		if (playlist != null) {
			playlist.setCurrentTrack(position);
		}
		AudioItem item = (AudioItem) getListAdapter().getItem(position);
		if (item != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.updatePlaylist();
				audioService.setPlayWhenReady(false);

				// The intent is built from the service's own play action and class and carries the
				// track index as TRACK_INDEX.
				final Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.mivorio.dev349673.app401066.extra.TRACK_INDEX", position);
				startService(intent);
				// Clearing the cached view makes refreshPlaybackUi replace the title with the
				// service's now-playing text.
				trackTitleView = null;

				// If the service is not bound yet, the same intent is used to bind it and the UI
				// refresh waits; otherwise the UI is refreshed at once.
				if (!serviceBound) {
					serviceBinding = true;
					bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
				} else {
					refreshPlaybackUi();
				}
			}
		}
	}	
	
	/**
	 * Hands newPlaylist to the service and carries over the service's current track and playback
	 * state. If the service holds neither the activity's playlist nor newPlaylist, it returns
	 * without handing anything over. If the service holds the activity's playlist, only the state
	 * is copied. If it holds newPlaylist, the current index is kept when it still points at the
	 * service's current item, and otherwise the item is searched for, first as an item and then by
	 * its URI.
	 */
	void syncServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			final Playlist audioPlaylist = audioService.getPlaylist();
			if (audioPlaylist != null) {
				Playlist.prepare();
				if (!audioPlaylist.isSamePlaylist(playlist)) {
					if (!audioPlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					int index = audioPlaylist.getCurrentTrackIndex();
					// For example, if the service's index is 3 but its current item is not item 3,
					// the item is searched for in newPlaylist; a miss on both searches gives -1,
					// and only a valid index is applied.
					if (index == -1 || !AudioItem.isSameItem(audioPlaylist.getItem(index), audioService.getCurrentItem())) {
						final AudioItem currentAudioItem = audioService.getCurrentItem();
						if (currentAudioItem != null) {
							index = newPlaylist.indexOf(currentAudioItem);
							if (index == -1) {
								index = newPlaylist.indexOfUri(currentAudioItem.getUri());
							}
						} else {
							index = -1;
						}
					}
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentTrack(index);
					}
				}
				// The state is copied whenever the service already has a playlist, even when the
				// track matching was skipped.
				newPlaylist.setPlaybackState(audioService.getState());
			}
			// A service with no playlist reaches this line directly and simply takes newPlaylist.
			audioService.setPlaylist(newPlaylist);
			audioService.updatePlaylist();
		}
	}
	
	/**
	 * The time view is looked up only on first use; if it is absent the text is dropped.
	 */
	void setTimeText(String timeText) {
		if (timeCurrentView == null) {
			timeCurrentView = (TextView)findViewById(R.id.time_current);
		}		
		if (timeCurrentView != null) {
			timeCurrentView.setText(timeText);
		}
	}	
	
	/**
	 * Maps the three RingtoneManager types to their display names and throws
	 * IllegalArgumentException for any other value; setAsRingtone calls it only to word its error
	 * toasts.
	 */
	private String getRingtoneTypeName(int ringtoneType) {
		String ringtoneTypeName = null;
		switch (ringtoneType) {
			case RingtoneManager.TYPE_RINGTONE:
				ringtoneTypeName = getString(R.string.ringtone);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				ringtoneTypeName = getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_ALARM:
				ringtoneTypeName = getString(R.string.alarm_sound);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}	
		return ringtoneTypeName;
	}
	
	/**
	 * statusText is updated even when the title view is missing, so the saved state and the
	 * receivers' checks still see the latest title.
	 */
	void setTrackTitle(String titleText) {
		statusText = titleText;
		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(titleText);
		}
	}	
	
	/**
	 * Builds the playlist from its asset path, places it in the manager's static slot, and starts
	 * an EXPAND with the track resource arrays; if building fails it shows a toast and rebinds the
	 * existing playlist.
	 */
	final void expandPlaylist() {
		final Intent intent = new Intent("com.mivorio.dev349673.app401066.Radio75485.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio75485_PlaylistManager.class);
		final PlaylistExpander expander = new PlaylistExpander(this);
		// Repeat is built as OFF; the manager's receiver reapplies the stored repeat mode when
		// PLAYLIST_EXPANDED arrives.
		final Playlist playlistToExpand = expander.setPath("Radio75485/radio_playlist_401066_349673_75485").setLoadMode(LoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwnerClass(getClass().getName()).build();
		if (playlistToExpand != null) {
			// The manager reads the playlist from this static slot, so it must be set before
			// startService.
			Radio75485_PlaylistManager.setCurrentPlaylist(playlistToExpand);
			intent.putExtra("com.mivorio.dev349673.app401066.PlaylistManager.extra.FILES_RES_ID", R.array.Radio75485_track_files);
			intent.putExtra("com.mivorio.dev349673.app401066.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio75485_track_titles);
			intent.putExtra("com.mivorio.dev349673.app401066.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio75485_track_descriptions);			
			intent.putExtra("com.mivorio.dev349673.app401066.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio75485_track_types);
			intent.putExtra("com.mivorio.dev349673.app401066.PlaylistManager.extra.FILENAME", "Radio75485_playlist.json");
			// Asks the manager to write the expanded playlist to the same file that loadPlaylist
			// and savePlaylist use.
			intent.putExtra("com.mivorio.dev349673.app401066.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);

			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			setupList(getListView());
		}
	}	
	
	/**
	 * A stored name wins; otherwise it falls back to the activity's playlist, then the service,
	 * then SEQUENTIAL. For example, with nothing stored, no playlist and no service it returns
	 * SEQUENTIAL. valueOf throws for a stored name that is not a PlaylistMode.
	 */
	final PlaylistMode getPlaylistMode() {
		final String storedMode = getSharedPreferences("com.mivorio.dev349673.app401066.AudioActivity", Context.MODE_PRIVATE).getString("PLAYLIST_MODE", null);
		PlaylistMode mode = storedMode != null ? PlaylistMode.valueOf(storedMode) : null;
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getShuffleMode();
			} else if (audioService != null) {
				mode = audioService.getShuffleMode();
			} else {
				mode = PlaylistMode.SEQUENTIAL;
			}
		}
		return mode;
	}
	
	/**
	 * The repeat mode stored by setRepeatMode; OFF until one is chosen.
	 */
	final RepeatMode getRepeatMode() {
		// valueOf throws IllegalArgumentException if the stored string is not a RepeatMode name.
		return RepeatMode.valueOf(getSharedPreferences("com.mivorio.dev349673.app401066.AudioActivity", Context.MODE_PRIVATE).getString("REPEAT_MODE", RepeatMode.OFF.name()));
	}
	
	/**
	 * Stores the first visible row and its top offset so setupList can restore the same scroll
	 * with setSelectionFromTop. For example, row 12 scrolled 30 pixels above the top is saved as
	 * listIndex 12 and listTop -30. An empty list has no child, so its offset is saved as 0.
	 */
	private void saveListPosition() {
		final ListView listView = getListView();
		final int listIndex = listView.getFirstVisiblePosition();
		View v = listView.getChildAt(0);
		int listTop = (v == null) ? 0 : v.getTop();
		
		final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {			
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentTrackIndex());
				}
				editor.commit();
			}
		}
	}	
	
	/**
	 * False whenever the service or the activity's playlist is null.
	 */
	final boolean isPlayingThisPlaylist() {
		return audioService != null && playlist != null
				&& playlist.isSamePlaylist(audioService.getPlaylist());
	}	
	
	/**
	 * A missing TelephonyManager is treated as having a phone radio; only PHONE_TYPE_NONE counts
	 * as none.
	 */
	private final boolean hasPhoneRadio() {
		final TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		return (telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}

	/**
	 * Builds the share text in priority order: the active service's now-playing text plus a URL
	 * item's URI, then the playlist's current item, then the app title wrapped in listening_to.
	 */
	private Intent createShareIntent() {
		String shareText = "";
		if (audioService != null && audioService.isActive()) {
			String trackTitle = audioService.getNowPlayingText();
			// The no_track placeholder is never shared as a title.
			if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track))) {
				shareText = getString(R.string.listening_to, trackTitle);
			}
			AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null && audioItem.isUrl()) {
				// A space separates the title sentence from the URI only when a title was added.
				if (shareText.length() > 0) {
					shareText += " ";
				}
				shareText += audioItem.getUri();
			}
		} else if (playlist != null && playlist.getCurrentTrackIndex() != -1) {
			shareText = formatTrackTitle(playlist.getCurrentItem());
		}
		if (shareText.length() == 0) {
			shareText = getString(R.string.listening_to, UiHelper.getAppTitle(this, themeId));
		}
		final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
		return intent;
	}
	
	/**
	 * With the refresh item present the spinner replaces it now; otherwise progressPending defers
	 * it until onCreateOptionsMenu finds the item.
	 */
	private final void showRefreshProgress() {
		if (refreshMenuItem != null) {			
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressPending = false;
		} else {
			progressPending = true;
		}
	}	
	
	/**
	 * Appends album, genre and year in brackets, separated by commas, and then the URI for URL
	 * items; a track with no title uses its URI instead. For example, title "Song" with album "A"
	 * and genre "Jazz" gives "Song (A, Jazz)". The result is always wrapped in the listening_to
	 * string.
	 */
	private String formatTrackTitle(AudioItem item) {
		String trackTitle = "";
		if (item != null) {
			trackTitle = item.getTitle();
			if (trackTitle != null && trackTitle.length() > 0) {
				final String album = item.getAlbum();
				final String genre = item.getGenre();
				final String year = item.getYear();
				final boolean hasAlbum = album != null && album.length() > 0;
				final boolean hasGenre = genre != null && genre.length() > 0;
				final boolean hasYear = year != null && year.length() > 0;			
				if (hasAlbum || hasGenre || hasYear) {
					trackTitle += " (";					
					if (hasAlbum) {
						trackTitle += album;
						if (hasGenre) {
							trackTitle += ", " + genre;
						}
						if (hasYear) {
							trackTitle += ", " + year;
						}
					} else if (hasGenre) {
						trackTitle += genre;
						if (hasYear) {
							trackTitle += ", " + year;
						}					
					} else if (hasYear) {
						trackTitle += year;
					}
					trackTitle += ")";
				}
				if (item.isUrl()) {
					if (trackTitle.length() > 0) {
						trackTitle += " ";
					}
					trackTitle += item.getUri();
				}
			} else {
				trackTitle = item.getUri();
				if (trackTitle == null || trackTitle.length() <= 0) {
					trackTitle = "";
				}
			}
		}
		trackTitle = getString(R.string.listening_to, trackTitle);
		return trackTitle;
	}	
	
	/**
	 * Clears progressPending as well, so a deferred spinner is not shown later.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		progressPending = false;
	}
	
	/**
	 * Does nothing until the time view has been looked up; otherwise it removes the pending tick,
	 * marks the task stopped and forces the time visible.
	 */
	void stopTimeBlink() {
		if (progressUpdater != null && timeCurrentView != null) {
			final RepeatingTask updater = progressUpdater;
			updater.handler.removeCallbacks(updater.repeatTask);
			updater.running = false;
			timeCurrentView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The running flag stops a second post when a blink is already scheduled; the first tick comes
	 * after intervalMs.
	 */
	void startTimeBlink() {
		if (progressUpdater != null) {
			final RepeatingTask updater = progressUpdater;
			if (!updater.running) {
				updater.handler.postDelayed(updater.repeatTask, updater.intervalMs);
				updater.running = true;
			}
		}
	}
	
	/**
	 * Acts only while the service plays this playlist; a position of -1 or an inactive service
	 * shows 0:00, and the buttons follow isPlaying.
	 */
	final void refreshPlaybackUi() {
		if (audioService != null && isPlayingThisPlaylist()) {
			if (audioService.isActive()) {
				// The title is reset only when the cached view was cleared by playTrack or onStop,
				// or was never found.
				if (trackTitleView == null) {
					setTrackTitle(audioService.getNowPlayingText());
				}
				final int currentPosition = audioService.getCurrentPosition();
				if (currentPosition != -1) {
					setTimeText(TimeFormat.format(currentPosition));
				} else {
					setTimeText("0:00");
				}
				// The progress runnable is posted only when the time view is known, one second
				// ahead.
				if (audioService.isPlaying() && timeCurrentView != null) {
					timeCurrentView.postDelayed(progressRunnable, 1000);
				}
			} else {
				setTimeText("0:00");
			}			
			updatePlayPauseButtons(audioService.isPlaying());
		}
	}	
	
	/**
	 * Checks in order that external storage is mounted, a playlist exists, the index is valid, the
	 * item is not a live stream, and a ringtone has a phone radio. Only then does it start
	 * SetRingtoneService with the item, its audio folder and the type. The outcome comes back
	 * through the broadcasts SetRingtoneReceiver listens for.
	 */
	private final void setAsRingtone(int trackIndex, int ringtoneType) {
		// Check if external storage is available in the 1st place
		final String extStorageState = Environment.getExternalStorageState();

		if (!Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
		} else if (playlist != null) {
			final AudioItem item;
			if (playlist.isValidIndex(trackIndex)) {
				item = playlist.getItem(trackIndex);
			} else {
				item = null;
			}
			if (item != null) {
				// Live streams can't be set as a sound
				if (item.getSourceType().isLiveStream()) {
					Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
				} else if (!hasPhoneRadio() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
					// Ringtones are only set on devices with a phone radio
					Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
				} else {
					final Intent intent = new Intent(this, SetRingtoneService.class);
					intent.putExtra("com.mivorio.dev349673.app401066.SetRingtoneService.AUDIO_ITEM", item);
					intent.putExtra("com.mivorio.dev349673.app401066.SetRingtoneService.AUDIO_FOLDER", playlist.getAudioFolder());
					intent.putExtra("com.mivorio.dev349673.app401066.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
					startService(intent);
				}
			} else {
				Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The static slot is set before startService so the manager saves this playlist.
	 */
	final void savePlaylist() {
		final Intent intent = new Intent("com.mivorio.dev349673.app401066.Radio75485.PlaylistManager.action.SAVE", null, this, Radio75485_PlaylistManager.class);			
		intent.putExtra("com.mivorio.dev349673.app401066.PlaylistManager.extra.FILENAME", "Radio75485_playlist.json");
		Radio75485_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}
	
	/**
	 * onCreate passes 0 while track info is involved and a day otherwise; the manager answers with
	 * PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
	 */
	private void loadPlaylist(long maxAgeMilliseconds) {
		final Intent intent = new Intent("com.mivorio.dev349673.app401066.Radio75485.PlaylistManager.action.LOAD", null, this, Radio75485_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev349673.app401066.PlaylistManager.extra.FILENAME", "Radio75485_playlist.json");
		intent.putExtra("com.mivorio.dev349673.app401066.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMilliseconds);
		startService(intent);	
	}	
	
	@Override
	public void onBackPressed() {
		LifecycleTracker.backPressed(this);
		super.onBackPressed();
	}

	/**
	 * Play hands the playlist to the service and sends the current track index, 0 when there is no
	 * playlist, with the same PLAYER_TYPE value that onStart uses; pause and stop just send the
	 * service's own actions.
	 */
	@Override
	public void onClick(View view) {
    	if (view != null) {
    		final int viewId = view.getId();
    		if (viewId == R.id.play) {
    			if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.updatePlaylist();
    				final Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
    				final int currentTrack = playlist != null ? playlist.getCurrentTrackIndex() : 0;
					intent.putExtra("com.mivorio.dev349673.app401066.extra.TRACK_INDEX", currentTrack);
					intent.putExtra("com.mivorio.dev349673.app401066.extra.PLAYER_TYPE", 3);		
					startService(intent);
    			}
    		} else if (viewId == R.id.pause) {
    			if (audioService != null) {
    				startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
    			}
    		} else if (viewId == R.id.stop) {
    			if (audioService != null) {
    				startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
    			}
    		} else if (viewId == R.id.prev) {
    			// While the service plays this playlist, previous and next go to the service;
    			// otherwise only the local playlist cursor moves and the list is redrawn.
    			if (isPlayingThisPlaylist()) {
    				startService(new Intent(audioService.getPrevAction(), null, this, audioService.getClass()));
    			} else if (playlist != null) {
    				playlist.previous();
    				BaseAdapter adapter = (BaseAdapter)getListAdapter();
    				if (adapter != null) {
    					adapter.notifyDataSetChanged();
    				}
    			} else {
    				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
    			}
    		} else if (viewId == R.id.next) {
    			if (isPlayingThisPlaylist()) {
    				startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
    			} else if (playlist != null) {
    				playlist.next(AdvanceReason.MANUAL);
    				BaseAdapter adapter = (BaseAdapter)getListAdapter();
    				if (adapter != null) {
    					adapter.notifyDataSetChanged();
    				}
    			} else {
    				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
    			}
    		} else if (viewId == R.id.indicator_shuffle_box) {
				// Any mode other than SEQUENTIAL toggles back to SEQUENTIAL.
				final PlaylistMode currentMode = getPlaylistMode();
				if (currentMode == PlaylistMode.SEQUENTIAL) {
					setShuffleMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
				} else {
					setShuffleMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
				}
    		} else if (viewId == R.id.indicator_repeat_box) {
				// Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a toast for each
				// step.
				final RepeatMode currentMode = getRepeatMode();
				switch (currentMode) {
					case OFF:
						setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
						break;
					case ONE_TRACK:
						setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
						break;
					case ALL_TRACKS:
						setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
						break;
				}
			}
    	}
	}
	
    /**
     * The item id carries the list position set in onCreateContextMenu and the group id carries
     * the action; listOffset turns the position into a track index. For example, row 2 with offset
     * 0 acts on track 2. An id of -1 goes straight to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
    	boolean result = true;
    	final int rowNumber = item.getItemId(); 
    	if (rowNumber != -1) {
        	final int groupId = item.getGroupId();
        	final int trackIndex = listOffset + rowNumber;
        	
        	switch (groupId) {
        		case 1:	// Set as ringtone
        			if (ringtoneAllowed) {
        				setAsRingtone(trackIndex, RingtoneManager.TYPE_RINGTONE);
        			}
        			break;
        		case 2:	// Set as notification sound
        			if (notificationSoundAllowed) {
        				setAsRingtone(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
        			}
        			break;
        		case 3:	// Set as alarm sound
        			if (alarmSoundAllowed) {
        				setAsRingtone(trackIndex, RingtoneManager.TYPE_ALARM);
        			}
        			break;
        		case 4:	// Share
        			Intent intent = null;
					// The share text comes from formatTrackTitle; if it is empty the app title is
					// used instead.
					if (shareAllowed) {
						if (playlist != null) {
							final AudioItem audioItem = playlist.getItem(trackIndex);
							if (audioItem != null) {
								String shareText = formatTrackTitle(audioItem);
								if (shareText.length() == 0) {
									shareText = getString(R.string.listening_to, UiHelper.getAppTitle(this, themeId));
								}
								intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, shareText);
							} else {
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
					}
					// The share activity starts only when an intent was built, so the disallowed
					// and failed paths launch nothing.
					if (intent != null) {
        				startActivity(intent);
        			}
        			break;
        		// Stores the item and shows the loading dialog 3, whose onPrepareDialog starts the
        		// actual fetch.
        		case 6:	// Track Info
        			if (playlist != null) {
        				final AudioItem audioItem = playlist.getItem(trackIndex);
        				if (audioItem != null) {
        					gettingTrackInfoItem = audioItem;
        					showDialog(3);
        				}
        			}
        			break;
        		// Groups 11 and 12 differ only in the autoplay flag; with no bound cache service
        		// the same request is sent as a DOWNLOAD intent instead.
        		case 11:	// Play from Download
        			if (playlist != null) {
        				final AudioItem audioItem = playlist.getItem(trackIndex);
        				if (audioItem != null && audioItem.isDownloadable() && !audioItem.getSourceType().isLiveStream()) {
        					if (audioCacheService != null) {
        						audioCacheService.requestDownload(audioItem.getUri(), false, true);
        					} else {
	        					final Intent i = new Intent("com.mivorio.dev349673.app401066.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
	        					i.putExtra("com.mivorio.dev349673.app401066.extra.FROM_URI", audioItem.getUri());
	        					i.putExtra("com.mivorio.dev349673.app401066.extra.AUTOPLAY", true);
	        					startService(i);
        					}
        				}
        			}
        			break;
        		case 12:	// Download Only
        			if (playlist != null) {
        				final AudioItem audioItem = playlist.getItem(trackIndex);
        				if (audioItem != null && audioItem.isDownloadable() && !audioItem.getSourceType().isLiveStream()) {
        					if (audioCacheService != null) {
        						audioCacheService.requestDownload(audioItem.getUri(), false, false);
        					} else {
	        					final Intent i = new Intent("com.mivorio.dev349673.app401066.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
	        					i.putExtra("com.mivorio.dev349673.app401066.extra.FROM_URI", audioItem.getUri());
	        					i.putExtra("com.mivorio.dev349673.app401066.extra.AUTOPLAY", false);
	        					startService(i);
        					}
        				}
        			}
        			break;
        		case 13:	// Cancel Download
        			// Cancelling needs a bound cache service; there is no intent fallback here.
        			if (playlist != null && audioCacheService != null) {
        				final AudioItem audioItem = playlist.getItem(trackIndex);
        				if (audioItem != null) {
        					audioCacheService.cancelDownload(audioItem.getUri());
        				}
        			}
        			break;
        		// Groups 14 and 15 both start the chosen track.
        		case 14:	// Play
					playTrack(trackIndex);
        			break;
        		case 15:	// Play
        			playTrack(trackIndex);
        			break;
        		case 16:	// Pause
        			// Pause and stop act only when the row is the current track of the playlist
        			// the service holds.
        			if (audioService != null && playlist != null) {
        				final boolean isSame = playlist.isSamePlaylist(audioService.getPlaylist());
        				final boolean isSameIndex = isSame && playlist.isCurrentTrack(trackIndex);
        				if (isSame && isSameIndex) {
        					audioService.updatePlaylist();
							audioService.setPlayWhenReady(false);
							startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
						}
        			}
        			break;
        		case 17:	// Stop
        			if (audioService != null && playlist != null) {
        				final boolean isSame = playlist.isSamePlaylist(audioService.getPlaylist());
        				final boolean isSameIndex = isSame && playlist.isCurrentTrack(trackIndex);
        				if (isSame && isSameIndex) {
        					audioService.updatePlaylist();
							audioService.setPlayWhenReady(false);
							startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
        				}
        			}
        			break;
        		case 18:	// Delete from cache
        			// For the service's current track the player is released before the cache
        			// entry for the track's location is set to 0; any other row just has its entry
        			// set. The list is then redrawn.
        			if (audioService != null && playlist != null) {
        				boolean updateRequired = false;
        				final boolean isSame = playlist.isSamePlaylist(audioService.getPlaylist());
        				final boolean isSameIndex = isSame && playlist.isCurrentTrack(trackIndex);
        				if (isSame && isSameIndex) {
        					audioService.updatePlaylist();
							audioService.setPlayWhenReady(false);
							audioService.releasePlayer();
							updateRequired = true;
							if (audioCacheService != null) {
								audioCacheService.putInt(playlist.getLocation(trackIndex), 0);
								updateRequired = true;
							}
        				} else if (audioCacheService != null) {
							audioCacheService.putInt(playlist.getLocation(trackIndex), 0);
							updateRequired = true;
        				}
        				if (updateRequired) {
							final BaseAdapter adapter = (BaseAdapter)getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
        				}
        			}
        			break;
        		case 19:	// Delete File
        			// Deletes the cached file through the bound cache service, or with a DELETE
        			// intent when it is not bound.
        			if (playlist != null) {
        				final AudioItem audioItem = playlist.getItem(trackIndex);
        				if (audioItem != null) {
        					if (audioCacheService != null) {
        						audioCacheService.deleteCachedFile(audioItem.getUri());
        					} else {
	        					final Intent i = new Intent("com.mivorio.dev349673.app401066.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
	        					i.putExtra("com.mivorio.dev349673.app401066.extra.FROM_URI", audioItem.getUri());
	        					startService(i);
        					}
        				}
        			}
        			break;
        		// Unknown groups go to the superclass.
        		default:
        			result = super.onContextItemSelected(item);
        	}
    	} else {
    		result = super.onContextItemSelected(item);
    	}
    	return result;
    }
	
	/**
	 * Inflates the controls and wires the buttons, applies the theme, and restores the saved
	 * track-info and menu state. It then loads, expands or builds the playlist, depending on
	 * whether the manager is already busy and whether the playlist is expandable.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		
		final ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.radio_controls);
			// NO_ID keeps the id that the inflated layout already has.
			stub.setInflatedId(View.NO_ID);
			final View mediaController = stub.inflate();
			// If inflation yields no view, the stub is hidden.
			if (mediaController == null) {
				stub.setVisibility(View.GONE);
			} else {
				final TextView trackTitleView = (TextView)mediaController.findViewById(R.id.track_title);
				if (trackTitleView != null) {
					try {
						String titleTextColor = "#bebebe";
						// Expand the short #RGB and #ARGB forms to full length
						if ( titleTextColor.charAt(0) == '#' ) {
							// For example, "#abc" becomes "#aabbcc"; the fixed "#bebebe" has seven
							// characters and is used as it is.
							switch(titleTextColor.length()) {
								case 5:
								case 4:
									// Double up the digits
									String longColor = "#";
									for ( int i = 1; i < titleTextColor.length(); i++ ) {
										longColor += titleTextColor.charAt(i);
										longColor += titleTextColor.charAt(i);
									}
									titleTextColor = longColor;
									break;
							}
						}
						// Color.parseColor throws IllegalArgumentException for an unknown colour,
						// which the catch below absorbs.
						int titleColor = Color.parseColor(titleTextColor);
						trackTitleView.setTextColor(titleColor);
					} catch (IllegalArgumentException iae) { 
						// Keep the default colour on a bad value
					}
				}
			}
		}
		
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		if (stopButton == null) {
			stopButton = (ImageButton)findViewById(R.id.stop);
		}
		if (stopButton != null) {
			stopButton.setOnClickListener(this);
		}
		
		if (themeId == -1) {
			themeId = UiHelper.getThemeId(this);
		}
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			UiHelper.setupActionBar(actionBar, false, sViewModeHelper.getViewMode(this, "classic"));
			UiHelper.applyTheme(actionBar, themeId);
		}
		ListView listView = getListView();
		registerForContextMenu(listView);
		
		final View info = findViewById(R.id.background_frosting);
		if (info != null) {
			// An ARGB value whose alpha byte 0x7f makes the frosting about half transparent.
			info.setBackgroundColor(0x7f333333);
		}	
		
		boolean startedTrackInfoActivity = false;
		// A saved GettingTrackInfo item means a track-info fetch was under way, which widens the
		// age allowed for the playlist load below.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			gettingTrackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
			if (gettingTrackInfoItem != null) {
				startedTrackInfoActivity = true;
			}
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			refreshActionPending = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		// Because this is false, the setupList call in onCreate never starts a track by itself.
		restoreSelectionPending = false;
		
		// When the manager is already loading or expanding, its broadcast will deliver the
		// playlist, so nothing is started here.
		if (!Radio75485_PlaylistManager.isLoadingOrExpanding(this)) {
			// No, so we have to load or expand our playlist ourselves
			playlistIsExpandable = Playlist.isExpandable(this);
			if (playlistIsExpandable) {
				refreshActionPending = true;
				// Accept a playlist up to a day old, or any age while track info is involved
				final boolean sameConfig = showingTrackInfo || startedTrackInfoActivity;
				// A day is 24 * 60 * 60 * 1000 = 86,400,000 milliseconds.
				long maxAgeMilliseconds = sameConfig? 0 : 24 * 60 * 60 * 1000;
				loadPlaylist(maxAgeMilliseconds);
			} else {
				// A playlist that cannot be expanded is built directly from its asset path and
				// bound at once.
				playlist = new PlaylistExpander(this).setPath("Radio75485/radio_playlist_401066_349673_75485").setContext(this).setLoadMode(LoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwnerClass(getClass().getName()).build();
				setupList(listView);
			}
		} else {
			// Yes, so use the static playlist from the service
			if (savedInstanceState == null) {
				playlistIsExpandable = Playlist.isExpandable(this);
				// Only a fresh start decides on the refresh item here; after a configuration
				// change the saved flags are kept.
				refreshActionPending = playlistIsExpandable;
			}
			if (Radio75485_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		LifecycleTracker.activityCreated(this);
		StartupHelper.init(this);
		
		final WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	}
	
	/**
	 * Adds entries to the long-press menu, using the list position as the item id;
	 * onContextItemSelected adds listOffset back. Only groups 1, 2, 3, 4 and 6 are added here.
	 * Nothing is added for an invalid index.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		final int trackIndex = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(trackIndex)) {
			final AudioItem item = playlist.getItem(trackIndex);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			// The ringtone entry needs both the flag and a phone radio, matching the check in
			// setAsRingtone.
			if (ringtoneAllowed && hasPhoneRadio()) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationSoundAllowed) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmSoundAllowed) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareAllowed) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}
	
	/**
	 * Dialog 0 comes from DialogHelper, dialog 2 shows track info and dialog 3 is the
	 * indeterminate progress dialog whose cancel listener handles cancelling the fetch.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {		
		Dialog result;
		switch (id) {	
			case 0:
				result = DialogHelper.createDialog(this);
				break;
			case 2:	// Track info dialog
				final LayoutInflater factory = LayoutInflater.from(this);
	            // The inflated view is kept in a field because onPrepareDialog fills it and
	            // onSaveInstanceState reads its scroll position.
	            trackInfoView = factory.inflate(R.layout.audio_track_info, null);
	            
				result = new AlertDialog.Builder(this)
				.setTitle(R.string.track_info_dialog_title)
				.setView(trackInfoView)
				.setPositiveButton(android.R.string.ok, new DismissOnClickListener(this))
				.setOnCancelListener(new DismissOnCancelListener(this))
				.create();
				break;
			case 3:	// Loading track info dialog
				final ProgressDialog progress = new ProgressDialog(this);
				progress.setMessage(getString(R.string.getting_track_info));
				progress.setIndeterminate(true);
				progress.setOnCancelListener(new CancelTaskOnCancelListener(this));
				result = progress;
				break;
			default:
				result = super.onCreateDialog(id);
				break;
		}		
		return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.radio_list_options_menu, menu);
		
		// With shareEnabled false the share item is removed, so onOptionsItemSelected never sees
		// R.id.share.
		if (shareEnabled) {
			final MenuItem shareMenuItem = menu.findItem(R.id.share);
			if (shareMenuItem != null) {
				final ShareActionProvider shareActionProvider = (ShareActionProvider)shareMenuItem.getActionProvider();
				shareActionProvider.setShareHistoryFileName("share_history.xml");
				shareActionProvider.setShareIntent(createShareIntent());
			}
		} else {
			menu.removeItem(R.id.share);
		}
		
		inflater.inflate(R.menu.default_options_menu, menu);
		// The refresh item is kept only when refreshActionPending, and any spinner deferred by
		// showRefreshProgress is applied now that the item exists.
		if (refreshActionPending) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (progressPending) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Cancels a running track-info task and drops the service, item and background image
	 * references.
	 */
	@Override
	protected void onDestroy() {
		LifecycleTracker.activityDestroyed(this);
		super.onDestroy();
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		gettingTrackInfoItem = null;
		audioService = null;
		
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}
	
	/**
	 * Negative track indices are ignored; the superclass is called in either case.
	 */
	@Override	
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		int trackIndex = listOffset + position;		
		if (trackIndex >= 0) {
			playTrack(trackIndex);
		}
		super.onListItemClick(listView, view, position, id);	
    }
	
	/**
	 * Any case that leaves result false is offered to UiHelper.handleMenuItem and then to the
	 * superclass, which includes the shuffle items and the repeat items when there is no playlist.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.refresh:
				// The scroll position is saved first so setupList restores it once the expanded
				// playlist arrives.
				saveListPosition();
				expandPlaylist();
				break;
			case R.id.share:
				startActivity(createShareIntent());
				break;
			case R.id.shuffle_mode_on:
				setShuffleMode(PlaylistMode.SHUFFLE, null);
				result = false;
				break;
			case R.id.shuffle_mode_off:
				setShuffleMode(PlaylistMode.SEQUENTIAL, null);
				result = false;
				break;
			case R.id.repeat_mode_off:
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
				} else {
					result = false;
				}
				break;
			case R.id.repeat_mode_single:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
				} else {
					result = false;
				}
				break;
			case R.id.repeat_mode_all:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
				} else {
					result = false;
				}
				break;
			case R.id.goto_current_track:	
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				break;
			case R.id.stop:	
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				break;
			default:
				result = false;
				break;
		}		
		if (!result) {
      		result = UiHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
      	}
		return result;
	}
	
	/**
	 * The list position is saved on every pause so setupList can restore it later.
	 */
	@Override
	protected void onPause() {
		LifecycleTracker.pauseSession();
		LifecycleTracker.activityPaused(this);
		super.onPause();
		saveListPosition();
		configRetained = false;
	}
	
	/**
	 * Dialog 2 is filled from the track-info fields, hiding the heading, rule and text of each
	 * empty section. Dialog 3 starts the fetcher matching the item: StreamInfoTask for live
	 * streams, MetadataLoader for assets, and RemoteTrackInfoTask otherwise.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 2) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (textView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						textView.setText(trackInfoTitle);
					} else {
						textView.setText(getString(R.string.track_has_no_title));
					}
				}
				View heading = trackInfoView.findViewById(R.id.artist_heading);
				View line = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.album_heading);
				line = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.year_heading);
				line = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				line = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.description_heading);
				line = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (line != null) {
						line.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView)trackInfoView
								.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// The scroll is restored in a posted runnable so it runs after the
							// dialog's layout.
							scrollView.post(new ScrollToPositionRunnable(this, scrollView));
						}
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == 3) {
			final AudioItem item = gettingTrackInfoItem;
			if (item != null) {
				if (item.getSourceType().isLiveStream()) {
					gettingTrackInfoItem = item;
					final PlaylistInfoCallback callback = new PlaylistInfoCallback(this, item);
					final StreamInfoTask streamReader = new StreamInfoTask(callback);
					trackInfoTask = streamReader;
					streamReader.execute(new String[] { item.getUri() });
				} else {
					gettingTrackInfoItem = item;
					final ShowInfoCallback callback = new ShowInfoCallback(this, item);
					if (item.isAsset()) {
						final MetadataLoader loader = new MetadataLoader(callback);
						trackInfoTask = loader;
						try {
							String fileName = item.getUri();
							final String audioFolder = playlist.getAudioFolder();
							final AssetFileDescriptor afd;
							// For example, folder "audio" and URI "a.mp3" open the asset
							// "audio/a.mp3"; an empty or null folder uses the URI alone.
							if (audioFolder != null && !"".equals(audioFolder)) {
								fileName = audioFolder + "/" + fileName;
							}
							afd = getAssets().openFd(fileName);
							loader.execute(new AssetFileDescriptor[] {afd});
						} catch (IOException e) {
							e.printStackTrace();
							trackInfoTask = null;
							gettingTrackInfoItem = null;
							if (handler != null) {
								handler.post(new ShowTrackInfoRunnable(this, item));
							}
						}
					} else {
						final RemoteTrackInfoTask fetcher = new RemoteTrackInfoTask(callback);
						trackInfoTask = fetcher;
						fetcher.execute(new String[] { item.getUri() });
					}
				}
			} else if (handler != null) {
				handler.post(new TrackInfoErrorRunnable(this));
			}
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * For an expandable playlist, the manager's last status picks the action: EXPANDED expands
	 * again, SAVED loads with a one-day age limit, and any other status does nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistIsExpandable) {
			LifecycleTracker.restartSession();
			final PlaylistStatus status = Radio75485_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(24 * 60 * 60 * 1000);
			}
		}
	}
	
	/**
	 * Filled from the bundle in onRestoreInstanceState, applied to the list once in onResume and
	 * then cleared.
	 */
	private Parcelable listState;
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		LifecycleTracker.activityResumed(this);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Marks that the instance is being retained across a configuration change; onPause resets
		// it.
		configRetained = true;
		return super.onRetainNonConfigurationInstance();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		// The list view's own state is stored besides the preferences saved by saveListPosition.
		listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable("listState", listState);
		
		if (gettingTrackInfoItem != null) {
			savedInstanceState.putParcelable("GettingTrackInfo", gettingTrackInfoItem);
		}
		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is saved only while dialog 2 is showing and its view exists.
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
		savedInstanceState.putBoolean("StartProgressWhenActionReady", progressPending);
		savedInstanceState.putBoolean("NeedRefreshAction", refreshActionPending);
		savedInstanceState.putBoolean("PlaylistIsExpandable", playlistIsExpandable);
		savedInstanceState.putString("StatusText", statusText);
	}
	
	/**
	 * Binds the player service with a START intent unless it is already bound or binding, binds
	 * the cache service once, and registers each receiver only while its field is null.
	 * Registering only then means a second onStart without an onStop cannot register twice. It
	 * then refreshes the playback UI, which does nothing until the service has connected.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		LifecycleTracker.activityStarted(this);
		UiHelper.updateActionBar(getSupportActionBar(), themeId);
		playerMode = PodcastPreferences.getPlayerMode(this);
		
		if (!serviceBound && !serviceBinding) {
			serviceBinding = true;
			final Intent intent = new Intent("com.mivorio.dev349673.app401066.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev349673.app401066.extra.PLAYER_TYPE", 3);
			bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
		}
		if (!bindRequested) {
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
			bindRequested = true;
		}
		
		if (audioServiceReceiver == null) {
			final IntentFilter filter = new IntentFilter("com.mivorio.dev349673.app401066.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev349673.app401066.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev349673.app401066.broadcast.POSITION_CHANGED");
			// TRACK_CHANGED is registered, but AudioServiceReceiver has no branch for it.
			filter.addAction("com.mivorio.dev349673.app401066.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev349673.app401066.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Radio75485$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				this.registerReceiver(audioServiceReceiver, filter);
			}
		}
		if (setRingtoneReceiver == null) {
			final IntentFilter filter = new IntentFilter("com.mivorio.dev349673.app401066.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev349673.app401066.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Radio75485$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				this.registerReceiver(setRingtoneReceiver, filter);
			}
		}		
		if (playlistManagerReceiver == null) {
			final IntentFilter filter = new IntentFilter("com.mivorio.dev349673.app401066.Radio75485.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev349673.app401066.Radio75485.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev349673.app401066.Radio75485.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev349673.app401066.Radio75485.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev349673.app401066.Radio75485.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Radio75485$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				this.registerReceiver(playlistManagerReceiver, filter);
			}
		}		
		
		refreshPlaybackUi();
	}
	
	@Override
	protected void onStop() {
    	super.onStop();

		// The playlist is saved only when the manager is not already saving or expanding.
		if (playlistIsExpandable && !Radio75485_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		
		if (backgroundTask != null) {
			backgroundTask.cancel(true);
			backgroundTask = null;
		}
		
		// A binding still pending is unbound too.
		if (serviceBound || serviceBinding) {
			// A pending binding is unbound too, so both flags are cleared together.
			unbindService(playerConnection);
			serviceBound = false;
			serviceBinding = false;
		}
		
		if (bindRequested) {
			unbindService(cacheConnection);
			bindRequested = false;
			// The cache service reference is dropped with its binding, so isCachedFile and the
			// context actions fall back to intents until it is bound again.
			audioCacheService = null;
		}
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		
		// The cached views are cleared so the next onStart and broadcasts look them up again.
		trackTitleView = null;
		seekBar = null;
		
		// Removes any spinner and a deferred spinner request before the activity stops.
		hideRefreshProgress();
		LifecycleTracker.stopSession();
    }
	
    @Override
    protected void onUserLeaveHint() {
    }
}
