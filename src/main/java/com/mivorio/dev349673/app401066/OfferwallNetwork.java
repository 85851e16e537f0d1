// Stand-in for the offerwall SDK's base type.
package com.mivorio.dev349673.app401066;

import android.app.Activity;

/**
 * Base for offerwall networks.
 */
public abstract class OfferwallNetwork {
    protected abstract void dispose();

    protected abstract boolean isEnabled();

    protected abstract boolean show(Activity activity);
}
