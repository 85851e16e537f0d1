// Stand-in for the ad network SDKs' common base: adds what AdManager calls, never shows an ad.
package com.mivorio.dev349673.app401066;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * An ad network: a banner that AdManager starts, pauses and resumes with the activity.
 */
public abstract class AdNetwork extends AdBanner {

    /** Shows nothing: returns false, so the listener is never told. */
    public boolean showInGroup(Activity activity, ViewGroup container, NetworkLoadListener listener) {
        return false;
    }

    void start(Activity activity) {}

    void pause(Activity activity) {}

    void resume(Activity activity) {}
}
