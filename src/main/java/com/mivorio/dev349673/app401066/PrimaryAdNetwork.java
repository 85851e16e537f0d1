// Stand-in for the primary ad network SDK: disabled, never shows an ad.
package com.mivorio.dev349673.app401066;

import android.app.Activity;

/**
 * First ad network AdManager starts; its lifecycle calls do nothing.
 */
final class PrimaryAdNetwork {
    void start(Activity activity) {}

    void pause(Activity activity) {}

    void resume(Activity activity) {}
}
