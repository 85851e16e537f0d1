/*
 * Cubic ease-out, computed as change * ((val/duration - 1)^3 + 1). It goes from 0 to change;
 * halfway gives 0.875 of change.
 */
package com.mivorio.dev349673.app401066;

public final class Easing {
  public static float easeOutCubic(float val, float change, float duration) {
    return (change * ((((val / duration) - 1.0f) * ((val / duration) - 1.0f)) * ((val / duration) - 1.0f) + 1.0f)) + 0.0f;
  }
}
