/*
 * Contract for a playback object that can be released and queried for playing.
 */
package com.mivorio.dev349673.app401066;

public interface PlaybackController {
  public void release();

  public boolean isPlaying();
}
