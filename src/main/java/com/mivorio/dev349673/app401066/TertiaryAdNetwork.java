// Stand-in for the tertiary ad network SDK: disabled, never shows an ad.
package com.mivorio.dev349673.app401066;

import android.app.Activity;

/**
 * Third ad network AdManager starts; its lifecycle calls do nothing.
 */
final class TertiaryAdNetwork {
    void start(Activity activity) {}

    void pause(Activity activity) {}

    void resume(Activity activity) {}
}
