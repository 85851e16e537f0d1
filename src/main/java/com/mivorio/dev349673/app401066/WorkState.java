package com.mivorio.dev349673.app401066;

/**
 * Progress of one piece of playlist work (a file load or save, an expansion).
 */
enum WorkState {
  PENDING, RUNNING, DONE, ERROR, CANCELLED
}
