/*
 * Four playback states, from stopped through preparing to playing or paused.
 */
package com.mivorio.dev349673.app401066;

enum PlaybackState {
  Stopped, Preparing, Playing, Paused;
}
