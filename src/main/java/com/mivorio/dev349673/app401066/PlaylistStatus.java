package com.mivorio.dev349673.app401066;

/**
 * The playlist manager's last status, stored by name in its preferences and sent with its
 * broadcasts.
 */
enum PlaylistStatus {
  UNKNOWN, LOADING, EXPANDING, SAVING, SAVED, EXPANDED, STALE, FRESH, NOT_FOUND, ERROR_LOADING,
  ERROR_SAVING, ERROR_EXPANDING, CANCELLED_LOADING, CANCELLED_EXPANDING
}
