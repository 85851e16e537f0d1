// Stand-in for the ad SDK's screen check: ad views never slide.
package com.mivorio.dev349673.app401066;

import android.app.Activity;

/**
 * Whether an ad view may be animated on this screen.
 */
final class ScreenUtils {
    private ScreenUtils() {}

    static boolean canAnimate(Activity activity) {
        return false;
    }
}
