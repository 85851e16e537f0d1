// Stand-in for the ad SDK's slide-out listener: hides the ad view when the slide ends.
package com.mivorio.dev349673.app401066;

import android.view.View;
import android.view.animation.Animation;

/**
 * Sets the slid-out view to GONE at the end of the animation.
 */
final class SlideOutListener implements Animation.AnimationListener {
    private final View view;

    SlideOutListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }
}
