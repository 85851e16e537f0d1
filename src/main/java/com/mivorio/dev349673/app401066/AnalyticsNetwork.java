// Stand-in for the analytics SDK: records nothing.
package com.mivorio.dev349673.app401066;

import android.app.Activity;

/**
 * Analytics network AdManager starts with the ad networks; its lifecycle calls do nothing.
 */
final class AnalyticsNetwork {
    void start(Activity activity) {}

    void pause(Activity activity) {}

    void resume(Activity activity) {}
}
