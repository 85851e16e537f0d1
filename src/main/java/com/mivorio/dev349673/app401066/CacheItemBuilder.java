/*
 * Mutable holder for CacheItem fields; copy an existing item, adjust fields, then build.
 */
package com.mivorio.dev349673.app401066;

public final class CacheItemBuilder {
  String fileName;
  int sizeBytes;
  CacheState state;
  boolean pinned;

  /**
   * Only fileName gets a default; state stays null and sizeBytes 0.
   */
  public CacheItemBuilder() {
    fileName = "";
  }

  /**
   * A null argument throws NullPointerException.
   */
  public CacheItemBuilder(CacheItem existing) {
    fileName = "";
    sizeBytes = existing.sizeBytes;
    state = existing.state;
    pinned = existing.pinned;
    fileName = existing.fileName;
  }

  public final CacheItem build() {
    return new CacheItem(this);
  }
}
