package com.mivorio.dev349673.app401066;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;

/**
 * Plays the tracks of a playlist with MediaPlayer and reports its state by broadcasts. A live
 * stream plays only once its status page says it is online; a .pls or .m3u stream is resolved
 * first; while a live stream plays, its URL and song title are refreshed.
 */
public class AudioService extends Service implements AudioFocusListener {
  static final long METADATA_INTERVAL_WIFI = 15000L;
  static final long METADATA_INTERVAL_MOBILE = 30000L;
  static final long REFRESH_INTERVAL_WIFI = 5000L;
  static final long REFRESH_INTERVAL_MOBILE = 30000L;
  static final long RETRY_INTERVAL_WIFI = 15000L;
  static final long RETRY_INTERVAL_MOBILE = 90000L;
  static final int MAX_REFRESH_ATTEMPTS_WIFI = 5;
  static final int MAX_REFRESH_ATTEMPTS_MOBILE = 3;

  private static final String PREFIX = "com.mivorio.dev349673.app401066.";
  private static final String CHANNEL_ID = "playback";
  private static final int NOTIFICATION_ID = 1;

  final Handler handler = new Handler(Looper.getMainLooper());
  /** Broadcasts the position once a second while a track prepares or plays. */
  final Runnable pendingTask = new DelayedServiceTask(this);
  MediaPlayer playbackHelper;
  PlaybackState playbackState = PlaybackState.Stopped;
  AudioItem currentItem;
  /** The live stream left without URL refreshes: the next failed metadata read releases it. */
  AudioItem fallbackStream;
  int refreshFailures;
  /** Set when audio focus was refused, so the track may not start. */
  boolean playbackCancelled;
  AudioCacheService cacheService;
  boolean cacheServiceBound;

  private final PlayerCacheConnection cacheConnection = new PlayerCacheConnection(this);
  private final MetadataCallback metadataHandler = new StreamMetadataHandler(this);
  private final StreamRefreshListener refreshHandler = new StreamRefreshHandler(this);
  private AudioFocusHelper audioFocusHelper;
  private AudioFocusState focusState = AudioFocusState.NoFocusNoDuck;
  private boolean resumeOnFocusGain;
  private Playlist playlist;
  private int trackIndex = -1;
  private int startPosition;
  private boolean playWhenReady;
  /** Set while a track paused before its player was prepared: Play prepares it on. */
  private boolean pausedBeforePrepared;
  private boolean foreground;
  /** The playlist's URL of the current track, before any resolving. */
  private String sourceUrl;
  private String playingUrl;
  private String songTitle = "";
  /** Set once a live stream's metadata and URL refreshes have started for the current track. */
  private boolean monitoring;
  private CancelableHandle statusTask;
  private CancelableHandle resolveTask;
  private CancelableHandle metadataTask;
  private CancelableHandle refreshTask;
  private Runnable metadataRefresh;
  Runnable streamRefresh;

  @Override
  public IBinder onBind(Intent intent) {
    return new ServiceBinder<>(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    playbackHelper = new MediaPlayer();
    playbackHelper.setAudioStreamType(AudioManager.STREAM_MUSIC);
    playbackHelper.setOnPreparedListener(mp -> onPrepared());
    playbackHelper.setOnCompletionListener(mp -> onCompletion());
    playbackHelper.setOnErrorListener((mp, what, extra) -> {
      handlePlaybackError(getString(R.string.error_accessing_audio_file));
      return true;
    });
    audioFocusHelper = new AudioFocusHelper(this, this);
    if (Build.VERSION.SDK_INT >= 26) {
      ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
          new NotificationChannel(CHANNEL_ID, getString(R.string.playback_channel), NotificationManager.IMPORTANCE_LOW));
    }
    bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
  }

  @Override
  public void onDestroy() {
    releasePlayer();
    playbackHelper.release();
    unbindService(cacheConnection);
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    final String action = intent.getAction();
    if (getPlayAction().equals(action)) {
      int index = intent.getIntExtra(PREFIX + "extra.TRACK_INDEX", -1);
      if (index == -1) {
        // No current row: start at the list offset.
        index = startPosition;
      }
      if (index != trackIndex || !isActive()) {
        startTrack(index);
      } else if (isPaused()) {
        resume();
      }
    } else if (getPauseAction().equals(action)) {
      pause();
    } else if (getStopAction().equals(action)) {
      releasePlayer();
    } else if (getPrevAction().equals(action)) {
      if (playlist != null && playlist.previous()) {
        moveTo(playlist.getCurrentTrackIndex());
      }
    } else if (getNextAction().equals(action)) {
      if (playlist != null && playlist.next(AdvanceReason.MANUAL)) {
        moveTo(playlist.getCurrentTrackIndex());
      }
    }
    return START_NOT_STICKY;
  }

  /**
   * Prev and next start the track while one is playing or paused; while stopped only the current
   * row moves, and the state broadcast redraws the rows.
   */
  private void moveTo(int index) {
    if (isStopped()) {
      setState(playbackState);
    } else {
      startTrack(index);
    }
  }

  String getPlayAction() {
    return PREFIX + "audio.action.PLAY";
  }

  String getPauseAction() {
    return PREFIX + "audio.action.PAUSE";
  }

  String getStopAction() {
    return PREFIX + "audio.action.STOP";
  }

  String getPrevAction() {
    return PREFIX + "audio.action.PREV";
  }

  String getNextAction() {
    return PREFIX + "audio.action.NEXT";
  }

  Playlist getPlaylist() {
    return playlist;
  }

  void setPlaylist(Playlist newPlaylist) {
    playlist = newPlaylist;
  }

  /**
   * Takes the playlist's current track as the service's while nothing plays, and starts it when
   * asked to play once ready.
   */
  void loadPlaylist() {
    if (playlist != null && !isActive()) {
      trackIndex = playlist.getCurrentTrackIndex();
      if (playWhenReady) {
        startTrack(trackIndex);
      }
    }
    updatePlaylist();
  }

  /**
   * Writes the service's state and, while a track is active, its index into the playlist.
   */
  void updatePlaylist() {
    if (playlist != null) {
      playlist.setPlaybackState(playbackState);
      if (isActive() && playlist.isValidIndex(trackIndex)) {
        playlist.setCurrentTrack(trackIndex);
      }
    }
  }

  /**
   * The list offset: the track a play request without an index starts at.
   */
  void setStartPosition(int position) {
    startPosition = position;
  }

  /**
   * Whether loadPlaylist starts the playlist's current track.
   */
  void setPlayWhenReady(boolean play) {
    playWhenReady = play;
  }

  void setRepeatMode(RepeatMode mode) {
    if (playlist != null) {
      playlist.setRepeatMode(mode);
    }
  }

  PlaylistMode getShuffleMode() {
    return playlist != null ? playlist.getShuffleMode() : PlaylistMode.SEQUENTIAL;
  }

  PlaybackState getState() {
    return playbackState;
  }

  boolean isPlaying() {
    return playbackState == PlaybackState.Playing;
  }

  boolean isPaused() {
    return playbackState == PlaybackState.Paused;
  }

  boolean isStopped() {
    return playbackState == PlaybackState.Stopped;
  }

  boolean isActive() {
    return playbackState != PlaybackState.Stopped;
  }

  AudioItem getCurrentItem() {
    return currentItem;
  }

  /**
   * The position in milliseconds, or -1 while nothing is prepared.
   */
  int getCurrentPosition() {
    return isPlaying() || isPaused() && !pausedBeforePrepared ? playbackHelper.getCurrentPosition() : -1;
  }

  /**
   * The track's title and, for a live stream, the song it plays now; empty while stopped.
   */
  String getNowPlayingText() {
    if (currentItem == null || !isActive()) {
      return "";
    }
    final String title = currentItem.getTitle().length() > 0 ? currentItem.getTitle() : currentItem.getUri();
    return songTitle.length() > 0 ? title + " - " + songTitle : title;
  }

  private void startTrack(int index) {
    if (playlist == null || playlist.getItem(index) == null) {
      return;
    }
    resetPlayback();
    playlist.setCurrentTrack(index);
    trackIndex = index;
    currentItem = playlist.getItem(index);
    sourceUrl = currentItem.getUri();
    refreshFailures = 0;
    playbackCancelled = !audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN);
    focusState = playbackCancelled ? AudioFocusState.NoFocusNoDuck : AudioFocusState.Focused;
    startForeground(NOTIFICATION_ID, buildNotification());
    foreground = true;
    setState(PlaybackState.Preparing);
    notifyItemChanged();
    handler.post(new PrepareTrackTask(this, sourceUrl));
  }

  /**
   * Resolves a playlist file first, if the URL names one; a request for a track that is no longer
   * current is dropped.
   */
  void prepareTrack(String url) {
    if (currentItem == null || !url.equals(currentItem.getUri()) || !isActive()) {
      return;
    }
    if (currentItem.isUrl() && StreamUrlTask.isPlaylistFile(Uri.parse(url).getPath())) {
      final StreamUrlTask task = new StreamUrlTask(new PlaylistAdvanceHandler(this));
      resolveTask = task;
      task.execute(url);
    } else {
      onPlaylistResolved();
    }
  }

  /**
   * A live stream is checked online first; anything else plays right away.
   */
  void onPlaylistResolved() {
    resolveTask = null;
    if (currentItem == null || !isActive()) {
      return;
    }
    if (currentItem.getSourceType().isLiveStream()) {
      final StreamInfoTask task = new StreamInfoTask(new StreamStatusHandler(this));
      statusTask = task;
      task.execute(currentItem.getUri());
    } else if (playbackCancelled) {
      handlePlaybackError(getString(R.string.error_accessing_audio_file));
    } else {
      handler.postDelayed(pendingTask, 100L);
      onStreamAvailable();
    }
  }

  /**
   * Opens the current item: an asset from the playlist's audio folder, a cached file from disk, or
   * the URL.
   */
  void onStreamAvailable() {
    statusTask = null;
    final String uri = currentItem.getUri();
    try {
      if (currentItem.isAsset()) {
        final String folder = playlist != null ? playlist.getAudioFolder() : "";
        final AssetFileDescriptor afd = getAssets().openFd(folder.length() > 0 ? folder + "/" + uri : uri);
        playbackHelper.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
      } else if (cacheService != null && cacheService.getItem(uri).pinned && new File(cacheService.getFilePath(uri)).exists()) {
        playbackHelper.setDataSource(cacheService.getFilePath(uri));
      } else {
        playbackHelper.setDataSource(uri);
      }
      playingUrl = uri;
      playbackState = pausedBeforePrepared ? PlaybackState.Paused : PlaybackState.Preparing;
      playbackHelper.prepareAsync();
    } catch (Exception e) {
      handlePlaybackError(getString(R.string.error_accessing_audio_file));
    }
  }

  private void onPrepared() {
    playbackHelper.setVolume(focusState == AudioFocusState.NoFocusCanDuck ? 0.2f : 1f,
        focusState == AudioFocusState.NoFocusCanDuck ? 0.2f : 1f);
    if (pausedBeforePrepared) {
      // Paused while preparing: the prepared track waits for Play.
      pausedBeforePrepared = false;
    } else {
      playbackHelper.start();
      setState(PlaybackState.Playing);
    }
    if (currentItem.getSourceType().isLiveStream() && !monitoring) {
      monitoring = true;
      readMetadata();
      refreshStream();
    }
  }

  /**
   * Moves on by the playlist's shuffle and repeat modes; at the end of the list the track is
   * released once the player has finished its callback.
   */
  private void onCompletion() {
    if (playlist != null && playlist.next(AdvanceReason.COMPLETED)) {
      startTrack(playlist.getCurrentTrackIndex());
    } else if (currentItem != null) {
      handler.post(new ReleaseTrackTask(this, currentItem.getUri()));
    }
  }

  private void pause() {
    if (isPlaying()) {
      playbackHelper.pause();
      setState(PlaybackState.Paused);
    } else if (playbackState == PlaybackState.Preparing) {
      pausedBeforePrepared = true;
      setState(PlaybackState.Paused);
    }
  }

  private void resume() {
    if (pausedBeforePrepared) {
      pausedBeforePrepared = false;
      setState(PlaybackState.Preparing);
    } else {
      playbackHelper.start();
      setState(PlaybackState.Playing);
    }
    handler.removeCallbacks(pendingTask);
    handler.post(pendingTask);
  }

  /**
   * Releases the playing track if it is still the one named.
   */
  void releaseTrack(String url) {
    if (currentItem != null && url != null && url.equals(currentItem.getUri())) {
      releasePlayer();
    }
  }

  /**
   * Stops playback, drops the notification and reports Stopped.
   */
  void releasePlayer() {
    resetPlayback();
    if (foreground) {
      stopForeground(true);
      foreground = false;
      audioFocusHelper.abandonFocus();
    }
    setState(PlaybackState.Stopped);
  }

  /**
   * Cancels every pending check or refresh and resets the player.
   */
  private void resetPlayback() {
    for (CancelableHandle task : new CancelableHandle[] {statusTask, resolveTask, metadataTask, refreshTask}) {
      if (task != null) {
        task.cancel(true);
      }
    }
    statusTask = resolveTask = metadataTask = refreshTask = null;
    handler.removeCallbacks(pendingTask);
    cancelPendingMetadata();
    cancelPendingRefresh();
    fallbackStream = null;
    songTitle = "";
    playingUrl = null;
    monitoring = false;
    resumeOnFocusGain = false;
    pausedBeforePrepared = false;
    playbackHelper.reset();
  }

  /**
   * Stops, then reports the message to the screen.
   */
  void handlePlaybackError(String message) {
    releasePlayer();
    final Intent intent = broadcast("ERROR");
    intent.putExtra(PREFIX + "extra.ERROR_MESSAGE", message);
    sendBroadcast(intent);
  }

  /**
   * Broadcasts the position while a track plays, and comes back each second until it pauses or
   * stops.
   */
  void runDelayedTask() {
    if (isPlaying()) {
      final Intent intent = broadcast("POSITION_CHANGED");
      intent.putExtra(PREFIX + "extra.SEEK_POSITION", playbackHelper.getCurrentPosition());
      sendBroadcast(intent);
    }
    if (isPlaying() || playbackState == PlaybackState.Preparing) {
      handler.postDelayed(pendingTask, 1000L);
    }
  }

  private void setState(PlaybackState state) {
    playbackState = state;
    updatePlaylist();
    final Intent intent = broadcast("STATE_CHANGED");
    intent.putExtra(PREFIX + "extra.STATE", state.name());
    sendBroadcast(intent);
    updateNotification(buildNotification());
  }

  private Intent broadcast(String name) {
    final Intent intent = new Intent(PREFIX + "broadcast." + name);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.setPackage(getPackageName());
    return intent;
  }

  /**
   * Tells the screen that the current item or its text changed.
   */
  void notifyItemChanged() {
    sendBroadcast(broadcast("TRACK_CHANGED"));
    final Intent intent = broadcast("NOW_PLAYING_TEXT_CHANGED");
    intent.putExtra(PREFIX + "extra.NOW_PLAYING_TEXT", getNowPlayingText());
    sendBroadcast(intent);
  }

  Notification buildNotification() {
    final Notification.Builder builder = Build.VERSION.SDK_INT >= 26
        ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
    final PendingIntent content = PendingIntent.getActivity(this, 0, new Intent(this, Radio75485.class),
        PendingIntent.FLAG_IMMUTABLE);
    return builder.setSmallIcon(R.drawable.ic_stat_playing)
        .setContentTitle(currentItem != null ? currentItem.getTitle() : getString(R.string.playback_channel))
        .setContentText(getNowPlayingText()).setContentIntent(content).setOngoing(true).build();
  }

  void updateNotification(Notification notification) {
    if (foreground) {
      ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }
  }

  private boolean isCurrent(String id) {
    return isActive() && currentItem != null && currentItem.getId().equals(id);
  }

  /**
   * Reads the status page again; a new song title reaches the screen before StreamMetadataHandler
   * takes the result.
   */
  private void readMetadata() {
    final StreamInfoTask task = new StreamInfoTask(result -> {
      if (result != StreamItem.emptyItem() && !result.getSongTitle().equals(songTitle)) {
        songTitle = result.getSongTitle();
        updateNotification(buildNotification());
        notifyItemChanged();
      }
      metadataHandler.onMetadata(result);
    });
    metadataTask = task;
    task.execute(currentItem.getUri());
  }

  void scheduleMetadataRefresh(String id, long delay) {
    metadataRefresh = () -> {
      if (isCurrent(id)) {
        readMetadata();
      }
    };
    handler.postDelayed(metadataRefresh, delay);
  }

  void cancelPendingMetadata() {
    handler.removeCallbacks(metadataRefresh);
    if (metadataTask != null) {
      metadataTask.cancel(true);
      metadataTask = null;
    }
  }

  /**
   * Resolves the track's playlist URL again, to find where its stream is now.
   */
  private void refreshStream() {
    final StreamUrlTask task = new StreamUrlTask(refreshHandler);
    refreshTask = task;
    task.execute(sourceUrl);
  }

  void scheduleStreamRefresh(String id, long delay) {
    streamRefresh = () -> {
      if (isCurrent(id)) {
        refreshStream();
      }
    };
    handler.postDelayed(streamRefresh, delay);
  }

  void cancelPendingRefresh() {
    handler.removeCallbacks(streamRefresh);
    streamRefresh = null;
  }

  /**
   * Switches the player over when the refreshed URL is not the one playing.
   */
  void onStreamUrlUpdated() {
    if (isPlaying() && !currentItem.getUri().equals(playingUrl)) {
      playbackHelper.reset();
      onStreamAvailable();
    }
  }

  /**
   * Once no further refresh is scheduled, the stream plays on as a fallback that the next failed
   * metadata read releases.
   */
  void updateRefreshState() {
    refreshTask = null;
    fallbackStream = streamRefresh == null ? currentItem : null;
  }

  @Override
  public void onFocusGained() {
    focusState = AudioFocusState.Focused;
    playbackHelper.setVolume(1f, 1f);
    if (resumeOnFocusGain && isPaused()) {
      resume();
    }
    resumeOnFocusGain = false;
  }

  /**
   * A loss that allows ducking lowers the volume; any other loss pauses until focus comes back.
   */
  @Override
  public void onFocusLost(boolean canDuck) {
    if (canDuck) {
      focusState = AudioFocusState.NoFocusCanDuck;
      playbackHelper.setVolume(0.2f, 0.2f);
    } else {
      focusState = AudioFocusState.NoFocusNoDuck;
      if (isPlaying()) {
        pause();
        resumeOnFocusGain = true;
      }
    }
  }
}
