/*
 * Contract for a cache keyed by URL. It covers lookups per URL (entry, item, file path, download
 * URL, cache key, cached or known status), typed puts of ints, strings, booleans and entries
 * (optionally with a track index), and registration of CacheListener objects.
 */
package com.mivorio.dev349673.app401066;

public interface CacheStore {
    public String getDirectory();

    public String getCacheKey(String url);

    public void addListener(CacheListener cl);

    public CacheItem getItem(String url);

    public void putInt(String key, int value);

    public void putEntryWithIndex(String url, int trackIndex, CacheState entry);

    public void putEntry(String url, CacheState entry);

    public void putString(String key, String value);

    public void putBoolean(String key, boolean value);

    public boolean isCached(String url);

    public boolean hasKey(String url);

    public CacheState getEntry(String url);

    public String getFilePath(String url);

    public String getDownloadUrl(String url);
}
