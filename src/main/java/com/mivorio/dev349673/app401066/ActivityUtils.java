// Stand-in for the ad SDK's activity check: ads are disabled.
package com.mivorio.dev349673.app401066;

import android.app.Activity;

/**
 * Whether an activity may show an ad.
 */
final class ActivityUtils {
    private ActivityUtils() {}

    static boolean canShowAd(Activity activity) {
        return false;
    }
}
