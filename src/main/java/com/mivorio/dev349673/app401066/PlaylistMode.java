package com.mivorio.dev349673.app401066;

/**
 * Order in which a playlist advances.
 */
enum PlaylistMode {
  SEQUENTIAL, SHUFFLE
}
