// Stand-in for the video ad network SDK: disabled, never shows an ad.
package com.mivorio.dev349673.app401066;

import android.app.Activity;

/**
 * Video ad network; its lifecycle calls do nothing.
 */
final class VideoAdNetwork {
    void start(Activity activity) {}

    void pause(Activity activity) {}

    void resume(Activity activity) {}
}
