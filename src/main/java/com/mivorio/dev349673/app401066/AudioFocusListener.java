/*
 * Callbacks for gaining audio focus and for losing it, with a ducking flag.
 */
package com.mivorio.dev349673.app401066;

public interface AudioFocusListener {
  public void onFocusGained();

  public void onFocusLost(boolean canDuck);
}
