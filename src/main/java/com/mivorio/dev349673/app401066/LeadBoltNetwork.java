// Stand-in for the LeadBolt ad network SDK: disabled, never shows an ad.
package com.mivorio.dev349673.app401066;

import android.view.View;

/**
 * LeadBolt fallback network; disabled, with no layout to bind.
 */
final class LeadBoltNetwork extends AdNetwork {
    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    protected boolean bindView(View v) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getStubId() {
        return 0;
    }
}
