package com.mivorio.dev349673.app401066;

/**
 * What a playlist does when a track completes.
 */
enum RepeatMode {
  OFF, ONE_TRACK, ALL_TRACKS
}
