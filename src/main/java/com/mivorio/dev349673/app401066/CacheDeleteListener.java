package com.mivorio.dev349673.app401066;

/**
 * Told by DeleteFileTask whether the file was deleted.
 */
public interface CacheDeleteListener {
    void onDeleteResult(boolean deleted);
}
