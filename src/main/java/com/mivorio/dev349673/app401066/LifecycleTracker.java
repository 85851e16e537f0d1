// Stand-in for the analytics session tracker SDK: records nothing.
package com.mivorio.dev349673.app401066;

import android.app.Activity;

/**
 * Analytics session tracker that Radio75485 tells about its lifecycle.
 */
final class LifecycleTracker {
    private LifecycleTracker() {}

    static void backPressed(Activity activity) {}

    static void activityCreated(Activity activity) {}

    static void activityStarted(Activity activity) {}

    static void activityResumed(Activity activity) {}

    static void activityPaused(Activity activity) {}

    static void activityDestroyed(Activity activity) {}

    static void pauseSession() {}

    static void restartSession() {}

    static void stopSession() {}
}
