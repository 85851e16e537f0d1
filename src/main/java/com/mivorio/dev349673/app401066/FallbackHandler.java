// Stand-in for the ad fallback chain's handler type that AdManager implements.
package com.mivorio.dev349673.app401066;

import android.view.View;

/**
 * Moves to the next ad network when one fails, and back to the first after a success.
 */
interface FallbackHandler extends AdLoadListener {
    void resetFallbackIndex();

    void loadNextFallback(View container);
}
