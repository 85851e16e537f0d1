package com.mivorio.dev349673.app401066;

import android.app.ActivityThread;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The cache: one CacheItem per URL. putString, putInt and putBoolean set the item's file name, size
 * and downloaded flag; putEntry sets its state and tells the listener. Cached files live in the
 * app's cache folder under a name made from the URL.
 */
public class AudioCacheMap implements CacheStore, Parcelable {
    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new AudioCacheMapCreator();
    public static final AudioCacheMap EMPTY = new AudioCacheMap();

    private final Map<String, CacheItem> items = new HashMap<>();
    private CacheListener listener;

    public AudioCacheMap() {
    }

    AudioCacheMap(Parcel parcel) {
        for (int n = parcel.readInt(); n > 0; n--)
            items.put(parcel.readString(), new CacheItem(parcel));
    }

    private CacheItemBuilder edit(String key) {
        return new CacheItemBuilder(getItem(key));
    }

    private void put(String key, CacheItemBuilder builder) {
        items.put(key, builder.build());
    }

    @Override
    public String getDirectory() {
        return ActivityThread.currentApplication().getCacheDir() + "/audio";
    }

    /** The URL with every character unsafe in a file name replaced by '_'. */
    @Override
    public String getCacheKey(String url) {
        return url.replaceAll("[^A-Za-z0-9.-]", "_");
    }

    @Override
    public void addListener(CacheListener cl) {
        listener = cl;
    }

    @Override
    public CacheItem getItem(String url) {
        final CacheItem item = items.get(url);
        return item != null ? item : CacheItem.empty();
    }

    @Override
    public void putInt(String key, int value) {
        final CacheItemBuilder b = edit(key);
        b.sizeBytes = value;
        put(key, b);
    }

    /** The track index is not kept; the entry is keyed by its URL. */
    @Override
    public void putEntryWithIndex(String url, int trackIndex, CacheState entry) {
        putEntry(url, entry);
    }

    @Override
    public void putEntry(String url, CacheState entry) {
        final CacheItemBuilder b = edit(url);
        b.state = entry;
        put(url, b);
        if (listener != null)
            listener.onEntryChanged(url, entry);
    }

    @Override
    public void putString(String key, String value) {
        final CacheItemBuilder b = edit(key);
        b.fileName = value;
        put(key, b);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        final CacheItemBuilder b = edit(key);
        b.pinned = value;
        put(key, b);
    }

    /** True once the URL has been given a cache file name. */
    @Override
    public boolean isCached(String url) {
        return getItem(url).fileName.length() > 0;
    }

    @Override
    public boolean hasKey(String url) {
        return items.containsKey(url);
    }

    @Override
    public CacheState getEntry(String url) {
        return getItem(url).state;
    }

    @Override
    public String getFilePath(String url) {
        return getDirectory() + "/" + getCacheKey(url);
    }

    @Override
    public String getDownloadUrl(String url) {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(items.size());
        for (Map.Entry<String, CacheItem> e : items.entrySet()) {
            parcel.writeString(e.getKey());
            e.getValue().writeToParcel(parcel, flags);
        }
    }
}
