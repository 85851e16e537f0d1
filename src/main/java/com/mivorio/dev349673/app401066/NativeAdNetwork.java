// Stand-in for the native ad network SDK: disabled, never shows an ad.
package com.mivorio.dev349673.app401066;

import android.app.Activity;

/**
 * Native ad network; its lifecycle calls do nothing.
 */
final class NativeAdNetwork {
    void start(Activity activity) {}

    void pause(Activity activity) {}

    void resume(Activity activity) {}
}
