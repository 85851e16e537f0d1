package com.mivorio.dev349673.app401066;

/**
 * Why a playlist moves to another track: the user asked, or the track played to its end.
 */
enum AdvanceReason {
  MANUAL, COMPLETED
}
