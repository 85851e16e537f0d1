/*
 * Keeps a URL-keyed cache of downloaded audio files for the app and coordinates three helper
 * services with it: FileDownloader fetches files, AudioCacheSaver writes the store to a named file
 * and AudioCacheLoader reads one back. Work is started by sending intents to those services, and
 * their results come back as broadcasts to three nested receivers registered in onCreate. The
 * receivers update the store in `cache` and re-announce each outcome under AudioCache.broadcast
 * actions. Requests reach the service either as onStartCommand actions or as direct calls through
 * the ServiceBinder returned by onBind. Switching to another cache file relies on shared state
 * (loadedFile, pendingLoad, loadingFile, savingFile and their flags): the current file is saved
 * first, and the pending one is loaded when that save ends.
 */
package com.mivorio.dev349673.app401066;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service
    implements CacheStore
{

    /**
     * Registered once in onCreate and unregistered in onDestroy; null means no receiver is
     * registered for saver results.
     */
    private AudioCacheSaverReceiver saverReceiver;
    /**
     * Name of the cache file whose contents the store now holds, set only when a LOADED broadcast
     * matches loadingFile; empty means nothing has been loaded, so selectFile loads at once
     * instead of saving first.
     */
    String loadedFile = "";
    boolean loading;
    /**
     * File chosen by selectFile while another file is loaded; the saver receiver starts loading it
     * once the save of loadedFile reports SAVED, CANCELLED or ERROR.
     */
    String pendingLoad = "";
    private final Handler handler = new Handler();
    /**
     * Store behind every CacheStore override here; replaced by the parcelled map on LOADED and set
     * to null in onDestroy, which is why the overrides fall back to empty results.
     */
    CacheStore cache = new AudioCacheMap();
    CacheListener listener;
    /**
     * Name of the load in progress, reset to "" in onCreate; it blocks a duplicate startLoading
     * for the same file and is matched against the FILENAME of loader broadcasts.
     */
    String loadingFile;
    boolean saving;
    /**
     * Name of the save in progress; it works like loadingFile, and saver broadcasts for any other
     * name are ignored.
     */
    String savingFile;
    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;

    /**
     * Sends the whole store to AudioCacheSaver as a parcelable extra together with the target
     * name; the cast means `cache` must be an AudioCacheMap. A second request for the name already
     * being saved starts nothing, but a request for another name does start a save.
     */
    private void startSaving(String fileName)
    {
        if (fileName != null && fileName.length() > 0 && cache != null && !fileName.equals(savingFile))
        {
            final Intent i = new Intent(this, AudioCacheSaver.class);
            i.putExtra("com.mivorio.dev349673.app401066.extra.AUDIO_CACHE", (AudioCacheMap)cache);
            i.putExtra("com.mivorio.dev349673.app401066.extra.FILENAME", fileName);
            saving = true;
            savingFile = fileName;
            startService(i);
        }
    }

    /**
     * Delegates to the store, or returns CacheItem.empty() once the store has been cleared by
     * onDestroy.
     */
    @Override
    public final CacheItem getItem(String url)
    {
        if (cache != null)
            return cache.getItem(url);
        else
            return CacheItem.empty();
    }

    @Override
    public final String getDirectory()
    {
        if (cache != null)
            return cache.getDirectory();
        else
            return "";
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one; it is kept on the service
     * and not handed to the store.
     */
    @Override
    public final void addListener(CacheListener cacheListener)
    {
        listener = cacheListener;
    }

    @Override
    public final void putInt(String key, int value)
    {
        if (cache != null)
            cache.putInt(key, value);
    }

    @Override
    public final void putEntryWithIndex(String url, int trackIndex, CacheState state)
    {
        if (cache != null)
            cache.putEntryWithIndex(url, trackIndex, state);
    }

    @Override
    public final void putEntry(String url, CacheState state)
    {
        if (cache != null)
            cache.putEntry(url, state);
    }

    @Override
    public final void putString(String key, String value)
    {
        if (cache != null)
            cache.putString(key, value);
    }

    /**
     * Called by FileDownloaderReceiver after a completed download; the DEFAULT category lets
     * receivers that filter on that category match this broadcast.
     */
    final void broadcastDownloaded(String url, String path, boolean autoplay)
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FROM_URI", url);
        intent.putExtra("com.mivorio.dev349673.app401066.extra.TO_PATH", path);
        intent.putExtra("com.mivorio.dev349673.app401066.extra.AUTOPLAY", autoplay);
        sendBroadcast(intent);
    }

    @Override
    public final void putBoolean(String key, boolean value)
    {
        if (cache != null)
            cache.putBoolean(key, value);
    }

    /**
     * overwrite forces a new download and autoplay is passed on as AUTOPLAY. Returns
     * true if an existing file was reported or a download was started. Returns false for a null or
     * empty URI, a null cache, or no network.
     */
    public final boolean requestDownload(String url, boolean overwrite, boolean autoplay)
    {
        // With overwrite false and a cached key, the method answers from disk. Example: a key
        // whose file exists gives READY, an ALREADY_IN_CACHE broadcast and true; a key whose file
        // is gone falls through to a new download.
        if (cache != null && url != null && url.length() > 0)
        {
            // Unless overwriting, an existing cached file is reported instead of downloaded again
            if (!overwrite && cache.hasKey(url))
            {
                String path = cache.getFilePath(url);
                if ((new File(path)).exists())
                {
                    cache.putEntry(url, CacheState.READY);
                    Intent intent = new Intent();
                    intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.ALREADY_IN_CACHE");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.putExtra("com.mivorio.dev349673.app401066.extra.FROM_URI", url);
                    intent.putExtra("com.mivorio.dev349673.app401066.extra.TO_PATH", path);
                    intent.putExtra("com.mivorio.dev349673.app401066.extra.AUTOPLAY", autoplay);
                    sendBroadcast(intent);
                    return true;
                }
            }
            // Without a network the method returns false and leaves the entry's state as it was.
            if (NetworkUtils.isAvailable())
            {
                // The entry is marked QUEUED before the downloader is started, and mkdirs creates
                // the cache directory so that the TO_PATH target has a parent; the result of
                // mkdirs is not checked.
                cache.putEntry(url, CacheState.QUEUED);
                (new File(cache.getDirectory())).mkdirs();
                // The derived cache key is stored as the string value under the URL itself, before
                // the downloader is started.
                final String cacheKey = cache.getCacheKey(url);
                cache.putString(url, cacheKey);
                final Intent intent = new Intent(this, FileDownloader.class);
                intent.putExtra("com.mivorio.dev349673.app401066.extra.FROM_URI", url);
                intent.putExtra("com.mivorio.dev349673.app401066.extra.TO_PATH", cache.getFilePath(url));
                // FileDownloader is asked for audio content and is given a list of MIME types not
                // to accept, here only text/html.
                intent.putExtra("com.mivorio.dev349673.app401066.extra.ACCEPT_HEADER", "audio/*");
                intent.putExtra("com.mivorio.dev349673.app401066.extra.AUTOPLAY", autoplay);
                // Always false here, even when overwrite is true. overwrite only skips the
                // existing-file check above.
                intent.putExtra("com.mivorio.dev349673.app401066.extra.OVERWRITE", false);
                ArrayList<String> unacceptableTypes = new ArrayList<String>();
                unacceptableTypes.add("text/html");
                intent.putStringArrayListExtra("com.mivorio.dev349673.app401066.extra.UNACCEPTABLE_MIME_TYPES", unacceptableTypes);
                startService(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Generic ERROR broadcast with an empty FILE extra and no ERROR_MESSAGE; the other two ERROR
     * senders use the same action but fill in different extras.
     */
    final void broadcastError()
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FILE", "");
        sendBroadcast(intent);
    }

    /**
     * The state goes out as its enum name, so CacheState.READY is sent as the string "READY".
     */
    final void broadcastStatusChange(String url, CacheState state)
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev349673.app401066.extra.STATUS", state.name());
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FILE", url);
        sendBroadcast(intent);
    }

    final void broadcastDownloading(String url, String path)
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FROM_URI", url);
        intent.putExtra("com.mivorio.dev349673.app401066.extra.TO_PATH", path);
        sendBroadcast(intent);
    }

    @Override
    public final boolean isCached(String url)
    {
        if (cache != null)
            return cache.isCached(url);
        else
            return false;
    }

    final void broadcastDeleted(String url, String path)
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.DELETED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FROM_URI", url);
        intent.putExtra("com.mivorio.dev349673.app401066.extra.TO_PATH", path);
        sendBroadcast(intent);
    }

    @Override
    public final boolean hasKey(String url)
    {
        if (cache != null)
            return cache.hasKey(url);
        else
            return false;
    }

    @Override
    public final CacheState getEntry(String url)
    {
        if (cache != null)
            return cache.getEntry(url);
        else
            return CacheState.NONE;
    }

    /**
     * The only ERROR sender that fills both the ERROR_MESSAGE and FILE extras.
     */
    final void broadcastErrorMessage(String url, String message)
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev349673.app401066.extra.ERROR_MESSAGE", message);
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FILE", url);
        sendBroadcast(intent);
    }

    @Override
    public final String getFilePath(String url)
    {
        if (cache != null)
            return cache.getFilePath(url);
        else
            return "";
    }

    @Override
    public final String getDownloadUrl(String url)
    {
        if (cache != null)
            return cache.getDownloadUrl(url);
        else
            return "";
    }

    @Override
    public final String getCacheKey(String url)
    {
        if (cache != null)
            return cache.getCacheKey(url);
        else
            return "";
    }

    /**
     * Asks AudioCacheLoader to read the named file; the new store arrives later in a LOADED
     * broadcast. A name equal to loadingFile is skipped, and a pending request for the same name
     * is cleared so the saver receiver will not start it again.
     */
    final void startLoading(String fileName)
    {
        if (fileName != null && fileName.length() > 0 && cache != null && !fileName.equals(loadingFile))
        {
            final Intent i = new Intent(this, AudioCacheLoader.class);
            i.putExtra("com.mivorio.dev349673.app401066.extra.FILENAME", fileName);
            loading = true;
            loadingFile = fileName;
            startService(i);
            if (fileName.equals(pendingLoad))
                pendingLoad = "";
        }
    }

    /**
     * Example: loadedFile is "a.dat" and "b.dat" is selected, so pendingLoad becomes "b.dat" and
     * "a.dat" is saved; when the save ends, the saver receiver loads "b.dat". Selecting "a.dat"
     * again only clears pendingLoad, and a null or empty name does nothing.
     */
    public final void selectFile(String fileName)
    {
        // A different file is loaded only after the current cache has been saved
        if (fileName != null && fileName.length() > 0)
            if (loadedFile == null || loadedFile.length() == 0)
                startLoading(fileName);
            else
            if (!fileName.equals(loadedFile))
            {
                pendingLoad = fileName;
                startSaving(loadedFile);
            } else
            {
                pendingLoad = "";
            }
    }

    /**
     * Only an entry in the DOWNLOADING state leads to a CANCEL intent for FileDownloader; QUEUED
     * and every other state return without effect. The entry becomes CANCELLED later, when the
     * downloader's CANCELLED broadcast arrives.
     */
    public final void cancelDownload(String url)
    {
        if (cache != null && url != null && url.length() > 0)
        {
            CacheState state = cache.getEntry(url);
            if (state != CacheState.QUEUED)
                if (state == CacheState.DOWNLOADING)
                {
                    Intent intent = new Intent("com.mivorio.dev349673.app401066.FileDownloader.action.CANCEL", null, this, FileDownloader.class);
                    intent.putExtra("com.mivorio.dev349673.app401066.extra.FROM_URI", url);
                    startService(intent);
                    return;
                }
        }
    }

    /**
     * Needs a non-empty URL, a network and a known key, and returns true as soon as these hold,
     * even when the stored path is empty and nothing is done.
     */
    public final boolean deleteCachedFile(String url)
    {
        if (cache != null && url != null && url.length() > 0 && NetworkUtils.isAvailable() && cache.hasKey(url))
        {
            final String filePath = cache.getFilePath(url);
            if (filePath != null && filePath.length() > 0)
            {
                File file = new File(filePath);
                // An existing file is deleted in the background by DeleteFileTask, and
                // CacheDeleteCallback receives the result together with the URL and path.
                if (file.exists())
                {
                    (new DeleteFileTask(new CacheDeleteCallback(this, url, filePath))).execute(filePath);
                } else
                {
                    // With no file on disk, the flag is reset to false (DOWNLOADED sets it to
                    // true) and the entry returns to READY at once.
                    cache.putBoolean(url, false);
                    cache.putEntry(url, CacheState.READY);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The SAVED, LOADED and CANCELLED broadcasts carry only the file name; CANCELLED is sent for
     * both cancelled saves and cancelled loads.
     */
    final void broadcastSaved(String fileName)
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    final void broadcastLoaded(String fileName)
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.LOADED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    final void broadcastCancelled(String fileName)
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.CANCELLED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    /**
     * Puts the message text into the FILE extra rather than ERROR_MESSAGE.
     */
    final void broadcastFileError(String message)
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FILE", message);
        sendBroadcast(intent);
    }

    /**
     * Each bind gets a new ServiceBinder wrapping this service, through which callers reach its
     * public methods directly.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return new ServiceBinder<>(this);
    }

    @Override
    public void onCreate()
    {
        // A missing store or the EMPTY instance is replaced with a fresh map, and an
        // AudioCacheForwarder pointing at this service is attached as its listener.
        if (cache == null || cache == AudioCacheMap.EMPTY)
            cache = new AudioCacheMap();
        cache.addListener(new AudioCacheForwarder(this));
        // Each receiver is registered only while its field is null, so running onCreate again does
        // not register it twice.
        if (downloaderReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev349673.app401066.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev349673.app401066.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.mivorio.dev349673.app401066.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev349673.app401066.FileDownloader.broadcast.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            downloaderReceiver = new FileDownloaderReceiver(this);
            if (downloaderReceiver != null)
            {
                registerReceiver(downloaderReceiver, filter);
            }
        }
        // Registering the saver receiver also resets the saving state, so no old savingFile blocks
        // the next startSaving.
        if (saverReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev349673.app401066.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.mivorio.dev349673.app401066.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev349673.app401066.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            saverReceiver = new AudioCacheSaverReceiver(this);
            if (saverReceiver != null)
            {
                registerReceiver(saverReceiver, filter);
                saving = false;
                savingFile = "";
            }
        }
        // Same pattern as the saver receiver, for load results and the loading state.
        if (loaderReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev349673.app401066.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.mivorio.dev349673.app401066.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev349673.app401066.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            loaderReceiver = new AudioCacheLoaderReceiver(this);
            if (loaderReceiver != null)
            {
                registerReceiver(loaderReceiver, filter);
                loading = false;
                loadingFile = "";
            }
        }
    }

    /**
     * Receivers are unregistered before the store is nulled, so no late broadcast reaches a null
     * `cache`.
     */
    @Override
    public void onDestroy()
    {
        if (downloaderReceiver != null)
        {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null)
        {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            savingFile = "";
        }
        if (loaderReceiver != null)
        {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFile = "";
        }
        // Must run before `cache` is set to null, because startSaving does nothing without a
        // store. savingFile was just reset, so the duplicate guard cannot block this save, and
        // nothing is saved when loadedFile is empty.
        startSaving(loadedFile);
        if (cache != null)
            cache.addListener(null);
        cache = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // getAction is called with no null checks, so the intent and its action must both be
        // present.
        String action = intent.getAction();
        // START and SET_ITEM fall through with no work beyond starting the service; each of the
        // other four actions goes to its own handler.
        if (!action.equals("com.mivorio.dev349673.app401066.AudioCache.action.START"))
            if (action.equals("com.mivorio.dev349673.app401066.AudioCache.action.SAVE_CACHE"))
            {
                String fileName = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FILENAME");
                // A SAVE_CACHE or LOAD_CACHE intent without a FILENAME uses the fixed default name
                // "com.mivorio.dev349673.app401066_cache.dat".
                if (fileName == null || fileName.length() == 0)
                    fileName = "com.mivorio.dev349673.app401066_cache.dat";
                startSaving(fileName);
            } else
            if (action.equals("com.mivorio.dev349673.app401066.AudioCache.action.LOAD_CACHE"))
            {
                String fileName = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FILENAME");
                if (fileName == null || fileName.length() == 0)
                    fileName = "com.mivorio.dev349673.app401066_cache.dat";
                startLoading(fileName);
            } else
            if (!action.equals("com.mivorio.dev349673.app401066.AudioCache.action.SET_ITEM"))
                if (action.equals("com.mivorio.dev349673.app401066.AudioCache.action.DOWNLOAD"))
                {
                    String url = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FROM_URI");
                    // OVERWRITE and AUTOPLAY both count as false when the extra is absent.
                    boolean overwrite = intent.getBooleanExtra("com.mivorio.dev349673.app401066.extra.OVERWRITE", false);
                    boolean autoplay = intent.getBooleanExtra("com.mivorio.dev349673.app401066.extra.AUTOPLAY", false);
                    requestDownload(url, overwrite, autoplay);
                } else
                if (action.equals("com.mivorio.dev349673.app401066.AudioCache.action.DELETE"))
                {
                    String url = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FROM_URI");
                    deleteCachedFile(url);
                }
        // START_NOT_STICKY keeps the system from recreating the service after it is killed unless
        // new intents arrive.
        return START_NOT_STICKY;
    }

    /**
     * Returning true makes Android call onRebind for later binds instead of onBind.
     */
    @Override
    public boolean onUnbind(Intent intent)
    {
        return true;
    }

    /**
     * Maps FileDownloader results onto store states (DOWNLOADING, DOWNLOADED, CANCELLED, ERROR)
     * and re-broadcasts them under AudioCache actions, but only for URLs that isCached accepts.
     */
    public static class FileDownloaderReceiver extends BroadcastReceiver
    {

        final AudioCacheService service;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("com.mivorio.dev349673.app401066.FileDownloader.broadcast.DOWNLOADING".equals(action))
            {
                String url = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FROM_URI");
                // `cache` is used here without a null check; the receiver is unregistered in
                // onDestroy before the store is cleared.
                if (url != null && url.length() > 0 && service.cache.isCached(url))
                {
                    String path = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.TO_PATH");
                    service.cache.putEntry(url, CacheState.DOWNLOADING);
                    service.broadcastDownloading(url, path);
                }
            }
            if ("com.mivorio.dev349673.app401066.FileDownloader.broadcast.DOWNLOADED".equals(action))
            {
                String url = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FROM_URI");
                if (url != null && url.length() > 0 && service.cache.isCached(url))
                {
                    String path = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.TO_PATH");
                    // The flag is set to true before the state becomes DOWNLOADED;
                    // deleteCachedFile sets it back to false.
                    service.cache.putBoolean(url, true);
                    service.cache.putEntry(url, CacheState.DOWNLOADED);
                    boolean autoplay = intent.getBooleanExtra("com.mivorio.dev349673.app401066.extra.AUTOPLAY", false);
                    service.broadcastDownloaded(url, path, autoplay);
                }
            } else
            if ("com.mivorio.dev349673.app401066.FileDownloader.broadcast.CANCELLED".equals(action))
            {
                String url = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FROM_URI");
                if (url != null && url.length() > 0 && service.cache.isCached(url))
                {
                    service.cache.putEntry(url, CacheState.CANCELLED);
                }
            } else
            if ("com.mivorio.dev349673.app401066.FileDownloader.broadcast.ERROR".equals(action))
            {
                String url = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FROM_URI");
                if (url != null && url.length() > 0 && service.cache.isCached(url))
                {
                    service.cache.putEntry(url, CacheState.ERROR);
                    String message = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.ERROR_MESSAGE");
                    // A non-empty message goes out through broadcastFileError, in the FILE extra;
                    // without one the generic ERROR is sent.
                    if (message != null && message.length() > 0)
                        service.broadcastFileError(message);
                    else
                        service.broadcastError();
                }
            }
        }

        public FileDownloaderReceiver(AudioCacheService audioCacheService)
        {
            super();
            service = audioCacheService;
        }

    }

    /**
     * Each of the three saver outcomes ends the save the same way and then starts the pending
     * load; only the broadcast sent differs (SAVED, CANCELLED or the generic ERROR).
     */
    public static class AudioCacheSaverReceiver extends BroadcastReceiver
    {

        final AudioCacheService service;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("com.mivorio.dev349673.app401066.AudioCacheSaver.broadcast.SAVED".equals(action))
            {
                String fileName = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FILENAME");
                // Broadcasts for any name other than savingFile, such as one from an earlier save,
                // are ignored.
                if (fileName != null && fileName.equals(service.savingFile))
                {
                    service.broadcastSaved(fileName);
                    service.saving = false;
                    service.savingFile = "";
                    // The pending file is loaded even after a failed or cancelled save, so the
                    // switch started by selectFile still goes ahead.
                    if (service.pendingLoad != null && service.pendingLoad.length() > 0)
                    {
                        service.startLoading(service.pendingLoad);
                        // Cleared here as well because startLoading keeps pendingLoad when it
                        // skips a name equal to loadingFile.
                        service.pendingLoad = "";
                    }
                }
            } else
            if ("com.mivorio.dev349673.app401066.AudioCacheSaver.broadcast.CANCELLED".equals(action))
            {
                String fileName = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FILENAME");
                if (fileName != null && fileName.equals(service.savingFile))
                {
                    service.broadcastCancelled(fileName);
                    service.saving = false;
                    service.savingFile = "";
                    if (service.pendingLoad != null && service.pendingLoad.length() > 0)
                    {
                        service.startLoading(service.pendingLoad);
                        service.pendingLoad = "";
                    }
                }
            } else
            if ("com.mivorio.dev349673.app401066.AudioCacheSaver.broadcast.ERROR".equals(action))
            {
                String fileName = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FILENAME");
                if (fileName != null && fileName.equals(service.savingFile))
                {
                    service.broadcastError();
                    service.saving = false;
                    service.savingFile = "";
                    if (service.pendingLoad != null && service.pendingLoad.length() > 0)
                    {
                        service.startLoading(service.pendingLoad);
                        service.pendingLoad = "";
                    }
                }
            }
        }

        public AudioCacheSaverReceiver(AudioCacheService audioCacheService)
        {
            super();
            service = audioCacheService;
        }

    }

    /**
     * Handles loader results. Only LOADED changes loadedFile and the store; CANCELLED and ERROR
     * clear the loading state and leave the current store in place.
     */
    public static class AudioCacheLoaderReceiver extends BroadcastReceiver
    {

        final AudioCacheService service;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("com.mivorio.dev349673.app401066.AudioCacheLoader.broadcast.LOADED".equals(action))
            {
                String fileName = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FILENAME");
                // Broadcasts whose FILENAME does not match the load in progress are ignored.
                if (fileName != null && fileName.equals(service.loadingFile))
                {
                    service.loadedFile = fileName;
                    // The parcelled map replaces the whole store, so entries and the listener
                    // attached in onCreate do not carry over; the new store gets a
                    // CacheLoadForwarder instead.
                    service.cache = (AudioCacheMap)intent.getParcelableExtra("com.mivorio.dev349673.app401066.extra.AUDIO_CACHE");
                    if (fileName.equals(service.pendingLoad))
                        service.pendingLoad = "";
                    service.cache.addListener(new CacheLoadForwarder(this));
                    service.broadcastLoaded(fileName);
                    service.loading = false;
                    service.loadingFile = "";
                }
            } else
            if ("com.mivorio.dev349673.app401066.AudioCacheLoader.broadcast.CANCELLED".equals(action))
            {
                String fileName = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FILENAME");
                if (fileName != null && fileName.equals(service.loadingFile))
                {
                    service.broadcastCancelled(fileName);
                    service.loading = false;
                    service.loadingFile = "";
                }
            } else
            if ("com.mivorio.dev349673.app401066.AudioCacheLoader.broadcast.ERROR".equals(action))
            {
                String fileName = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FILENAME");
                if (fileName != null && fileName.equals(service.loadingFile))
                {
                    service.broadcastError();
                    service.loading = false;
                    service.loadingFile = "";
                }
            }
        }

        public AudioCacheLoaderReceiver(AudioCacheService audioCacheService)
        {
            super();
            service = audioCacheService;
        }

    }

}
