// Stand-in for the ad view helper: inflates nothing, so no ad view is bound.
package com.mivorio.dev349673.app401066;

import android.view.View;

/**
 * Inflates an ad network's layout into its container.
 */
final class AdViews {
    private AdViews() {}

    /** Returns null: ads are disabled. */
    static View inflateLayout(View container, int layoutId) {
        return null;
    }
}
