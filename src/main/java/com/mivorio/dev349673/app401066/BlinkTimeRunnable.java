/*
 * Each run toggles the radio screen's current-time view between visible and invisible, so running
 * it repeatedly makes the view blink; a null view leaves timeHidden unchanged.
 */
package com.mivorio.dev349673.app401066;

import android.view.View;

final class BlinkTimeRunnable implements Runnable {
    final Radio75485 radio;

    BlinkTimeRunnable(Radio75485 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (this.radio.timeCurrentView != null) {
            if (this.radio.timeHidden) {
                this.radio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the layout space.
                this.radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            // The flag records the state just set, so the next run reverses it.
            this.radio.timeHidden = !this.radio.timeHidden;
        }
    }
}
