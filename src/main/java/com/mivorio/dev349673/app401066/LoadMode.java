package com.mivorio.dev349673.app401066;

/**
 * How a playlist is loaded.
 */
enum LoadMode {
  AUTOMATIC
}
