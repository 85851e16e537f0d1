/*
 * Runnable that starts an Animation on a View when it runs. It holds the view only weakly, so a
 * queued runner does not keep the view alive, and does nothing if the view was collected or the
 * animation is null.
 */
package com.mivorio.dev349673.app401066;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable {
    /**
     * Weak so that a pending runnable never prevents the view from being garbage collected.
     */
    private final WeakReference<View> viewRef;
    private final Animation animation;

    public AnimationStarter(View view, Animation animation) {
        this.viewRef = new WeakReference<View>(view);
        this.animation = animation;
    }

    @Override
    public final void run() {
        View view = this.viewRef.get();
        Animation a = this.animation;
        if (view != null && a != null) {
            // only start the animation if the view is not gone
            if (view.getVisibility() != View.GONE) {
                view.startAnimation(a);
            }
        }
    }

}
