/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome by broadcast. Progress is kept both in the status field and in private
 * shared preferences, so other components can poll it through readStatus and the isXxx helpers. A
 * loaded or expanded playlist is stored in the static currentPlaylist, which later EXPAND and SAVE
 * requests read, so one of those needs an earlier successful LOAD or a setCurrentPlaylist call.
 * CANCEL is caught in onStartCommand on the main thread, where it sets flags that the running
 * worker checks.
 */
package com.mivorio.dev349673.app401066;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Radio75485_PlaylistManager extends IntentService {

	/**
	 * Preferences file holding the status name under the key "STATUS"; setStatus writes it and
	 * readStatus reads it back.
	 */
	private static final String STATE_PREFS_NAME =
			"com.mivorio.dev349673.app401066.Radio75485.PlaylistManager";

	/**
	 * Prefix shared by the action and broadcast names below, which keeps them unique to this
	 * service.
	 */
	static final String BROADCAST_PREFS_NS =
			"com.mivorio.dev349673.app401066.Radio75485.PlaylistManager";
			
	public static final String ACTION_LOAD = 
			BROADCAST_PREFS_NS + ".action.LOAD";
			
	public static final String BROADCAST_PLAYLIST_LOADED = 
			BROADCAST_PREFS_NS + ".broadcast.PLAYLIST_LOADED";

	public static final String BROADCAST_PLAYLIST_NOT_LOADED = 
			BROADCAST_PREFS_NS + ".broadcast.PLAYLIST_NOT_LOADED";
			
	public static final String BROADCAST_ERROR = 
			BROADCAST_PREFS_NS + ".broadcast.ERROR";

	public static final String EXTRA_STATUS = 
			"com.mivorio.dev349673.app401066.PlaylistManager.extra.STATUS";

	/**
	 * Long extra for LOAD; a value of zero or less turns off the age check in loadPlaylist.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = 
			"com.mivorio.dev349673.app401066.PlaylistManager.extra.MAX_AGE_MILLISECS";

	public static final String ACTION_SAVE = 
			BROADCAST_PREFS_NS + ".action.SAVE";

	public static final String EXTRA_FILENAME = 
			"com.mivorio.dev349673.app401066.PlaylistManager.extra.FILENAME";

	public static final String ACTION_CANCEL = 
			BROADCAST_PREFS_NS + ".action.CANCEL";

	public static final String EXTRA_FILES_RES_ID = 
			"com.mivorio.dev349673.app401066.PlaylistManager.extra.FILES_RES_ID";

	public static final String EXTRA_TITLES_RES_ID = 
			"com.mivorio.dev349673.app401066.PlaylistManager.extra.TITLES_RES_ID";

	public static final String EXTRA_DESCRIPTIONS_RES_ID = 
			"com.mivorio.dev349673.app401066.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

	public static final String EXTRA_TRACK_TYPES_RES_ID = 
			"com.mivorio.dev349673.app401066.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	public static final String BROADCAST_PLAYLIST_SAVED = 
			BROADCAST_PREFS_NS + ".broadcast.PLAYLIST_SAVED";

	public static final String BROADCAST_PLAYLIST_EXPANDED = 
			BROADCAST_PREFS_NS + ".broadcast.PLAYLIST_EXPANDED";

	public static final String ACTION_EXPAND = 
			BROADCAST_PREFS_NS + ".action.EXPAND";

	public static final String EXTRA_PLAYLIST_ID = 
			"com.mivorio.dev349673.app401066.PlaylistManager.extra.PLAYLIST_ID";

	public static final String EXTRA_SAVE_AFTER_EXPANDING = 
			"com.mivorio.dev349673.app401066.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * Static, so the playlist outlives one service instance; it is replaced only after a
	 * successful load or expand.
	 */
	private static Playlist currentPlaylist = null;

	/**
	 * Volatile because onStartCommand writes it on the main thread while onHandleIntent reads it
	 * on the worker thread.
	 */
	private volatile boolean cancelled;

	/**
	 * Kept as fields so that onStartCommand and onDestroy can mark the work in progress as
	 * cancelled from the main thread.
	 */
	private volatile PlaylistFile playlistFile;

	private volatile PlaylistExpander expander;

	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	static Playlist getCurrentPlaylist() { 
		return currentPlaylist;
	}
	/**
	 * Returns UNKNOWN when nothing has been stored yet; a stored name that matches no constant
	 * makes valueOf throw IllegalArgumentException.
	 */
	static PlaylistStatus readStatus(ContextWrapper cw) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences state =
				cw.getSharedPreferences(STATE_PREFS_NAME,
						Context.MODE_PRIVATE);
		if (state != null && state.contains("STATUS"))
			result = PlaylistStatus.valueOf(state.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		return result;
	}
	static boolean isExpanding(ContextWrapper cw) {
		return (readStatus(cw) == PlaylistStatus.EXPANDING);
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}
	
	static void setCurrentPlaylist(Playlist playlist) { 
		currentPlaylist = playlist;
	}

	public Radio75485_PlaylistManager() {
		super("Radio75485_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onDestroy() {
		// While a save is under way its file work is left alone; any other pending or running load
		// is marked CANCELLED.
		if (status != PlaylistStatus.SAVING && playlistFile != null && 
				(playlistFile.state == WorkState.PENDING || 
				 playlistFile.state == WorkState.RUNNING))
			playlistFile.state = WorkState.CANCELLED;
		if (expander != null && (expander.isPending() || expander.isRunning()))
			expander.cancel();
		super.onDestroy();
	}

	/**
	 * Returns a playlist only when the load succeeds and is fresh enough; every other outcome
	 * returns null, with the reason left in status. Example: maxAge 1000, now 5000, timestamp 3500
	 * gives age 1500, so STALE and null.
	 */
	private Playlist loadPlaylist(String fileName, long maxAge) {
		Playlist result = null;

		playlistFile = new PlaylistFile();

		if (playlistFile!= null) {
			try {
				long now = System.currentTimeMillis();
				this.playlistFile.load(this, fileName);
				boolean hasErrors = 
						this.playlistFile.isCancelled() ||
						 this.playlistFile.state == WorkState.ERROR;
				// A failed load is marked ERROR_LOADING here; the caller marks a cancelled one
				// CANCELLED_LOADING.
				if (hasErrors) {
					result = null;
					if (this.playlistFile.state == WorkState.ERROR)
						setStatus(PlaylistStatus.ERROR_LOADING);
				}
				else {
					long age = now - this.playlistFile.timestamp;
					// A negative age, meaning a timestamp in the future, also counts as stale.
					if (maxAge > 0 && 
							(age < 0 || age > maxAge)) 
						setStatus(PlaylistStatus.STALE);
					else {
						result = new Playlist(playlistFile,
								this);

						setStatus(PlaylistStatus.FRESH);
					}
				}
			}
			catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return result;
	}

	/**
	 * Needs a non-null playlist and a non-empty file name; otherwise it falls straight through to
	 * ERROR_SAVING and an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String toFileName) {
		if (playlist != null && toFileName != null && 
				!"".equals(toFileName)) {
			setStatus(PlaylistStatus.SAVING);

			this.playlistFile = new PlaylistFile(playlist);
			try {
				if (this.playlistFile != null) {
					PlaylistFile file = this.playlistFile;
					file.state = WorkState.RUNNING;
					DataOutputStream out = null;
					try {
						// MODE_PRIVATE replaces any earlier app-private file with the same name.
						out = new DataOutputStream(new BufferedOutputStream(
								openFileOutput(toFileName, Context.MODE_PRIVATE)));
						file.write(out);
						file.state = WorkState.DONE;
					}
					catch (IOException e) {
						file.state = WorkState.ERROR;
						// Rethrown after the state is marked so the outer catch still reaches the
						// ERROR_SAVING tail.
						throw e;
					}
					finally {
						if (out != null) {
							// Flush runs inside try so that close still runs in finally if
							// flushing throws.
							try {
								out.flush();
							}
							finally {
								out.close();
							}
						}
					}
					setStatus(PlaylistStatus.SAVED);
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra(EXTRA_FILENAME, toFileName);
					sendBroadcast(broadcastIntent);
				}
				// The early return on success skips the error status and broadcast below.
				return;
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(toFileName, null);
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Set first so that isLoadingOrExpanding reports true while the load runs.
				setStatus(PlaylistStatus.LOADING);

				final String fileName = 
						intent.getStringExtra(EXTRA_FILENAME);
				long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 
						86400000);
				if (fileName == null || "".equals(fileName)) {
					setStatus(PlaylistStatus.ERROR_LOADING);

					broadcastError(fileName, null);
				}
				else {
					Playlist playlist = loadPlaylist(fileName, maxAgeMillis);
					// A cancel that arrives during the load wins, even when a playlist came back.
					if (cancelled ||
							(playlistFile != null && playlistFile.isCancelled()) || 
							(expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);

						broadcastError(fileName, null);
					} 
					else if (playlist != null) {
						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							broadcastIntent.putExtra(EXTRA_FILENAME,
									fileName);
							sendBroadcast(broadcastIntent);
						}
					}
					else {
						// Covers STALE, NOT_FOUND and ERROR_LOADING; the status extra tells
						// receivers which one it was.
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						broadcastIntent.putExtra(EXTRA_STATUS, status.name());
						broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
						sendBroadcast(broadcastIntent);
					}
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Read once here, so a later change to currentPlaylist does not affect this
				// expansion.
				Playlist playlist = currentPlaylist;
				if (playlist != null) {
					Playlist expandedPlaylist = null;
					String playlistID = playlist.getId();
					boolean broadcastError = false;
					final int filesID, titlesID, descsID, typesID;
					// Each resource id extra defaults to 0 when absent.
					filesID = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					titlesID = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					descsID = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					typesID = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String fileName = 
							intent.getStringExtra(EXTRA_FILENAME);
					final boolean saveAfterExpanding;
					
					// True only with a non-empty name and the flag set; a null name passes this
					// test, and savePlaylist then reports ERROR_SAVING.
					saveAfterExpanding = (!"".equals(fileName) && 
							intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
					Resources r;

					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);

						broadcastError(null, playlist.getId());
					}
					else if (playlist == null || (r = getResources()) == null){
						broadcastError = true;
					}
					else {
						expander = new PlaylistExpander(playlist.getId(), 
								playlist.getName());
						if (expander == null)
							broadcastError = true;
						else {
							String [] files, titles, descs;
							String [] trackTypes;
							files = r.getStringArray(filesID);
							titles = r.getStringArray(titlesID);
							descs = r.getStringArray(descsID);
							trackTypes = r.getStringArray(typesID);

							// The expander is given the current playlist's settings, tracks,
							// current track and position, then the four resource arrays; a null
							// result from build is treated as failure below.
							expandedPlaylist = expander
									.setSettings(playlist.getSettings())
									.with(playlist.getTracks())
									.with(playlist.getCurrentTrack())
									.with(playlist.getPosition())
									.addTracks(files, titles, descs, trackTypes)
									.build();
						}
					}
					// A cancel from onStartCommand during the build is reported as
					// CANCELLED_EXPANDING, even if build returned a playlist.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);

						broadcastError(null, playlistID);
					}
					else {
						if (expandedPlaylist == null) {
							broadcastError = true;
						}
						if (broadcastError) {
							setStatus(PlaylistStatus.ERROR_EXPANDING);

							broadcastError(null, playlistID);
						}
						else {
							// EXPANDED is set before the optional save, which then moves the
							// status on to SAVING, SAVED or ERROR_SAVING.
							setStatus(PlaylistStatus.EXPANDED);
							if (expandedPlaylist != null) {
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								currentPlaylist = expandedPlaylist;
								broadcastIntent.putExtra(EXTRA_PLAYLIST_ID,
										expandedPlaylist.getId());
								sendBroadcast(broadcastIntent);
							}
							if (saveAfterExpanding)
								savePlaylist(expandedPlaylist, fileName);
						}
					}
				}
				else {
					// With no current playlist the error carries neither a file name nor an id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);

					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);

				final String fileName = 
						intent.getStringExtra(EXTRA_FILENAME);
				// Saves whatever playlist is current; when it is null the result is ERROR_SAVING.
				savePlaylist(currentPlaylist, fileName);
			}
			else if (ACTION_CANCEL.equals(action)) {
				// cancelling is handled in onStartCommand
			}
		}
	}

	/**
	 * Runs on the main thread as each intent arrives, before it is queued, so CANCEL acts while
	 * the worker is busy. The intent still goes to super and is queued, and onHandleIntent then
	 * ignores it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (playlistFile != null)
					playlistFile.state = WorkState.CANCELLED;
				if (expander != null)
					expander.cancel();
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, 
				startId);
	}

	/**
	 * commit writes synchronously, so a readStatus call made after this returns sees the new
	 * value.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		status = newStatus;
		SharedPreferences state = getSharedPreferences(STATE_PREFS_NAME,
				Context.MODE_PRIVATE);
		if (state != null) {
			SharedPreferences.Editor stateEd = state.edit();
			if (stateEd != null) {
				stateEd.putString("STATUS", newStatus.name());
				stateEd.commit();
			}
		}
	}

	/**
	 * Sends the current status, so callers set it first; null arguments are left out of the
	 * intent.
	 */
	private void broadcastError(String fileName, String playlistID) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (fileName != null)
			broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
		if (playlistID != null)
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistID);
		sendBroadcast(broadcastIntent);
	}
}
