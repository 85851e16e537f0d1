package com.mivorio.dev349673.app401066;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

/**
 * Bound and started service that wraps an AudioCacheMap and forwards the CacheStore calls to it.
 * Saving, loading and downloading run in separate services, and their results come back as
 * broadcasts. After onDestroy sets cache to null, every CacheStore method returns an empty
 * fallback instead.
 */
public class AudioCacheService extends Service
    implements CacheStore
{

    private AudioCacheService$AudioCacheSaverReceiver saverReceiver;
    String loadedFile = "";
    boolean loading;
    /**
     * Name of the file to load once the running save ends; empty means no switch is waiting.
     */
    String pendingLoad = "";
    private final Handler handler = new Handler();
    CacheStore cache = new AudioCacheMap();
    CacheListener listener;
    /**
     * Name currently being loaded. It stops a second load of the same name, and the loader
     * receiver ignores results for any other name.
     */
    String loadingFile;
    boolean saving;
    /**
     * Name currently being saved, used the same way as loadingFile but for AudioCacheSaver
     * results.
     */
    String savingFile;
    private AudioCacheService$FileDownloaderReceiver downloaderReceiver;
    private AudioCacheService$AudioCacheLoaderReceiver loaderReceiver;

    /**
     * Sends the whole map to AudioCacheSaver as a parcelable extra. A repeat request for the name
     * already being saved is dropped. savingFile is cleared only by the saver receiver or by
     * onDestroy.
     */
    private void startSaving(String s)
    {
        if (s != null && s.length() > 0 && cache != null && !s.equals(savingFile))
        {
            final Intent i = new Intent(this, AudioCacheSaver.class);
            // The cast needs cache to be an AudioCacheMap; any other CacheStore here throws
            // ClassCastException.
            i.putExtra("com.mivorio.dev349673.app401066.extra.AUDIO_CACHE", (AudioCacheMap)cache);
            i.putExtra("com.mivorio.dev349673.app401066.extra.FILENAME", s);
            saving = true;
            savingFile = s;
            startService(i);
        }
    }

    @Override
    public final CacheItem getItem(String s)
    {
        if (cache != null)
            return cache.getItem(s);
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

    @Override
    public final void addListener(CacheListener cachelistener)
    {
        listener = cachelistener;
    }

    @Override
    public final void putInt(String s, int i)
    {
        if (cache != null)
            cache.putInt(s, i);
    }

    @Override
    public final void putEntryWithIndex(String s, int i, CacheState cachestate)
    {
        if (cache != null)
            cache.putEntryWithIndex(s, i, cachestate);
    }

    @Override
    public final void putEntry(String s, CacheState cachestate)
    {
        if (cache != null)
            cache.putEntry(s, cachestate);
    }

    @Override
    public final void putString(String s, String s1)
    {
        if (cache != null)
            cache.putString(s, s1);
    }

    final void broadcastDownloaded(String s, String s1, boolean flag)
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FROM_URI", s);
        intent.putExtra("com.mivorio.dev349673.app401066.extra.TO_PATH", s1);
        intent.putExtra("com.mivorio.dev349673.app401066.extra.AUTOPLAY", flag);
        sendBroadcast(intent);
    }

    @Override
    public final void putBoolean(String s, boolean flag)
    {
        if (cache != null)
            cache.putBoolean(s, flag);
    }

    /**
     * s is the source URI, flag forces a new download and flag1 is passed on as AUTOPLAY. Returns
     * true if an existing file was reported or a download was started. Returns false for a null or
     * empty URI, a null cache, or no network.
     */
    public final boolean requestDownload(String s, boolean flag, boolean flag1)
    {
        if (cache != null && s != null && s.length() > 0)
        {
            // Unless overwriting, an existing cached file is reported instead of downloaded again
            if (!flag && cache.hasKey(s))
            {
                String path = cache.getFilePath(s);
                // A known key whose file is gone from disk falls through to a fresh download.
                if ((new File(path)).exists())
                {
                    // The entry is set to READY before the broadcast, so receivers that read the
                    // state see the final value.
                    cache.putEntry(s, CacheState.READY);
                    Intent intent = new Intent();
                    intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.ALREADY_IN_CACHE");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.putExtra("com.mivorio.dev349673.app401066.extra.FROM_URI", s);
                    intent.putExtra("com.mivorio.dev349673.app401066.extra.TO_PATH", path);
                    intent.putExtra("com.mivorio.dev349673.app401066.extra.AUTOPLAY", flag1);
                    sendBroadcast(intent);
                    return true;
                }
            }
            if (NetworkUtils.isAvailable())
            {
                // QUEUED is set before the downloader starts; every later state for this URI is
                // set by FileDownloaderReceiver.
                cache.putEntry(s, CacheState.QUEUED);
                (new File(cache.getDirectory())).mkdirs();
                final String tfname = cache.getCacheKey(s);
                cache.putString(s, tfname);
                final Intent intent = new Intent(this, FileDownloader.class);
                intent.putExtra("com.mivorio.dev349673.app401066.extra.FROM_URI", s);
                intent.putExtra("com.mivorio.dev349673.app401066.extra.TO_PATH", cache.getFilePath(s));
                intent.putExtra("com.mivorio.dev349673.app401066.extra.ACCEPT_HEADER", "audio/*");
                intent.putExtra("com.mivorio.dev349673.app401066.extra.AUTOPLAY", flag1);
                // Always false here, even when flag is true. flag only skips the existing-file
                // check above.
                intent.putExtra("com.mivorio.dev349673.app401066.extra.OVERWRITE", false);
                ArrayList<String> arraylist = new ArrayList<String>();
                arraylist.add("text/html");
                intent.putStringArrayListExtra("com.mivorio.dev349673.app401066.extra.UNACCEPTABLE_MIME_TYPES", arraylist);
                startService(intent);
                return true;
            }
        }
        return false;
    }

    final void broadcastError()
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FILE", "");
        sendBroadcast(intent);
    }

    final void broadcastStatusChange(String s, CacheState cachestate)
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory("android.intent.category.DEFAULT");
        // The state is sent as the enum name, so a receiver has to turn it back with
        // CacheState.valueOf.
        intent.putExtra("com.mivorio.dev349673.app401066.extra.STATUS", cachestate.name());
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FILE", s);
        sendBroadcast(intent);
    }

    final void broadcastDownloading(String s, String s1)
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FROM_URI", s);
        intent.putExtra("com.mivorio.dev349673.app401066.extra.TO_PATH", s1);
        sendBroadcast(intent);
    }

    @Override
    public final boolean isCached(String s)
    {
        if (cache != null)
            return cache.isCached(s);
        else
            return false;
    }

    final void broadcastDeleted(String s, String s1)
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.DELETED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FROM_URI", s);
        intent.putExtra("com.mivorio.dev349673.app401066.extra.TO_PATH", s1);
        sendBroadcast(intent);
    }

    @Override
    public final boolean hasKey(String s)
    {
        if (cache != null)
            return cache.hasKey(s);
        else
            return false;
    }

    @Override
    public final CacheState getEntry(String s)
    {
        if (cache != null)
            return cache.getEntry(s);
        else
            return CacheState.NONE;
    }

    final void broadcastErrorMessage(String s, String s1)
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev349673.app401066.extra.ERROR_MESSAGE", s1);
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FILE", s);
        sendBroadcast(intent);
    }

    @Override
    public final String getFilePath(String s)
    {
        if (cache != null)
            return cache.getFilePath(s);
        else
            return "";
    }

    @Override
    public final String getDownloadUrl(String s)
    {
        if (cache != null)
            return cache.getDownloadUrl(s);
        else
            return "";
    }

    @Override
    public final String getCacheKey(String s)
    {
        if (cache != null)
            return cache.getCacheKey(s);
        else
            return "";
    }

    /**
     * A request for the name already loading is ignored. If this name is the pending one,
     * pendingLoad is cleared so the saver receiver does not start it a second time.
     */
    final void startLoading(String s)
    {
        if (s != null && s.length() > 0 && cache != null && !s.equals(loadingFile))
        {
            final Intent i = new Intent(this, AudioCacheLoader.class);
            i.putExtra("com.mivorio.dev349673.app401066.extra.FILENAME", s);
            loading = true;
            loadingFile = s;
            startService(i);
            if (s.equals(pendingLoad))
                pendingLoad = "";
        }
    }

    /**
     * With nothing loaded yet, the file is loaded at once. For a different file, it is stored in
     * pendingLoad and the current file is saved first. The saver receiver starts the load after
     * SAVED, CANCELLED or ERROR. Picking the file that is already loaded drops any pending switch.
     */
    public final void selectFile(String s)
    {
        // A different file is loaded only after the current cache has been saved
        if (s != null && s.length() > 0)
            if (loadedFile == null || loadedFile.length() == 0)
                startLoading(s);
            else
            if (!s.equals(loadedFile))
            {
                pendingLoad = s;
                startSaving(loadedFile);
            } else
            {
                pendingLoad = "";
            }
    }

    /**
     * Only an entry in the DOWNLOADING state gets a cancel request. QUEUED and every other state
     * are left as they are.
     */
    public final void cancelDownload(String s)
    {
        if (cache != null && s != null && s.length() > 0)
        {
            CacheState cachestate = cache.getEntry(s);
            if (cachestate != CacheState.QUEUED)
                if (cachestate == CacheState.DOWNLOADING)
                {
                    Intent intent = new Intent("com.mivorio.dev349673.app401066.FileDownloader.action.CANCEL", null, this, FileDownloader.class);
                    intent.putExtra("com.mivorio.dev349673.app401066.extra.FROM_URI", s);
                    startService(intent);
                    return;
                }
        }
    }

    /**
     * Returns true whenever the key is known and the network check passes, even if no file existed
     * to delete. The deletion itself runs in DeleteFileTask and finishes in CacheDeleteCallback.
     */
    public final boolean deleteCachedFile(String s)
    {
        if (cache != null && s != null && s.length() > 0 && NetworkUtils.isAvailable() && cache.hasKey(s))
        {
            final String fname = cache.getFilePath(s);
            if (fname != null && fname.length() > 0)
            {
                File file = new File(fname);
                if (file.exists())
                {
                    String as[] = new String[1];
                    as[0] = fname;
                    (new DeleteFileTask(new CacheDeleteCallback(this, s, fname))).execute(as);
                } else
                {
                    // If the file is already missing, the flag and the entry are reset at once,
                    // with no task started.
                    cache.putBoolean(s, false);
                    cache.putEntry(s, CacheState.READY);
                }
            }
            return true;
        }
        return false;
    }

    final void broadcastSaved(String s)
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FILENAME", s);
        sendBroadcast(intent);
    }

    final void broadcastLoaded(String s)
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.LOADED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FILENAME", s);
        sendBroadcast(intent);
    }

    final void broadcastCancelled(String s)
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.CANCELLED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FILENAME", s);
        sendBroadcast(intent);
    }

    final void broadcastFileError(String s)
    {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev349673.app401066.AudioCache.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.mivorio.dev349673.app401066.extra.FILE", s);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return new ServiceBinder<>(this);
    }

    @Override
    public void onCreate()
    {
        // A null or shared EMPTY map is replaced before the forwarder is attached, so the listener
        // never lands on the shared EMPTY instance.
        if (cache == null || cache == AudioCacheMap.EMPTY)
            cache = new AudioCacheMap();
        cache.addListener(new AudioCacheForwarder(this));
        if (downloaderReceiver == null)
        {
            IntentFilter intentfilter = new IntentFilter("com.mivorio.dev349673.app401066.FileDownloader.broadcast.DOWNLOADED");
            intentfilter.addAction("com.mivorio.dev349673.app401066.FileDownloader.broadcast.DOWNLOADING");
            intentfilter.addAction("com.mivorio.dev349673.app401066.FileDownloader.broadcast.CANCELLED");
            intentfilter.addAction("com.mivorio.dev349673.app401066.FileDownloader.broadcast.ERROR");
            intentfilter.addCategory("android.intent.category.DEFAULT");
            downloaderReceiver = new AudioCacheService$FileDownloaderReceiver(this);
            if (downloaderReceiver != null)
            {
                registerReceiver(downloaderReceiver, intentfilter);
            }
        }
        if (saverReceiver == null)
        {
            IntentFilter intentfilter1 = new IntentFilter("com.mivorio.dev349673.app401066.AudioCacheSaver.broadcast.SAVED");
            intentfilter1.addAction("com.mivorio.dev349673.app401066.AudioCacheSaver.broadcast.CANCELLED");
            intentfilter1.addAction("com.mivorio.dev349673.app401066.AudioCacheSaver.broadcast.ERROR");
            intentfilter1.addCategory("android.intent.category.DEFAULT");
            saverReceiver = new AudioCacheService$AudioCacheSaverReceiver(this);
            if (saverReceiver != null)
            {
                registerReceiver(saverReceiver, intentfilter1);
                // The saving state is reset together with registering the receiver that clears it.
                saving = false;
                savingFile = "";
            }
        }
        if (loaderReceiver == null)
        {
            IntentFilter intentfilter2 = new IntentFilter("com.mivorio.dev349673.app401066.AudioCacheLoader.broadcast.LOADED");
            intentfilter2.addAction("com.mivorio.dev349673.app401066.AudioCacheLoader.broadcast.CANCELLED");
            intentfilter2.addAction("com.mivorio.dev349673.app401066.AudioCacheLoader.broadcast.ERROR");
            intentfilter2.addCategory("android.intent.category.DEFAULT");
            loaderReceiver = new AudioCacheService$AudioCacheLoaderReceiver(this);
            if (loaderReceiver != null)
            {
                registerReceiver(loaderReceiver, intentfilter2);
                // The loading state is reset together with registering the receiver that clears
                // it.
                loading = false;
                loadingFile = "";
            }
        }
    }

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
        // This runs after the saver receiver is unregistered, so the result of this save is not
        // handled here. savingFile was just cleared, so the duplicate check in startSaving passes.
        // Nothing is saved when loadedFile is empty.
        startSaving(loadedFile);
        if (cache != null)
            cache.addListener(null);
        // From here on, every CacheStore method returns its fallback value.
        cache = null;
    }

    @Override
    public int onStartCommand(Intent intent, int i, int j)
    {
        String s = intent.getAction();
        if (!s.equals("com.mivorio.dev349673.app401066.AudioCache.action.START"))
            if (s.equals("com.mivorio.dev349673.app401066.AudioCache.action.SAVE_CACHE"))
            {
                String s1 = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FILENAME");
                // A missing or empty name falls back to the app's default cache file.
                if (s1 == null || s1.length() == 0)
                    s1 = "com.mivorio.dev349673.app401066_cache.dat";
                startSaving(s1);
            } else
            if (s.equals("com.mivorio.dev349673.app401066.AudioCache.action.LOAD_CACHE"))
            {
                String s2 = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FILENAME");
                if (s2 == null || s2.length() == 0)
                    s2 = "com.mivorio.dev349673.app401066_cache.dat";
                startLoading(s2);
            } else
            if (!s.equals("com.mivorio.dev349673.app401066.AudioCache.action.SET_ITEM"))
                if (s.equals("com.mivorio.dev349673.app401066.AudioCache.action.DOWNLOAD"))
                {
                    String s3 = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FROM_URI");
                    boolean flag1 = intent.getBooleanExtra("com.mivorio.dev349673.app401066.extra.OVERWRITE", false);
                    boolean flag2 = intent.getBooleanExtra("com.mivorio.dev349673.app401066.extra.AUTOPLAY", false);
                    requestDownload(s3, flag1, flag2);
                } else
                if (s.equals("com.mivorio.dev349673.app401066.AudioCache.action.DELETE"))
                {
                    String s4 = intent.getStringExtra("com.mivorio.dev349673.app401066.extra.FROM_URI");
                    deleteCachedFile(s4);
                }
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // Returning true makes the system call onRebind when a client binds again.
        return true;
    }

}
