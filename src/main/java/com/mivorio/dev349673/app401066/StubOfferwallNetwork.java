/*
 * OfferwallNetwork that is always disabled; dispose releases nothing, and show returns false
 * without touching the Activity.
 */
package com.mivorio.dev349673.app401066;

import android.app.Activity;

public final class StubOfferwallNetwork extends OfferwallNetwork {
    @Override
    protected final void dispose() {}

    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    protected final boolean show(Activity activity) {
        return false;
    }
}
