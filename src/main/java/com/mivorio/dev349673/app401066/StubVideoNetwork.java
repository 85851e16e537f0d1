/*
 * AdNetwork that returns "nothing" from every method: 0 for both ids, false for isEnabled,
 * showInGroup, showInStub and bindView, and null from createView, without calling the listener
 * passed to showInGroup. AdManager keeps an instance of this class in its offerwallNetwork field.
 */
package com.mivorio.dev349673.app401066;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class StubVideoNetwork extends AdNetwork {
    
    @Override
    protected final int getLayoutId() {
        return 0;
    }
    
    @Override
    protected final int getStubId() {
        return 0;
    }
    
    @Override
    public final boolean showInGroup(Activity activity, ViewGroup bannerContainer, NetworkLoadListener networkFinishedLoadingListener) {
        return false;
    }
    
    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    public final boolean showInStub(Activity activity) {
        return false;
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        return null;
    }

    @Override
    protected final boolean bindView(View baseView) {
        return false;
    }


}
