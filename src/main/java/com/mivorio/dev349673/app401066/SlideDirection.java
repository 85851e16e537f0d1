// Stand-in for the ad SDK's slide-out direction.
package com.mivorio.dev349673.app401066;

/**
 * Direction an ad view slides out of the screen.
 */
public enum SlideDirection {
    DOWN, UP
}
