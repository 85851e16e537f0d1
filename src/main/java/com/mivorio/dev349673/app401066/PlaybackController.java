package com.mivorio.dev349673.app401066;

/**
 * Player contract: free resources, and report whether playback is running.
 */
public abstract interface PlaybackController {
  public abstract void release();

  public abstract boolean isPlaying();
}
