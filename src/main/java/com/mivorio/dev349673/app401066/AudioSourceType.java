package com.mivorio.dev349673.app401066;

/**
 * Where a track comes from: a file URI, an app asset, or a live stream.
 */
enum AudioSourceType {
  URI, ASSET, STREAM;

  boolean isLiveStream() {
    return this == STREAM;
  }
}
