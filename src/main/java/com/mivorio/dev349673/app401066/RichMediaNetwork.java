// Stand-in for the rich media ad network SDK: disabled, never shows an ad.
package com.mivorio.dev349673.app401066;

import android.app.Activity;

/**
 * Rich media ad network; its lifecycle calls do nothing.
 */
final class RichMediaNetwork {
    void start(Activity activity) {}

    void pause(Activity activity) {}

    void resume(Activity activity) {}
}
