package com.mivorio.dev349673.app401066;

/**
 * How the player plays its items.
 */
enum PlayerMode {
  STREAM
}
